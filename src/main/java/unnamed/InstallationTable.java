/*
 * Creates the installation table with an integer key and an identity text; upgradeTables does
 * nothing for any version range.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class InstallationTable implements DatabaseSchemaStep {
    InstallationTable() {
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE installation(" + "pk INTEGER PRIMARY KEY, " + "identity TEXT"
                + ")");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
