/*
 * Creates the purchases table with one row per sku, where PurchaseStore stores flowId, slot and
 * details as JSON text.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class PurchaseSchema implements DatabaseSchemaStep {
   @Override
   public final void createTables(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE purchases(sku TEXT PRIMARY KEY, flowId TEXT, paymentWallId TEXT, slot TEXT, details TEXT)");
   }

   @Override
   public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
   }
}
