package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory that records all the names it is given and hands out the NOP logger.
 *
 */
public final class RecordingLoggerFactory implements LoggerProvider {
	final List names = new ArrayList();

	public final Logger getLogger(String name) {
		// The list is guarded by its own lock, so concurrent getLogger calls do not corrupt it.
		synchronized(names) {
			names.add(name);
		}

		return NopLogger.INSTANCE;
	}
	
	public final List getNames() {
		// A copy is taken under the lock, so callers can iterate it while other threads keep
		// adding names.
		List result = new ArrayList();
		synchronized(names) {
			result.addAll(names);
		}
		return result;
	}
}
