/*
 * Creates the packages table keyed by packageId, with userId and package text; upgradeTables
 * leaves it unchanged on every version change.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class PackagesTable implements DatabaseSchemaStep {
    PackagesTable() {
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("" + "CREATE TABLE packages(" + "packageId TEXT PRIMARY KEY, "
                           + "userId TEXT, " + "package TEXT"
                           + ")"
		);
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
