package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevo.api.ReferenceCode;
import com.dormevo.messages.payload.UserId;

/**
 * A store for the user's currency balances. Stores balances per player and per currencyId in the
 * local "wallet" table.
 */
public final class BalanceStore {
    private SQLiteOpenHelper dbHelper;

    public BalanceStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Gets the balance for the given user and currency or zero if the user has never had the
     * currency.
     *
     * @param userId the user id
     * @param currencyId the currency id for which we want the balance
     *
     * @return the balance
     */
    final int getBalance(UserId userId, ReferenceCode currencyId) {

        // A read-only query, so the readable database is enough.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "userId=? and currencyId=?";
        // Both keys are bound as text. The currency is matched by the string form of its
        // getValue().
        String[] whereArgs = new String[]{UserKeys.toKey(userId), String.valueOf(currencyId.getValue())};
        Cursor cursor = db.query("wallet", new String[]{"balance"}, where, whereArgs, null, null, null);
        try {
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                int balance = cursor.getInt(0);
                return balance;
            } else {
                // A missing row reads as zero, so callers cannot tell "never had it" from "balance
                // is zero".
                return 0;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Sets the balance for the given user and currency. This replaces the balance the given user and
     * currency, or adds it if it was not there originally.
     *
     * @param userId the user id
     * @param currencyId the currency for which we want the balance.
     * @param balance the balance
     */
    final void setBalance(UserId userId, ReferenceCode currencyId, int balance) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String userKey = UserKeys.toKey(userId);
        ContentValues cv = new ContentValues();
        cv.put("userId", userKey);
        cv.put("currencyId", currencyId.getValue());
        cv.put("balance", balance);
        // The row is replaced only if a uniqueness constraint on the table conflicts. A -1 return
        // is logged, and the caller gets no signal.
        long ret = db.insertWithOnConflict("wallet", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        if (ret == -1) {
            Log.w(PricingSdk.LOG_TAG, "Error writing balance: " + userKey + ", ret=" + ret);
        }
    }
}
