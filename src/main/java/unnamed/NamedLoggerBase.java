package unnamed;

import java.io.Serializable;

abstract class NamedLoggerBase implements Logger, Serializable
{
	private static final long serialVersionUID = 7535258609338176893L;

	protected String name;

	public String getName()
	{
		return name;
	}

	/**
	 * On deserialization the instance is replaced by the logger LoggerFactory gives for the same name.
	 */
	protected Object readResolve()
	{
		return LoggerFactory.getLogger(getName());
	}
}
