/*
 * Creates the one-column sequence table on install. On upgrade it creates the same table when the
 * upgrade crosses into version 12, so upgraded databases match fresh ones.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class SequenceTable implements DatabaseSchemaStep {
    SequenceTable() {
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("" + "CREATE TABLE sequence(" + "sequenceId INTEGER" + ")");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, 11→12 or 10→13 creates the table, while 12→13 skips it. Running the plain
        // CREATE again on an existing table would fail.
        if (oldVersion <= 11 && newVersion >= 12) {
            db.execSQL("CREATE TABLE sequence(" + "sequenceId INTEGER" + ")");
        }
    }
}
