package unnamed;

import java.util.Date;

/**
 * Told by SessionManager2 when a session id starts and when it ends.
 */
public interface SessionListener {

    void onSessionStart(PricingSession2 session);

    /**
     * @param date the time the session was paused, or null when it stopped now
     */
    void onSessionStop(PricingSession2 session, Date date);
}
