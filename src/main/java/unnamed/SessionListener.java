/*
 * Callbacks for a session's start and stop; both pass the PricingSessionImpl itself, which
 * implementers may use as a map key.
 */
package unnamed;

import java.util.Date;

/**
 * Told by CurrentSessionTracker when a session id starts and when it ends.
 */
public interface SessionListener {

    void onSessionStart(PricingSessionImpl session);

    /**
     * @param date the time the session was paused, or null when it stopped now
     */
    void onSessionStop(PricingSessionImpl session, Date date);
}
