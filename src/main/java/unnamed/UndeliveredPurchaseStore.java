/*
 * Reads one user's undelivered purchases from the SQLite "undelivered" table. The UserId is
 * serialised to JSON with Gson and matched against the userId column, and each row's purchase
 * column is parsed back into an UndeliveredPurchase. Rows that fail to parse are skipped rather
 * than stopping the read.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public final class UndeliveredPurchaseStore
{
    SQLiteOpenHelper helper;

    public UndeliveredPurchaseStore(SQLiteOpenHelper dbHelper)
    {
        helper = dbHelper;
    }

    final List<UndeliveredPurchase> getUndeliveredPurchases(UserId userId) {
        try
        {
            // The lookup key is the JSON form of the UserId, so rows only match if they were
            // written with the same Gson serialisation.
            return queryUndelivered(GsonMapper.getInstance().toJson(userId));
        }
        catch (JsonIOException e)
        {
            Log.w(PricingSdk.LOG_TAG, "readUndeliveredPurchases JSonIOException");
        }
        // A JSON failure returns null, while a user with no rows gets an empty list.
        return null;
    }

    private List<UndeliveredPurchase> queryUndelivered(String userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("undelivered", new String[] { "purchase" }, "userId=?", new String[] { userId }, null, null, null);
        try
        {
            return readPurchases(cursor);
        }
        finally
        {
            // The cursor is closed even when reading throws.
            cursor.close();
        }
    }

    private static List<UndeliveredPurchase> readPurchases(Cursor cursor) {
        List<UndeliveredPurchase> result = new ArrayList<UndeliveredPurchase>();
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UndeliveredPurchase p = parsePurchase(cursor.getString(0));
            if (p != null) {
                result.add(p);
            }
            cursor.moveToNext();
        }
        return result;
    }

    private static UndeliveredPurchase parsePurchase(String data) {
        try
        {
            return GsonMapper.getInstance().fromJson(data, UndeliveredPurchase.class);
        }
        catch (JsonSyntaxException e)
        {
            Log.w(PricingSdk.LOG_TAG, "createPurchase JsonSyntaxException");
        }
        catch (JsonIOException e)
        {
            Log.w(PricingSdk.LOG_TAG, "create Purchase JsonIOException");
        }
        catch (JsonParseException e)
        {
            Log.w(PricingSdk.LOG_TAG, "create Purchase JsonParseException");
        }
        // Reached after any of the three Gson exceptions is logged; the caller drops this row.
        return null;
    }
}
