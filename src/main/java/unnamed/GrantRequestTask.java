/*
 * Handles one grant request. The checks run in a fixed order, and the first one that matches
 * decides the outcome.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.Grant;
import com.dormevo.messages.payload.UserId;

import java.util.concurrent.TimeUnit;

final class GrantRequestTask implements Runnable
{
    final GrantRedeemer grantRedeemer;
    final UserId userId;
    final boolean newSession;

    GrantRequestTask(GrantRedeemer grantRedeemer, UserId userId, boolean newSession) {
        this.grantRedeemer = grantRedeemer;
        this.userId = userId;
        this.newSession = newSession;
    }

    @Override
    public final void run() {
        GrantRedeemer redeemer = grantRedeemer;

        PricingSessionImpl session = redeemer.sessions.findSession(userId);
        // Without a session the request ends here, and neither the grant nor the unavailable
        // notice is posted.
        if (session == null) {
            Log.i(PricingSdk.LOG_TAG, "No PricingSession for grant request, userId=" + userId);
            return;
        }

        // The consumed check comes first, so a user with both the consumed and the redeemed flag
        // gets the unavailable notice.
        if (redeemer.grantStore.isFlagSet(userId, "consumed")) {
            Log.i(PricingSdk.LOG_TAG, "Grant already consumed, userId=" + userId);
            redeemer.postGrantUnavailable(userId);
            return;
        }

        if (redeemer.grantStore.isFlagSet(userId, "redeemed")) {
            Log.i(PricingSdk.LOG_TAG, "Comsumable grant already redeemed userId=" + userId);
            Grant grant = redeemer.grantStore.loadGrant(userId);
            // If the redeemed flag is set but no grant is stored, the request ends silently with
            // no notification at all.
            if (grant == null) {
                Log.w(PricingSdk.LOG_TAG, "Redeemed grant not found userId=" + userId);
                return;
            }
            redeemer.postGrant(userId, grant);
            return;
        }

        // A timeout is already scheduled for this user, so a repeat request adds nothing.
        if (redeemer.pendingUsers.contains(userId)) {
            return;
        }

        // Only a new user session may start a wait. A returning user with no stored grant is told
        // that nothing is available.
        if (!newSession) {
            Log.i(PricingSdk.LOG_TAG, "Grant unavailable because userId=" + userId + " is not new");
            redeemer.postGrantUnavailable(userId);
            return;
        }

        // The user is marked pending before the task is scheduled, so that FallbackTimeoutTask and
        // redeemGrant see the entry. The timeout fires after timeoutMillis milliseconds.
        redeemer.pendingUsers.add(userId);
        FallbackTimeoutTask task = new FallbackTimeoutTask(redeemer, userId);
        redeemer.executor.schedule(task, redeemer.timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
