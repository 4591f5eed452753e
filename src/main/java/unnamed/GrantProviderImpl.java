/*
 * Client-side GrantProvider. Requests and consumes are sent as PricingService action intents
 * carrying the user id, and results fan out to registered listeners. A CopyOnWriteArrayList lets
 * notify loops run while listeners are added or removed, without ConcurrentModificationException.
 * The newUserSession flag is read when requestGrant builds the intent, so setNewUserSession must
 * be called first to affect a request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dormevo.api.Grant;
import com.dormevo.api.GrantListener;
import com.dormevo.api.GrantProvider;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GrantProviderImpl implements GrantProvider {
    /**
     * Defaults to false until setNewUserSession is called.
     */
    private boolean newUserSession;
    private final SessionContext sessionContext;
    private final List<GrantListener> listeners;

    public GrantProviderImpl(UserId userId, Context context) {
        this.sessionContext = new SessionContext(context, userId);
        this.listeners = new CopyOnWriteArrayList<GrantListener>();
    }

    @Override
    public final void requestGrant(GrantListener listener) {
        // The listener is registered before the service starts, so a result cannot arrive before
        // it is listening. Registering the same listener twice gets it notified twice; remove
        // drops one occurrence.
        this.listeners.add(listener);
        SessionContext ctx = this.sessionContext;
        Intent intent = PricingService.createIntent(ctx.context, PricingService.ACTION_REQUEST_GRANT);
        intent.putExtra("userId", ctx.userId);
        intent.putExtra("newUserSession", newUserSession);
        ctx.context.startService(intent);
    }

    @Override
    public final void removeGrantListener(GrantListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public final void consume(Grant grant) {
        // The intent carries only the user id.
        SessionContext ctx = this.sessionContext;
        Intent intent = PricingService.createIntent(ctx.context, PricingService.ACTION_CONSUME_GRANT);
        intent.putExtra("userId", ctx.userId);
        ctx.context.startService(intent);
    }

    /**
     * Listeners run on the caller's thread in registration order. They stay registered afterward,
     * so later notifications reach them too.
     */
    final void notifyGrant(Grant grant) {
        for (GrantListener l : this.listeners) {
            l.onGrant(grant);
        }
    }

    final void notifyGrantUnavailable() {
        for (GrantListener l : this.listeners) {
            l.onGrantUnavailable();
        }
    }

    public final void setNewUserSession(boolean newUserSession) {
        this.newUserSession = newUserSession;
    }
}
