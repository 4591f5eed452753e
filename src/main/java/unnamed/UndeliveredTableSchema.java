/*
 * Creates the undelivered table keyed by purchaseId, with userId and JSON purchase text columns;
 * upgradeTables makes no change for any version.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class UndeliveredTableSchema implements DatabaseSchemaStep
{
    public UndeliveredTableSchema()
    {
    }

    @Override
    public final void createTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE undelivered(purchaseId TEXT PRIMARY KEY, userId TEXT, purchase TEXT)");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
