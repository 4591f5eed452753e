/*
 * Posts four message types, two commands, a session-stop event and a purchase-validation command,
 * to their own server paths. Each override hands its message to the inherited postToPath with a
 * fixed path, and the base class does the HTTP POST and dispatches any reply messages.
 */
package unnamed;

import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.SessionStopEvent;

/**
 * Posts command messages to their service paths on the server.
 */
public final class CommandPostHandler extends HttpPostHandler {

    /**
     * serverBaseUrl is later joined to each path by plain concatenation, so a trailing slash on it
     * yields a double slash before "message".
     */
    public CommandPostHandler(final MessageStation dispatcher, final String serverBaseUrl) {
        super(dispatcher, serverBaseUrl);
    }

    @Override
    public final void handle(final PingCommand ping) {
        postToPath(ping, "/message/ping");
    }

    @Override
    public final void handle(final SessionStartCommand sessionStartCommand) {
        postToPath(sessionStartCommand, "/message/sessionstart");
    }

    @Override
    public final void handle(final SessionStopEvent sessionStopEvent) {
        postToPath(sessionStopEvent, "/message/sessionstop");
    }

    @Override
    public final void handle(final ValidateGooglePlayPurchaseCommand validateGooglePlayPurchaseCommand) {
        postToPath(validateGooglePlayPurchaseCommand, "/message/validate");
    }
}
