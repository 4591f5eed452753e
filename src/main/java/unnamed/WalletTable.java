/*
 * Creates the wallet table, whose composite primary key allows one balance per user and currency
 * pair; upgradeTables does nothing at any version.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class WalletTable implements DatabaseSchemaStep {
    WalletTable() {
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wallet(" +
                          "userId TEXT NOT NULL, " + "currencyId TEXT NOT NULL, " + "balance INT, " +
                          "PRIMARY KEY (userId, currencyId)" + ")");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
