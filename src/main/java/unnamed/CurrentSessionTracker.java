/*
 * Keeps the SDK's current pricing session and its id, reporting starts and stops to a
 * SessionListener. startSession, pauseSession and stopSession change three linked pieces of state
 * under the object's lock: which session is current, whether it is active, and an optional
 * deferred stop scheduled on the TaskScheduler. A pause only marks the session inactive and
 * schedules the stop. A later start either cancels that stop and keeps the id or, if the stop is
 * due, records it and issues a fresh id.
 */
package unnamed;

import android.util.Log;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Tracks one current pricing session at a time. A pause does not end the session at once: the stop
 * is deferred by PAUSE_TIMEOUT_MS, so a quick resume keeps the same session id.
 */
public final class CurrentSessionTracker {

    /**
     * 60000 ms, so there is a one-minute grace period between a pause and the recorded stop.
     */
    public static final Long PAUSE_TIMEOUT_MS;
    /**
     * Receives onSessionStart after each new id and onSessionStop for every recorded stop.
     */
    private final SessionListener sessionListener;

    /**
     * Null when no session is current; stopSession clears it.
     */
    private PricingSessionImpl currentSession;
    /**
     * False both while paused and after a stop; a pause leaves currentSession set, so startSession
     * can tell a resume from a new session.
     */
    private boolean sessionActive;
    private final TaskScheduler scheduler;
    /**
     * Future of the deferred stop, kept so startSession or stopSession can cancel it; pauseTask is
     * kept alongside so a due stop can be run directly.
     */
    private ScheduledFuture<?> pauseFuture;
    private Runnable pauseTask;
    private String sessionId;

    static {
        PAUSE_TIMEOUT_MS = 60000L;
    }

    public CurrentSessionTracker(
            SessionListener sessionListener,
            TaskScheduler scheduler) {
        this.sessionListener = sessionListener;
        this.scheduler = scheduler;
        sessionActive = false;
    }

    /**
     * There are three cases. The same session, paused with its stop still pending, resumes under
     * the same id. The same session with no pending stop gets a fresh id and a new onSessionStart.
     * A different session first stops the current one, then starts with a fresh id.
     */
    final synchronized void startSession(PricingSessionImpl session) {
        if (session.equals(this.currentSession)) {
            if (!this.sessionActive) {
                if (isPauseScheduled()) {
                    // Resumed before the deferred stop ran: keep the same session
                    this.pauseFuture.cancel(false);
                    // A cancelled future still reports its remaining delay, so it is cleared here
                    // to let a later pause schedule a new stop.
                    this.pauseFuture = null;
                    this.sessionActive = true;
                } else {
                    // The deferred stop is due or was never scheduled, so the earlier id counts as
                    // ended and a new one is assigned. A due stop whose task has not run yet is
                    // recorded here first, so it is not recorded after the new start.
                    if (this.pauseFuture != null && this.pauseFuture.cancel(false)) {
                        // cancel returns true only when the task had not started, so the stop is
                        // recorded exactly once, either here or by the scheduler.
                        this.pauseTask.run();
                    }
                    this.sessionActive = true;
                    assignNewSessionId(session);
                }
            }
        } else {
            if (this.currentSession != null) {
                // This must run before currentSession is replaced, because stopSession ignores any
                // session that is not current.
                stopSession(this.currentSession);
            }
            this.currentSession = session;
            this.sessionActive = true;
            assignNewSessionId(session);
        }
    }

    /**
     * A fresh random id is set before the listener is notified, so getSessionId already returns it
     * during onSessionStart.
     */
    private void assignNewSessionId(PricingSessionImpl session) {
        this.sessionId = UUID.randomUUID().toString();
        this.sessionListener.onSessionStart(session);
    }

    /**
     * Only the current session is affected. If a pause has a stop pending, it is cancelled and the
     * stop is recorded now with a null date instead of the pause time.
     */
    final synchronized void stopSession(PricingSessionImpl session) {
        if (session.equals(this.currentSession)) {
            this.currentSession = null;
            if (!this.sessionActive) {
                // If the deferred stop has already fired, the session was already recorded as
                // stopped, so nothing is recorded again.
                if (isPauseScheduled()) {
                    this.pauseFuture.cancel(false);
                    this.pauseFuture = null;
                    recordStop(session, null);
                }
            } else {
                this.sessionActive = false;
                recordStop(session, null);
                this.sessionId = null;
            }
        }
    }

    /**
     * When checkPurchases is true and purchases are pending, nothing happens and the session stays
     * active. Only the current, active session can be paused.
     */
    final synchronized void pauseSession(final PricingSessionImpl session, boolean checkPurchases) {
        if (!checkPurchases || !session.getPurchaseServiceImpl().isValidateReady()) {
            // Only the first pause of an active session takes effect; a repeated pause finds
            // sessionActive false and returns.
            if (session.equals(currentSession) && this.sessionActive) {
                this.sessionActive = false;
                if (!isPauseScheduled()) {
                    // Captured now, so the deferred stop carries the pause time rather than the
                    // time the timer fires.
                    final Date date = new Date();
                    // The stop is deferred; startSession cancels it if the session resumes in time
                    this.pauseTask = new Runnable() {
                        @Override
                        public final void run() {
                            recordStop(session, date);
                        }
                    };
                    // The scheduler runs pauseTask once after 60000 ms unless startSession or
                    // stopSession cancels it first.
                    this.pauseFuture = this.scheduler.schedule(
                            this.pauseTask,
                            CurrentSessionTracker.PAUSE_TIMEOUT_MS.longValue(),
                            TimeUnit.MILLISECONDS);
                } else {
                    Log.e(PricingSdk.LOG_TAG, "SessionManager is ignoring pause-on-top-of-pause");
                }
            }
        } else {
            return;
        }
    }

    /**
     * A future whose delay has reached zero counts as not scheduled, even if its task has not
     * finished running.
     */
    private boolean isPauseScheduled() {
        // Example: a pause at 0 ms and a restart at 30000 ms leave a 30000 ms delay, so the same
        // id resumes; a restart at 70000 ms sees a delay of about -10000, so a new id is assigned.
        return (this.pauseFuture != null)
                && (this.pauseFuture.getDelay(TimeUnit.MILLISECONDS) > 0);
    }

    /**
     * date is the pause time for deferred stops and null for immediate ones.
     */
    private void recordStop(PricingSessionImpl session, Date date) {
        this.sessionListener.onSessionStop(session, date);
    }

    public final synchronized void restartCurrentSession() {
        if (this.currentSession == null) {
            Log.e(PricingSdk.LOG_TAG, "Current session is null");
        } else {
            // Goes through startSession's same-session branch: an active session is left as is,
            // and a paused one resumes or gets a new id.
            startSession(this.currentSession);
        }
    }

    public final synchronized void pauseCurrentSession(boolean checkPurchases) {
        if (this.currentSession == null) {
            Log.e(PricingSdk.LOG_TAG, "Current Session is null");
        } else {
            // Passes the flag through, so pending purchases can still keep the session active.
            pauseSession(this.currentSession, checkPurchases);
        }
    }

    /**
     * Returns null before the first start and after an active session is stopped; the log does not
     * prevent the null.
     */
    final String getSessionId() {
        if (this.sessionId == null) {
            Log.e(PricingSdk.LOG_TAG, "Session Manager : getCurrentSessionId got null");
        }
        return this.sessionId;
    }
}
