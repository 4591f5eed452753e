package unnamed;

/**
 * Factory that always gives you a {@link NopLogger}.
 *
 */
public final class NopLoggerFactory implements LoggerProvider {

	/**
	 *  {@inheritDoc}
	 */
	public final Logger getLogger(String name) {
		// The name is ignored; every caller gets the same shared instance.
		return NopLogger.INSTANCE;
	}
}
