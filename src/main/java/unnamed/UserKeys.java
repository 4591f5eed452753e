/*
 * Turns a UserId into its JSON text with the shared Gson mapper. GrantStore stores and queries the
 * userId column with this text. On JsonIOException it logs and returns null.
 */
package unnamed;

import android.util.Log;

import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonIOException;

public final class UserKeys {
    public static String toKey(UserId userId) {
        String retVal = null;
        try {
            retVal = GsonMapper.getInstance().toJson(userId);
        } catch (JsonIOException e) {
            Log.w(PricingSdk.LOG_TAG, "JSonIOException creating UserId key");
        }
        return retVal;
    }
}
