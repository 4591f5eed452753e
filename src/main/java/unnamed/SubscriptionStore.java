/*
 * Compares a map of subscription order ids to auto-renewing flags against rows in the
 * subscriptions table, and writes that map back. getChangedSubscriptions only reads and
 * saveSubscriptions only writes, so a caller reports the changed entries and then saves them;
 * until it saves, the same entries keep coming back as changed. Flags are stored as 1 or 0 in the
 * autorenewing column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the auto-renewing flag of each subscription order in the "subscriptions" table, so
 * only new or changed subscriptions are reported.
 */
public final class SubscriptionStore {

    private final SQLiteOpenHelper database;

    public SubscriptionStore(SQLiteOpenHelper database) {
        this.database = database;
    }

    /**
     * Returns the entries of the given order id to auto-renewing map that are not stored, or
     * stored with another flag.
     */
    final Map<String, Boolean> getChangedSubscriptions(Map<String, Boolean> subscriptions) {
        Map<String, Boolean> changed = new HashMap<String, Boolean>();
        SQLiteDatabase db = database.getReadableDatabase();
        for (Map.Entry<String, Boolean> entry : subscriptions.entrySet()) {
            // One query per entry, matching on the order id; any nonzero stored value reads as
            // true.
            Cursor cursor = db.query("subscriptions", new String[]{"autorenewing"},
                    "subscriptionOrderId=?", new String[]{entry.getKey()}, null, null, null);
            try {
                // No row, or a flag that differs: a stored 1 with a given false counts as changed,
                // a stored 0 with false does not.
                if (!cursor.moveToFirst() || (cursor.getInt(0) != 0) != entry.getValue().booleanValue()) {
                    changed.put(entry.getKey(), entry.getValue());
                }
            } finally {
                cursor.close();
            }
        }
        return changed;
    }

    /**
     * Stores the flag of each order id, replacing what was stored.
     */
    final void saveSubscriptions(Map<String, Boolean> subscriptions) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (Map.Entry<String, Boolean> entry : subscriptions.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("subscriptionOrderId", entry.getKey());
            values.put("autorenewing", entry.getValue().booleanValue() ? 1 : 0);
            // Each row is its own insert with no surrounding transaction, so a failure leaves
            // earlier rows written; a failed row is only logged and the loop goes on.
            long ret = db.insertWithOnConflict("subscriptions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (ret == -1) {
                Log.w(PricingSdk.LOG_TAG, "Error writing subscription: " + entry.getKey());
            }
        }
    }
}
