package unnamed;

/**
 * A NOP implementation of {@link Logger} which does nothing.
 * 
 */
public final class NopLogger extends AbstractLogger {
    private static final long serialVersionUID = -517220405410904473L;
    /**
     * One shared instance is handed out by every factory that gives a no-op logger. All its
     * logging methods discard their input.
     */
    public static final NopLogger INSTANCE = new NopLogger();
	/**
	 *  No impl.
	 */
	protected NopLogger() {
	}

	/**
	 *  {@inheritDoc}
	 */
	public final String getName() {
		// The name stays fixed whatever name the logger was requested under.
		return "NOP";
	}

	/**
	 *  {@inheritDoc}
	 */
	public final void trace() {
	}

	/**
	 *  {@inheritDoc}
	 */
	public final void debug(String message, Object arg) {
	}

	/**
	 *  {@inheritDoc}
	 */
	public final void info(String message, Object[] args) {
	}

	/**
	 *  {@inheritDoc}
	 */
	public final void warn(String message) {
	}

	/**
	 *  {@inheritDoc}
	 */
	public final void warn(String message, Object arg) {
	}

	/**
	 *  {@inheritDoc}
	 */
	public final void warn(String message, Throwable error) {
	}

	/**
	 *  {@inheritDoc}
	 */
	public final void error(String message) {
	}
}
