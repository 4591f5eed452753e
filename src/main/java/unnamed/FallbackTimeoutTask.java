/*
 * Runs once the grant timeout scheduled by GrantRequestTask expires. If the user is still waiting,
 * it redeems the configured fallback grant, or reports that no grant is available.
 */
package unnamed;

import android.util.Log;

import com.dormevo.messages.payload.UserId;

final class FallbackTimeoutTask implements Runnable {
    final GrantRedeemer owner;
    private final UserId userId;

    public FallbackTimeoutTask(GrantRedeemer owner, UserId userId)
    {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public final void run() {
        GrantRedeemer redeemer = owner;
        // redeemGrant removes the user from the pending set, so if a grant was redeemed before the
        // timeout this task does nothing.
        if (!redeemer.pendingUsers.contains(userId)) {
            return;
        }

        Log.i(PricingSdk.LOG_TAG, "Redeeming fallback grant, userId=" + userId);

        if (redeemer.fallbackGrant == null) {
            Log.w(PricingSdk.LOG_TAG, "Fallback and server grants are null");
            // The user is removed from the pending set here as well, so a later request for the
            // same user is not blocked by the pending check.
            redeemer.pendingUsers.remove(userId);
            redeemer.postGrantUnavailable(userId);
            return;
        }

        redeemer.redeemGrant(userId, redeemer.fallbackGrant);
    }
}
