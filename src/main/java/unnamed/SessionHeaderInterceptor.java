/*
 * Adds the current session id to each message header after copying any existing header fields. If
 * no session is active and the builder is not exactly a SessionStopEventBuilder, it gets or
 * creates the session for the header's user id through SessionManager and starts it. Whatever id
 * the tracker then holds is written to the header.
 */
package unnamed;

import android.util.Log;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.SessionStopEventBuilder;

public final class SessionHeaderInterceptor implements BuilderInterceptor {
    @Override
    public void intercept(SRMessageBuilder<?, ?> srMessageBuilder) {
        SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder();
        if (srMessageBuilder.getHeader() != null) {
            headerBuilder.withCopy(srMessageBuilder.getHeader());
        }
        CurrentSessionTracker currentSession = PricingSdk.getInstance().getCurrentSession();
        // The check compares exact classes, so a subclass of SessionStopEventBuilder still
        // triggers the auto-start.
        if (currentSession.getSessionId() == null && srMessageBuilder.getClass() != SessionStopEventBuilder.class) {
            Log.e(PricingSdk.LOG_TAG, "Session detected without session start, trying to start it now...");
            PricingSessionImpl session = PricingSdk.getInstance().getSessionManager().getSession(
                    srMessageBuilder.getHeader().getUserId().toString());
            if (session != null) {
                currentSession.startSession(session);
            } else {
                Log.e(PricingSdk.LOG_TAG, "Failed to auto-start session for user: " + srMessageBuilder.getHeader().getUserId().toString());
            }
        }
        // The id set here can be null when auto-start did not produce a session or when a stop
        // event arrives without a session.
        headerBuilder.withSessionId(currentSession.getSessionId());
        //noinspection unchecked
        srMessageBuilder.withHeader(headerBuilder.build());
    }
}
