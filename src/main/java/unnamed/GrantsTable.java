/*
 * Creates the grants table that GrantStore uses; userId as primary key allows one row per user.
 * upgradeTables does nothing for any version range.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class GrantsTable implements DatabaseSchemaStep {
    GrantsTable() {
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE grants(" +
                "userId TEXT PRIMARY KEY, " + "grantId TEXT, " +
                "redeemed INT, " + "consumed INT, " + "redeemedGrant TEXT" + ")");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
