/*
 * Decides whether a user receives a grant and then delivers it. handleIntent reads the user id and
 * new-session flag from an intent and queues a GrantRequestTask. That task either reports a stored
 * result, or marks the user pending and schedules a FallbackTimeoutTask. Redeeming saves the grant
 * and the redeemed flag in the grant store, sends a grant-redeemed event and posts a
 * PostGrantTask; the unavailable path posts a PostUnavailableTask. pendingUsers is the state
 * shared by the request and timeout tasks.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.dormevo.api.Grant;
import com.dormevo.api.InGameItemMerchandise;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.GrantRedeemedEventBuilder;
import com.dormevo.messages.payload.GrantRedeemedPayload;
import com.dormevo.messages.payload.UserId;

import java.util.HashSet;
import java.util.Set;

public final class GrantRedeemer implements IntentHandler
{
    final SessionManager sessions;
    final TaskScheduler executor;
    final GrantStore grantStore;
    /**
     * May be null. The constructor only logs this, and FallbackTimeoutTask then reports the grant
     * as unavailable.
     */
    final Grant fallbackGrant;
    final long timeoutMillis;
    /**
     * Holds the users whose request is waiting for its timeout. An entry here stops repeat
     * requests from scheduling a second timeout.
     */
    final Set<UserId> pendingUsers;

    public GrantRedeemer(
        SessionManager sessions,
        TaskScheduler executor,
        GrantStore grantStore,
        Grant fallbackGrant,
        long timeoutMillis) {

        this.sessions = sessions;
        this.executor = executor;
        this.grantStore = grantStore;
        this.fallbackGrant = fallbackGrant;
        this.timeoutMillis = timeoutMillis;
        pendingUsers = new HashSet<UserId>();

        if (fallbackGrant == null) {
            Log.w(PricingSdk.LOG_TAG, "Fallback grant is null");
        }
    }

    @Override
    public final void handleIntent(final Intent intent) {
        UserId userId = (UserId) intent.getSerializableExtra("userId");
        // A missing extra counts as false, so a user without a stored grant gets the unavailable
        // result.
        boolean newUserSession = intent.getBooleanExtra("newUserSession", false);
        executor.execute(new GrantRequestTask(this, userId, newUserSession));
    }

    final void redeemGrant(final UserId userId, Grant grant) {
        Log.i(PricingSdk.LOG_TAG, "Redeeming Grant, userId=" + userId);
        // The user is removed first, so any timeout task still scheduled for this user returns
        // without redeeming a second time.
        pendingUsers.remove(userId);

        if (grant.getVirtualCurrencyMerchandise() != null) {
            for (VirtualCurrencyMerchandise vc : grant.getVirtualCurrencyMerchandise()) {
                Log.i(PricingSdk.LOG_TAG, "Grant VirtualCurrencyMerchandise sku=" + vc.getSku());
            }
        }

        if (grant.getInGameItemMerchandise() != null) {
            for (InGameItemMerchandise ii : grant.getInGameItemMerchandise()) {
                Log.i(PricingSdk.LOG_TAG, "Grant InGameItemMerchandise sku=" + ii.getSku());
            }
        }

        grantStore.saveInitialGrant(userId, grant);
        // Setting the redeemed flag makes later requests post the stored grant again instead of
        // starting a new wait.
        grantStore.setRedeemed(userId, true);

        SRMessageHeader header = (new SRMessageHeaderBuilder()).withUserId(userId).build();
        GrantRedeemedPayload payload = new GrantRedeemedPayload(grant);

        GrantRedeemedEventBuilder ev = (new GrantRedeemedEventBuilder()).withPayload(payload);
        ev.withHeader(header);
        executor.sendMessage(ev);

        postGrant(userId, grant);
    }

    final void postGrantUnavailable(UserId userId) {
        executor.post(new PostUnavailableTask(this, userId));
    }

    final void postGrant(UserId userId, Grant grant) {
        executor.post(new PostGrantTask(this, userId, grant));
    }
}
