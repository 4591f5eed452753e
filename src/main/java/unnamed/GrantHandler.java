/*
 * Reacts to a server grant command for a user. It ignores the command if a grant was already
 * redeemed. A null grant is stored as redeemed and consumed, and listeners are told no grant is
 * available. Any other grant goes to GrantRedeemer. It reads the redeemer's grantStore and
 * pendingUsers directly.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.Grant;
import com.dormevo.messages.command.GrantCommand;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.UserId;

public final class GrantHandler extends NoopHandler {
    private GrantRedeemer grantRedeemer;

    public GrantHandler(GrantRedeemer grantRedeemer) {
        this.grantRedeemer = grantRedeemer;
    }

    @Override
    public final void handle(GrantCommand grantCommand) {
        UserId userId = grantCommand.getHeader().getUserId();
        Grant grant = (Grant) grantCommand.getPayload();
        if (grantRedeemer.grantStore.isFlagSet(userId, "redeemed")) {
            Log.i(PricingSdk.LOG_TAG, "A grant has already been redeemed for userId= " + userId);
        } else if (grant == null) {
            Log.i(PricingSdk.LOG_TAG, "Server grant is null");
            Log.i(PricingSdk.LOG_TAG, "Null Grant for userId=" + userId);
            // saveInitialGrant must run before the two flag setters, because those only update an
            // existing row. With both flags set, later commands for this user hit the
            // already-redeemed branch.
            grantRedeemer.pendingUsers.remove(userId);
            grantRedeemer.grantStore.saveInitialGrant(userId, null);
            grantRedeemer.grantStore.setRedeemed(userId, true);
            grantRedeemer.grantStore.setConsumed(userId, true);
            grantRedeemer.postGrantUnavailable(userId);
        } else {
            Log.i(PricingSdk.LOG_TAG, "Grant for userId=" + userId);
            grantRedeemer.redeemGrant(userId, grant);
        }
    }
}
