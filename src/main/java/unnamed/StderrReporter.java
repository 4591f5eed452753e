package unnamed;

public final class StderrReporter {
	/**
	 * A simple implementation which reports the given error to standard
	 * error.
	 *
	 * It logs the error, along with the throwable's stacktrace.
	 *
	 * @param error the error to report somewhere.
	 */
	public static final void reportError(String error, Throwable throwable) {
		System.err.println(error);
		System.err.println("Reported exception:");
		// throwable must not be null. Its stack trace follows the two lines above on standard
		// error.
		throwable.printStackTrace();
	}
	
	/**
	 * Reports a message to standard error.
	 *
	 * @param message the error message to report somewhere.
	 */
	public static final void report(String message) {
		// The prefix matches the one MessageFormatter uses for its own stderr reports.
		System.err.println("SLF4J: " + message);
	}
}
