package unnamed;

import android.content.Context;

import com.dormevo.messages.payload.UserId;

/**
 * <code>SessionContext</code> pairs an <code>Android Context</code> with the <code>UserId</code> it belongs to.
 */
final class SessionContext {

	Context context;
	UserId userId;
	
	/**
	 * Both values are stored as given, with no null check.
	 */
	SessionContext(Context context, UserId userId) {
		this.context = context;
		this.userId = userId;
	}
}
