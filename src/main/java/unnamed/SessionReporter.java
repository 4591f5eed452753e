/*
 * A start stamps the time into startTimes, fills one ScrapeResult by running the scrapers in turn,
 * and sends the payload under the session's user id through dispatcher.send. A stop removes that
 * stamp, pairs it with the stop time in a SessionDuration and sends it the same way. startTimes is
 * the only state the two callbacks share, keyed by the session object, so a stop finds its start
 * time only if onSessionStart ran first for that same session. Both collections are concurrent
 * types, so each put, remove or add is atomic on its own.
 */
package unnamed;

import android.util.Log;

import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.builder.SessionStartCommandBuilder;
import com.dormevo.messages.event.builder.SessionStopEventBuilder;
import com.dormevo.messages.payload.BatchScraperPayload;
import com.dormevo.messages.payload.SessionDuration;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports session starts and stops to the server. A start runs every scraper and sends what they
 * found in a SessionStartCommand; a stop sends a SessionStopEvent with the session's start and
 * stop times. Both go through the dispatcher's incoming handlers, and MessageSinkHandler sends
 * them out.
 */
public final class SessionReporter implements SessionListener {

    private final MessageDispatcher dispatcher;

    /**
     * Iteration walks a snapshot, so a scraper added while a start is running is first used by the
     * next start.
     */
    private final List<Scraper> scrapers = new CopyOnWriteArrayList<Scraper>();

    /**
     * Start time of each session that has started and not yet stopped.
     */
    private final Map<PricingSessionImpl, Date> startTimes = new ConcurrentHashMap<PricingSessionImpl, Date>();

    public SessionReporter(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Scrapers run in the order they were added.
     */
    public void addScraper(Scraper scraper) {
        scrapers.add(scraper);
    }

    /**
     * A scraper that throws adds its error to the result and the next scraper still runs. The
     * session's running flag is what startSession set from newUser.
     */
    @Override
    public void onSessionStart(PricingSessionImpl session) {
        // Stamped before the scrapers run, so their running time counts toward the session's
        // duration.
        startTimes.put(session, new Date());
        ScrapeResult result = new ScrapeResult();
        for (Scraper scraper : scrapers) {
            try {
                scraper.scrape(result);
            } catch (Exception e) {
                // Only Exception is caught; an Error from a scraper still ends the start without a
                // report.
                Log.w(PricingSdk.LOG_TAG, "Scraper failed: " + scraper.getClass().getSimpleName(), e);
                result.addScraperError(scraper.getClass().getSimpleName() + ": " + e);
            }
        }

        // Payload slots this reporter has no data for are passed as null.
        BatchScraperPayload payload = new BatchScraperPayload(null, null,
                result.deviceInfo, result.localeInfo, result.locationInfo, result.integrationInfo,
                null, result.scraperErrors, session.isRunning(), false, session.getUiLocale(),
                result.billingCountryPrice, result.billingCountryPriceMicros,
                result.billingCountryCurrencyCode, result.billingCountryTitle, null,
                result.subscriptions);
        SessionStartCommandBuilder builder = new SessionStartCommandBuilder().withPayload(payload);
        builder.withHeader(new SRMessageHeaderBuilder().withUserId(session.getUserIdValue()).build());
        dispatcher.send(builder);
    }

    /**
     * A null date means the session stopped now. The running flag is cleared, so a later start of
     * the same session is not reported as a new user.
     */
    @Override
    public void onSessionStop(PricingSessionImpl session, Date date) {
        Date stopTime = date == null ? new Date() : date;
        session.markStopped();
        // remove also forgets the stamp, so startTimes holds only sessions not yet stopped.
        SessionStopEventBuilder builder = new SessionStopEventBuilder()
                .withPayload(new SessionDuration(startTimes.remove(session), stopTime));
        builder.withHeader(new SRMessageHeaderBuilder().withUserId(session.getUserIdValue()).build());
        dispatcher.send(builder);
    }
}
