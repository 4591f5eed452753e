/*
 * Reads the installation id from the installation table row with pk 0 and returns null when that
 * row is absent.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class InstallationIdStore {

    /**
     * Package-visible so that InstallationIdInterceptor can get a writable database from the same
     * helper for its insert.
     */
    SQLiteOpenHelper openHelper;

    InstallationIdStore(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    final String readInstallationId() {
        String installationId = null;

        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor cursor = database
                .query("installation", new String[]{"identity"}, "pk=0", null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                Log.i(PricingSdk.LOG_TAG, "No installationId found");
            } else {
                installationId = cursor.getString(0);
            }
        } finally {
            // Closed in finally so the cursor is released even if getString throws.
            cursor.close();
        }

        return installationId;
    }
}
