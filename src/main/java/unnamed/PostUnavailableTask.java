/*
 * Tells the user's session grant provider that no grant is available. If findSession returns null
 * for the user, nothing is notified.
 */
package unnamed;

import com.dormevo.messages.payload.UserId;

final class PostUnavailableTask implements Runnable {
    final GrantRedeemer owner;
    final UserId userId;

    PostUnavailableTask(GrantRedeemer owner, UserId userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public final void run() {
        PricingSessionImpl session = owner.sessions.findSession(userId);
        if (session != null) {
            session.getGrantProviderImpl().notifyGrantUnavailable();
        }
    }
}
