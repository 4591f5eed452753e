package unnamed;

import android.content.Context;
import android.os.Handler;

import com.dormevo.messages.payload.UserId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one PricingSession2 per user id, created on first request and kept afterwards.
 */
public final class SessionManager {
    private final Context context;
    private final MessageDispatcher messageDispatcher;
    private final MessageFinalizer enricherChain;
    private final Handler handler;
    private final SessionManager2 currentSession;
    private Map<UserId, PricingSession2> sessionsByUser;

    public SessionManager(SessionManager2 currentSession, Context context,
                          MessageDispatcher messageDispatcher, MessageFinalizer enricherChain,
                          Handler handler) {
        this.currentSession = currentSession;
        this.context = context;
        this.messageDispatcher = messageDispatcher;
        this.enricherChain = enricherChain;
        this.handler = handler;
        this.sessionsByUser = new ConcurrentHashMap<UserId, PricingSession2>();
    }

    /**
     * Synchronized so that the check-then-put in getOrCreateSession cannot create two sessions for
     * one user. The concurrent map alone does not prevent that.
     */
    public synchronized PricingSession2 getDeviceSession() {
        return getOrCreateSession(UserId.DEVICE_USER);
    }

    public synchronized PricingSession2 getSession(String userId) {
        return getOrCreateSession(new UserId(userId));
    }

    /**
     * Callers must hold this object's lock, as both public getters do.
     */
    private PricingSession2 getOrCreateSession(UserId userId) {
        PricingSession2 ps = sessionsByUser.get(userId);
        if (ps == null) {
            ps = new PricingSession2(userId, context,
                    messageDispatcher, handler, enricherChain, currentSession
            );
            sessionsByUser.put(userId, ps);
        }
        return ps;
    }

    /**
     * Returns null for an unknown user rather than creating a session.
     */
    public synchronized PricingSession2 findSession(UserId userId) {
        return sessionsByUser.get(userId);
    }
}
