/*
 * Contract for one table group: create it on a fresh install and migrate it between versions.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseSchemaStep {
    void createTables(SQLiteDatabase db);

    void upgradeTables(SQLiteDatabase db, int currentVersion, int newVersion);
}
