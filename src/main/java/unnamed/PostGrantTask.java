/*
 * Delivers a grant to the user's session grant provider when the task runs. If the session is gone
 * by then, nothing is notified.
 */
package unnamed;

import com.dormevo.api.Grant;
import com.dormevo.messages.payload.UserId;

final class PostGrantTask implements Runnable {
    final GrantRedeemer owner;
    final UserId userId;
    final Grant grant;

    PostGrantTask(GrantRedeemer owner, UserId userId, Grant grant) {
        this.owner = owner;
        this.userId = userId;
        this.grant = grant;
    }

    @Override
    public final void run() {
        PricingSessionImpl session = owner.sessions.findSession(userId);
        if (session != null) {
            session.getGrantProviderImpl().notifyGrant(grant);
        }
    }
}
