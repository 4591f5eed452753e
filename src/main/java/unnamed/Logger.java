/*
 * Logging interface the other classes write through. LoggerFactory supplies implementations by
 * name.
 */
package unnamed;

/**
 * The logging calls used in these classes. Messages may hold "{}" placeholders, filled in by
 * MessageFormatter.
 */
public interface Logger {

    /**
     * @return the name this logger was created for
     */
    String getName();

    /**
     * Marks a trace point; nothing is passed to it.
     */
    void trace();

    void debug(String message, Object arg);

    /**
     * Several placeholder values are passed together as one array.
     */
    void info(String message, Object[] args);

    void warn(String message);

    void warn(String message, Object arg);

    /**
     * Unlike warn(String, Object), the second argument here is a throwable rather than a
     * placeholder value.
     */
    void warn(String message, Throwable error);

    void error(String message);

    /**
     * Logs the message together with the throwable.
     */
    void error(String message, Throwable error);
}
