/*
 * Keeps one "initialGrant" row per user in the grants table, keyed by the user id's JSON text from
 * UserKeys. saveInitialGrant inserts the row with both flags false and the grant JSON. setRedeemed
 * and setConsumed update one flag, and isFlagSet and loadGrant read values back. Updates and reads
 * match only an existing row. Before saveInitialGrant, updates log a count of 0, isFlagSet returns
 * false and loadGrant returns null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevo.api.Grant;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public final class GrantStore {
    private SQLiteOpenHelper dbHelper;

    public GrantStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    final void setRedeemed(UserId userId, boolean redeemed) {
        updateGrantFlag(userId, "redeemed", redeemed ? 1 : 0);
    }

    final void setConsumed(UserId userId, boolean consumed) {
        updateGrantFlag(userId, "consumed", consumed ? 1 : 0);
    }

    final void saveInitialGrant(UserId userId, Grant grant) {
        // A null grant, or one that fails to serialize, is stored as an empty string, which
        // loadRedeemedGrantJson reads back as no value.
        String grantJson = "";
        if (grant != null) {
            try {
                grantJson = GsonMapper.getInstance().toJson(grant);
            } catch (JsonIOException e) {
                Log.w(PricingSdk.LOG_TAG, "JsonIOException saving grant");
            }
        }
        String userIdJson = UserKeys.toKey(userId);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userId", userIdJson);
        cv.put("grantId", "initialGrant");
        // Android binds Boolean values as integers, so these read back as 0 in isFlagSet.
        cv.put("redeemed", Boolean.valueOf(false));
        cv.put("consumed", Boolean.valueOf(false));
        cv.put("redeemedGrant", grantJson);
        // userId is the primary key, so a second insert for the same user returns -1 and is only
        // logged; the existing row is left unchanged.
        if (db.insert("grants", null, cv) == -1) {
            Log.w(PricingSdk.LOG_TAG, "Error inserting initial grant state");
        }
    }

    private void updateGrantFlag(UserId userId, String columnId, int value) {
        ContentValues cv = new ContentValues();
        cv.put(columnId, Integer.valueOf(value));
        int updateCount = this.dbHelper.getWritableDatabase().update(
                "grants", cv, "userId=? and grantId='initialGrant'",
                new String[]{String.valueOf(UserKeys.toKey(userId))});
        // A count of 0 means the user has no row yet; it is logged, not thrown.
        if (updateCount != 1) {
            Log.w(PricingSdk.LOG_TAG, "Unexpected update result: " + updateCount);
        }
    }

    /**
     * A missing row or empty JSON gives Gson a null string, which yields null. JsonSyntaxException
     * and JsonIOException are subclasses of JsonParseException, so they must be caught before it.
     */
    final Grant loadGrant(UserId userId) {
        String json = loadRedeemedGrantJson(userId);
        try {
            return GsonMapper.getInstance().fromJson(json, Grant.class);
        } catch (JsonSyntaxException e) {
            Log.w(PricingSdk.LOG_TAG, "JsonSyntaxException reading grant");
            return null;
        } catch (JsonIOException e) {
            Log.w(PricingSdk.LOG_TAG, "JsonIOException reading grant");
            return null;
        } catch (JsonParseException e) {
            Log.w(PricingSdk.LOG_TAG, "JsonParseException reading grant");
            return null;
        }
    }

    private String loadRedeemedGrantJson(UserId userId) {
        Cursor cursor = queryGrantColumn(UserKeys.toKey(userId), "redeemedGrant");
        String currentVal = null;
        try {
            // With no row, currentVal stays null. The finally block closes the cursor even if
            // reading throws.
            if (cursor.moveToFirst()) {
                String dbVal = cursor.getString(0);
                if (!dbVal.isEmpty()) {
                    currentVal = dbVal;
                }
            }
        } finally {
            cursor.close();
        }
        return currentVal;
    }

    final boolean isFlagSet(UserId userId, String flag) {
        boolean value = false;
        Cursor c = queryGrantColumn(UserKeys.toKey(userId), flag);
        try {
            if (c.moveToFirst()) {
                // Any nonzero value counts as set; a missing row reads as false.
                value = c.getInt(0) != 0;
            }
        } finally {
            c.close();
        }
        return value;
    }

    /**
     * The projection holds a single column, which is why callers read index 0.
     */
    private Cursor queryGrantColumn(String userKey, String column) {
        return this.dbHelper.getReadableDatabase().query(
                "grants", new String[]{column}, "userId=? and grantId='initialGrant'",
                new String[]{String.valueOf(userKey)}, null, null,
                null);
    }
}
