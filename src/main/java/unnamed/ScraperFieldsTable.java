/*
 * Creates the scraperFields table, holding one value text per unique field name; upgradeTables
 * does nothing at any version.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class ScraperFieldsTable implements DatabaseSchemaStep {
    ScraperFieldsTable() {
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("" + "CREATE TABLE scraperFields(" + "field TEXT PRIMARY KEY, "
                           + "value TEXT" + ")");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
