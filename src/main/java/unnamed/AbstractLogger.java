/*
 * Adds a two-argument error to the named logger base that renders the throwable's stack trace as
 * text and logs it together with the message.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base of the loggers. Logging an error with a throwable goes through {@link #error(String)},
 * so a logger that drops errors drops these too.
 */
public abstract class AbstractLogger extends NamedLoggerBase {

    private static final long serialVersionUID = 1L;

    /**
     * The message is followed by the throwable's stack trace.
     */
    public void error(final String message, final Throwable error) {
        final StringWriter stackTrace = new StringWriter();
        // A null throwable makes this throw NullPointerException before anything is logged.
        error.printStackTrace(new PrintWriter(stackTrace));
        error(message + "\n" + stackTrace);
    }
}
