/*
 * Caches sessions keyed by UserId. getSession and getDeviceSession create sessions on demand
 * through one shared path, while findSession only looks them up. Each new session receives the
 * context, dispatcher, handler, finalizer and current session tracker given to this manager.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.dormevo.messages.payload.UserId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one PricingSessionImpl per user id, created on first request and kept afterwards.
 */
public final class SessionManager {
    private final Context context;
    private final MessageDispatcher messageDispatcher;
    private final MessageFinalizer enricherChain;
    private final Handler handler;
    private final CurrentSessionTracker currentSession;
    private Map<UserId, PricingSessionImpl> sessionsByUser;

    public SessionManager(CurrentSessionTracker currentSession, Context context,
                          MessageDispatcher messageDispatcher, MessageFinalizer enricherChain,
                          Handler handler) {
        this.currentSession = currentSession;
        this.context = context;
        this.messageDispatcher = messageDispatcher;
        this.enricherChain = enricherChain;
        this.handler = handler;
        this.sessionsByUser = new ConcurrentHashMap<UserId, PricingSessionImpl>();
    }

    /**
     * The device session is keyed by the UserId.DEVICE_USER constant.
     */
    public synchronized PricingSessionImpl getDeviceSession() {
        return getOrCreateSession(UserId.DEVICE_USER);
    }

    public synchronized PricingSessionImpl getSession(String userId) {
        return getOrCreateSession(new UserId(userId));
    }

    /**
     * Only the synchronized getters call this, so its get-then-put steps do not interleave between
     * threads and a key is not given two sessions.
     */
    private PricingSessionImpl getOrCreateSession(UserId userId) {
        PricingSessionImpl session = sessionsByUser.get(userId);
        if (session == null) {
            session = new PricingSessionImpl(userId, context,
                    messageDispatcher, handler, enricherChain, currentSession
            );
            sessionsByUser.put(userId, session);
        }
        return session;
    }

    /**
     * Unlike getSession, this returns null for a user with no cached session and creates nothing.
     */
    public synchronized PricingSessionImpl findSession(UserId userId) {
        return sessionsByUser.get(userId);
    }
}
