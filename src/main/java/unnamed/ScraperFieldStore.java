/*
 * Compares a freshly scraped value with the one stored under the same field name and writes the
 * new value back. Callers get a changed-or-not answer for each field. All work goes through the
 * writable database of one shared SQLiteOpenHelper.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Remembers the last scraped value of each field in the "scraperFields" table, so scrapers can tell
 * whether anything changed since the previous session.
 */
final class ScraperFieldStore {

    private final SQLiteOpenHelper database;

    ScraperFieldStore(SQLiteOpenHelper database) {
        this.database = database;
    }

    /**
     * Stores the value of the field and returns true when it differs from the stored one (a field
     * never stored counts as changed). A null value is stored as null.
     */
    final boolean saveField(String field, String value) {
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = db.query("scraperFields", new String[]{"value"}, "field=?",
                new String[]{field}, null, null, null);
        // The finally block closes the cursor on the early return too.
        try {
            if (cursor.moveToFirst()) {
                String stored = cursor.getString(0);
                // A stored null matches only a null value. Stored "a" against "a" is unchanged,
                // while stored null against "a" is changed.
                if (stored == null ? value == null : stored.equals(value)) {
                    return false;
                }
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("field", field);
        values.put("value", value);
        long ret = db.insertWithOnConflict("scraperFields", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A failed write returns -1 and is only logged; the method still returns true.
        if (ret == -1) {
            Log.w(PricingSdk.LOG_TAG, "Error writing scraper field: " + field);
        }
        return true;
    }
}
