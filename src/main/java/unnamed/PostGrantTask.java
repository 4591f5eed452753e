package unnamed;

import com.dormevo.api.Grant;
import com.dormevo.messages.payload.UserId;

/**
 * Hands the grant to the user's session. The session is looked up when the task runs, so a session
 * that has ended meanwhile gets nothing.
 */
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
        GrantRedeemer redeemer = owner;
        UserId userId = this.userId;
        PricingSessionImpl session = redeemer.sessions.findSession(userId);
        Grant grant = this.grant;
        if (session != null) {
            session.getGrantProviderImpl().notifyGrant(grant);
        } else {
            // built but not logged
            String message = "postGrant: No PricingSession for userId=" + userId;
        }
    }
}
