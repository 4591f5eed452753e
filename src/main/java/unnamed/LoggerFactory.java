/*
 * Static entry point for loggers. Each overload reduces its argument to a name and asks the
 * factory held by LoggerFactoryHolder's instance for that name's logger.
 */
package unnamed;

/**
 * Hands out loggers from the factory LoggerFactoryHolder holds.
 */
public final class LoggerFactory {

    /**
     * Not instantiable; all access is static.
     */
    private LoggerFactory() {
    }

    /**
     * @return the logger named after the calling class
     */
    public static Logger getLogger() {
        // Element 0 is this method, element 1 its caller.
        return getLogger(new Throwable().getStackTrace()[1].getClassName());
    }

    public static Logger getLogger(final Class<?> type) {
        return getLogger(type.getName());
    }

    public static Logger getLogger(final String name) {
        return LoggerFactoryHolder.getInstance().getFactory().getLogger(name);
    }
}
