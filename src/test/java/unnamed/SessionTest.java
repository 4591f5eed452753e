/*
 * Tests the session lifecycle end to end and the session tracker on its own. The first three tests
 * run a fully started TestSdk and inspect what reached the server: the scraped start payload, one
 * session id shared by start and stop, the billing failure path, and a start triggered by a user's
 * message. The last two drive CurrentSessionTracker directly through Recorder, which acts as its
 * listener, its scheduler and the scheduled future at once. That lets each start, stop and
 * deferred stop be observed, and the deferred stop be run by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import com.dormevo.api.Pricing;
import com.dormevo.api.PricingSession;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.payload.BatchScraperPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import stubs.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void startPauseResumeAndStopReachTheServerUnderOneSessionId() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PricingSession session = Pricing.getSession();
            // The first argument is read back as isNewUser in the start payload.
            session.startSession(true, Locale.US);
            // The start is sent from SDK threads, so until delivers intents and runs the looper
            // while polling, failing after 10 s.
            sdk.until("session start", () -> !sdk.serverGot(SessionStartCommand.class).isEmpty());
            SessionStartCommand start = sdk.serverGot(SessionStartCommand.class).get(0);
            BatchScraperPayload scraped = start.getPayload();
            assertTrue(scraped.isNewUser());
            assertEquals(Locale.US, scraped.getUiLocale());
            assertEquals(Build.MANUFACTURER, scraped.getDeviceInfo().getManufacturer());
            assertEquals(Build.VERSION.SDK_INT, scraped.getDeviceInfo().getSdkVersionCode());
            // getLocaleInfo holds the device default, separate from the uiLocale passed to
            // startSession.
            assertEquals(Locale.getDefault(), scraped.getLocaleInfo().getLocale());
            String sessionId = start.getHeader().getSessionId();
            assertNotNull(sessionId);

            // The screen calls and the pause and resume that follow must not open a new session:
            // only one start is expected, and the stop carries the first id.
            Pricing.offScreen(false);
            Pricing.onScreen();
            session.pauseSession(true);
            session.resumeSession();
            session.stopSession();
            sdk.until("session stop", () -> !sdk.serverGot(SessionStopEvent.class).isEmpty());
            SessionStopEvent stop = sdk.serverGot(SessionStopEvent.class).get(0);
            assertEquals(sessionId, stop.getHeader().getSessionId());
            assertEquals(1, sdk.serverGot(SessionStartCommand.class).size());
            // Stop must not precede start; equal times pass, since both can fall in the same
            // millisecond.
            assertTrue(!stop.getPayload().getStopTime().before(stop.getPayload().getStartTime()));
        }
    }

    /** A billing service that fails in the scrape is unbound, and the start goes out with the error at once. */
    @Test
    public void failedBillingScrapeIsReportedAndUnbound() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            // Every transaction on this binder throws, so any billing call made during the scrape
            // fails.
            Binder failing = new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    throw new RemoteException("billing down");
                }
            };
            Intent bind = new Intent(BillingStandIn.BIND_ACTION).setPackage(BillingStandIn.PACKAGE);
            // Robolectric hands the failing binder to any bind made with a matching intent, under
            // the given component name.
            shadowOf(sdk.app).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName(BillingStandIn.PACKAGE, BillingStandIn.SERVICE_CLASS), failing);
            // Baseline count, so the check below sees only the unbind this start causes.
            int unbound = shadowOf(sdk.app).getUnboundServiceConnections().size();
            long began = System.nanoTime();
            Pricing.getSession().startSession(false, Locale.US);
            sdk.until("session start", () -> !sdk.serverGot(SessionStartCommand.class).isEmpty());
            // Under 2 s shows that the failure ended the scrape at once instead of leaving the
            // start waiting on billing.
            assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - began) < 2000);
            assertTrue(sdk.serverGot(SessionStartCommand.class).get(0).getPayload().getScraperErrors()
                    .contains("Unable to retrieve Billing Sku Info"));
            // Exactly one more connection was unbound.
            assertEquals(unbound + 1, shadowOf(sdk.app).getUnboundServiceConnections().size());
        }
    }

    /** A user's message sent before any session start first starts that user's session. */
    @Test
    public void messageWithoutSessionStartsTheSession() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            // Adding a tag sends a TagAdded for player-7 while that user has no session started.
            Pricing.getSession("player-7").getUserProfile().addTag("vip");
            sdk.until("tag added", () -> !sdk.serverGot(TagAdded.class).isEmpty());
            List<SessionStartCommand> starts = sdk.serverGot(SessionStartCommand.class);
            assertEquals(1, starts.size());
            assertEquals("player-7", starts.get(0).getHeader().getUserId().getValue());
            // The tag carries the id of the session it caused, so the implicit start happened
            // before the message was stamped.
            assertEquals(starts.get(0).getHeader().getSessionId(),
                    sdk.serverGot(TagAdded.class).get(0).getHeader().getSessionId());
        }
    }

    /** Same session resumed late gets a new id after its due stop; another session stops the current one first. */
    @Test
    public void startCasesAssignIds() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            Recorder recorder = new Recorder();
            // Recorder fills both constructor roles, so the tracker's callbacks land in events and
            // its deferred stops in scheduled, instead of reaching the SDK's own listener and
            // scheduler.
            CurrentSessionTracker manager = new CurrentSessionTracker(recorder, recorder);
            // The sessions are obtained from the started SDK, but the calls below go only to this
            // local tracker.
            PricingSessionImpl one = (PricingSessionImpl) Pricing.getSession("one");
            PricingSessionImpl two = (PricingSessionImpl) Pricing.getSession("two");

            manager.startSession(one);
            String first = manager.getSessionId();
            // Starting the current session again keeps its id and reports no second start.
            manager.startSession(one);
            assertEquals(first, manager.getSessionId());
            // Starting another session first stops the current one with a null date (recorded as
            // now), then assigns a new id.
            manager.startSession(two);
            String second = manager.getSessionId();
            assertNotEquals(first, second);

            // Pausing schedules a deferred stop and gets Recorder itself back as its future.
            manager.pauseSession(two, false);
            // With getDelay at 0 the deferred stop counts as due, so restarting two first stops it
            // with its pause date and then assigns a fresh id instead of resuming the old one.
            recorder.delay = 0; // the deferred stop is due
            manager.startSession(two);
            assertNotEquals(second, manager.getSessionId());
            assertEquals(Arrays.asList("start one", "stop one now", "start two", "stop two at pause", "start two"),
                    recorder.events);

            // Stopping the current session clears the id to null.
            manager.stopSession(two);
            assertNull(manager.getSessionId());
        }
    }

    /** A pause defers the stop by a minute; a stop while paused cancels it and stops now. */
    @Test
    public void pauseDefersTheStop() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            Recorder recorder = new Recorder();
            CurrentSessionTracker manager = new CurrentSessionTracker(recorder, recorder);
            PricingSessionImpl one = (PricingSessionImpl) Pricing.getSession("one");
            PricingSessionImpl two = (PricingSessionImpl) Pricing.getSession("two");

            manager.startSession(one);
            // Pausing a session that is not current schedules nothing.
            manager.pauseSession(two, false);
            assertEquals(0, recorder.scheduled.size());
            manager.pauseSession(one, false);
            // A second pause of the same session adds no second deferred stop.
            manager.pauseSession(one, false);
            assertEquals(1, recorder.scheduled.size());
            // The deferred stop is scheduled 60000 ms out, one minute.
            assertEquals(60000L, recorder.delayMillis);
            // Stopping a session that is not current reports nothing; stopping the paused current
            // one cancels the future and stops with a null date.
            manager.stopSession(two);
            manager.stopSession(one);
            assertTrue(recorder.cancelled);
            assertEquals(Arrays.asList("start one", "stop one now"), recorder.events);

            manager.startSession(one);
            Date beforePause = new Date();
            manager.pauseSession(one, false);
            // Index 1 is the stop scheduled by this second pause, and running it by hand plays the
            // role of the minute elapsing; it reports the date taken at pause, so that date is not
            // before beforePause.
            recorder.scheduled.get(1).run();
            assertEquals("stop one at pause", recorder.events.get(3));
            assertTrue(!recorder.stopDate.before(beforePause));
        }
    }

    /** Records what CurrentSessionTracker tells its listener and schedules; the future's delay is set by the test. */
    private static final class Recorder implements SessionListener, TaskScheduler, ScheduledFuture<Object> {
        /**
         * Callbacks as text, e.g. "start one", or "stop one now" for a null date and "stop one at
         * pause" for a given date.
         */
        final List<String> events = new ArrayList<String>();
        final List<Runnable> scheduled = new ArrayList<Runnable>();
        /**
         * The most recently scheduled delay, converted to milliseconds.
         */
        long delayMillis;
        /**
         * What getDelay returns in any unit: at 1 the deferred stop is still pending, and a test
         * sets 0 to make it due.
         */
        long delay = 1;
        boolean cancelled;
        /**
         * The last date passed to onSessionStop, null for an immediate stop.
         */
        Date stopDate;

        @Override
        public void onSessionStart(PricingSessionImpl session) {
            events.add("start " + session.getUserId());
        }

        @Override
        public void onSessionStop(PricingSessionImpl session, Date date) {
            stopDate = date;
            events.add("stop " + session.getUserId() + (date == null ? " now" : " at pause"));
        }

        @Override
        public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
            scheduled.add(runnable);
            delayMillis = unit.toMillis(delay);
            return this;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // The unit is ignored; the test sets the raw value.
            return delay;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            return true;
        }

        @Override
        public int compareTo(Delayed other) {
            return 0;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return false;
        }

        @Override
        public Object get() {
            return null;
        }

        @Override
        public Object get(long timeout, TimeUnit unit) {
            return null;
        }

        /**
         * The remaining scheduler and message methods do nothing, so work routed through them is
         * dropped.
         */
        @Override
        public void post(Runnable runnable) {
        }

        @Override
        public void execute(Runnable runnable) {
        }

        @Override
        public void submit(Runnable runnable) {
        }

        @Override
        public void sendMessage(SRMessageBuilder<?, ?> messageBuilder) {
        }

        @Override
        public void sendMessage(SRMessage<?> message) {
        }
    }
}
