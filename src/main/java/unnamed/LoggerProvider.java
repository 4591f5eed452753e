package unnamed;

/**
 * Gives the logger for a name.
 */
public interface LoggerProvider {

    /**
     * @param name the logger name, usually a class name
     * @return the logger for that name
     */
    Logger getLogger(String name);
}
