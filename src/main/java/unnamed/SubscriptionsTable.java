/*
 * Creates the subscriptions table keyed by order id, with an autorenewing integer. On upgrade it
 * creates the same table when the upgrade crosses into version 13.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class SubscriptionsTable implements DatabaseSchemaStep {
    public SubscriptionsTable() {
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("" + "CREATE TABLE subscriptions(" + "subscriptionOrderId TEXT PRIMARY KEY, "
                           + "autorenewing INTEGER" + ")");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, 12→13 creates it and 13→14 skips it. This DDL duplicates createTables, so
        // both must change together for fresh and upgraded databases to match.
        if (oldVersion <= 12 && newVersion >= 13) {
            db.execSQL("" + "CREATE TABLE subscriptions(" + "subscriptionOrderId TEXT PRIMARY KEY, "
                               + "autorenewing INTEGER" + ")");
        }
    }
}
