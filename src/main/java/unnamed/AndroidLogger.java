package unnamed;

import android.util.Log;

/**
 * An implementation of {@link Logger} that delegates calls to the Android logging service.
 *
 */
public final class AndroidLogger extends AbstractLogger {

	private static final long serialVersionUID = -1227274521521287937L;

	/**
	 * Creates one for the given name.
	 *
	 * @param name the name
	 */
	AndroidLogger(String name) {
		this.name = name;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void trace() {
	}

	/**
	 * {@inheritDoc}
	 */
	public final void debug(final String message, final Object arg) {
		// formatted only, nothing is written to the log
		format(message, arg, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void info(final String message, final Object[] args) {
		// formatted only, nothing is written to the log
		MessageFormatter.format(message, args).getMessage();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void warn(final String message) {
		// The tag is the name chosen by the factory, at most 23 characters long.
		Log.w(this.name, message);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void warn(final String message, final Object arg) {
		Log.w(this.name, format(message, arg, null));
	}

	/**
	 * Log.w with a throwable also writes its stack trace.
	 */
	public final void warn(final String message, final Throwable error) {
		Log.w(this.name, message, error);
	}
	/**
	 * {@inheritDoc}
	 */
	public final void error(final String message) {
		Log.e(this.name, message);
	}
	
	// Format using the SLF4J format operation.
	private static String format(String message, Object arg, Object arg2) {
		// This always passes a two-element array, so the last argument here is arg2. It is null in
		// every shown call, so arg itself is never split off as a throwable. Example:
		// format("v={}", 5, null) gives "v=5".
		return MessageFormatter.format(message, new Object[] { arg, arg2 })
				.getMessage();
	}
}
