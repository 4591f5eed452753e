package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class AndroidLoggerFactory implements LoggerProvider
{
	/**
	* The map to use to store created Androidloggers against their name.
	*/
	private final Map<String, AndroidLogger> loggers;
	
	public AndroidLoggerFactory() {
		loggers = new HashMap<String, AndroidLogger>();
	}
	
	/* (non-Javadoc)
	 * @see unnamed.LoggerProvider#getLogger(java.lang.String)
	 */
	public final Logger getLogger(String name) {
		return createLogger(name);
	}
	
	/**
	 * Create a named AndroidLogger for the given name. Copes with the limit on the tag 
	 * length in Android.
	 *
	 * @param name the requested name
	 * @return the Android logger
	 */
	private AndroidLogger createLogger(String name) {
		// Example: "org.sample.network.HttpClient" (29 characters) becomes "o*.s*.n*.HttpClient"
		// (19).
		String logTag = name;

		// Names over 23 chars get shortened
		if (logTag != null && logTag.length() > 23) {
			StringTokenizer st = new StringTokenizer(name, ".");

			if (st.hasMoreTokens()) {
				StringBuilder buf = new StringBuilder();
				do {
					String fragment = st.nextToken();
					if (fragment.length() == 1) {
						// Single-character fragments are kept as they are
						buf.append(fragment).append('.');
					}
					else if (st.hasMoreTokens()) {
						buf.append(fragment.charAt(0)).append("*.");
					}
					else {
						// The last fragment is kept whole
						buf.append(fragment);
					}
				} while (st.hasMoreTokens());
				logTag = buf.toString();
			}
			
			// Still too long: cut it off
			if (logTag.length() > 23) {
				// The tag keeps 22 characters plus "*", so it is exactly 23.
				logTag = logTag.substring(0, 22) + "*";
			}
		}

		// Ensure only one AndroidLogger is created for each name
		synchronized(this) {
			// Loggers are keyed by the shortened tag. Two long names that shorten to the same tag
			// share one logger.
			AndroidLogger logger = loggers.get(logTag);

			if (logger == null) {
				// The rename is logged only once, when the logger for that tag is first created.
				if (!logTag.equals(name)) {
					Log.i(AndroidLoggerFactory.class.getSimpleName(),
						"Logger name '" + name + "' exceeds maximum length of 23 characters, using '" + logTag + "' instead.");
				}
				logger = new AndroidLogger(logTag);
				loggers.put(logTag, logger);
			}
			
			return logger;
		}
	}

}
