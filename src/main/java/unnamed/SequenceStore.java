/*
 * Persistent counter kept as a sequenceId value in the sequence table. Each nextSequence call
 * reads the value and writes it back inside a transaction. On an empty table it inserts 0 and
 * returns 0. Otherwise it stores and returns the first row's value plus one.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class SequenceStore {

    private SQLiteOpenHelper database;

    SequenceStore(SQLiteOpenHelper database) {
        this.database = database;
    }

    final Long nextSequence() {
        Long nextSequence;

        SQLiteDatabase db = database.getWritableDatabase();
        // The query has no selection, so the first row returned is used, and the update below has
        // no where clause, so it sets every row.
        Cursor c = db.query("sequence", new String[]{"sequenceId"}, null, null, null, null, null);
        try {
            db.beginTransaction();
            if (!c.moveToFirst()) {
                // Example: the first call on an empty table stores 0 and returns 0; the next call
                // reads 0, stores 1 and returns 1.
                long sequence = 0;
                ContentValues values = new ContentValues();
                values.put("sequenceId", sequence);
                long insert = db.insert("sequence", null, values);
                if (insert == -1) {
                    Log.w(PricingSdk.LOG_TAG, "Error inserting initial sequence");
                }
                nextSequence = sequence;
                db.setTransactionSuccessful();
            } else {
                long sequence = c.getLong(0);
                sequence++;
                ContentValues values = new ContentValues();
                values.put("sequenceId", sequence);
                long updated = db.update("sequence", values, null, null);
                // Write failures only log, and the computed value is returned either way.
                if (updated <= 0) {
                    Log.w(PricingSdk.LOG_TAG, "Error updating sequence");
                }
                nextSequence = sequence;
                db.setTransactionSuccessful();
            }
        } finally {
            // Runs in finally, so the cursor is closed and the transaction ended on every path; if
            // setTransactionSuccessful was not reached, endTransaction rolls the writes back.
            c.close();
            db.endTransaction();
        }

        return nextSequence;
    }


}
