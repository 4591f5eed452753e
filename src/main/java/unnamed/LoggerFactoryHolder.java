package unnamed;

public final class LoggerFactoryHolder
{
	/**
	 * The instance is created during class initialization, so the factory exists before any caller
	 * can ask for it.
	 */
	private static final LoggerFactoryHolder INSTANCE = new LoggerFactoryHolder();

	/**
	 * Version of the SLF4J API this implementation targets.
	 */
	// to avoid constant folding by the compiler, this field must *not* be final
	public static String version = "1.6";
	
	private static final String FACTORY_CLASS_NAME;
	
	static {
		FACTORY_CLASS_NAME = AndroidLoggerFactory.class.getName();
	}

	private final LoggerProvider factory;

	/**
	 * @return the single instance
	 */
	public final static LoggerFactoryHolder getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Create a new factory.
	 */
	private LoggerFactoryHolder()
	{
		// The factory is always the Android-backed one, and it is built once for the whole
		// process.
		factory = new AndroidLoggerFactory();
	}

	/**
	 * @return the factory
	 */
	public final LoggerProvider getFactory()
	{
		return factory;
	}
}
