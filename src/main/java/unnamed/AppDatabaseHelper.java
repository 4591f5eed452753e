/*
 * Builds and migrates the app's SQLite schema. The constructor fixes an ordered list of schema
 * steps. onCreate creates four tables directly and then calls createTables on each step in list
 * order. onUpgrade drops the session table, adds the character stat columns when the upgrade
 * crosses version 11, and then passes the same version range to each step's upgradeTables.
 * SQLiteOpenHelper decides which of the two runs by comparing the stored version with the one
 * given to super.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
    private int version;
    /**
     * Both onCreate and onUpgrade walk this list in insertion order. A table group that is not
     * added here is never created or migrated.
     */
    private List<DatabaseSchemaStep> steps;

    public AppDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.version = version;
        this.steps = new ArrayList<DatabaseSchemaStep>();
        this.steps.add(new GrantsTable());
        this.steps.add(new InstallationTable());
        this.steps.add(new PackagesTable());
        this.steps.add(new ScraperFieldsTable());
        this.steps.add(new WalletTable());
        this.steps.add(new PurchaseSchema());
        this.steps.add(new UndeliveredTableSchema());
        this.steps.add(new SequenceTable());
        this.steps.add(new SubscriptionsTable());
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.i(PricingSdk.LOG_TAG, "Creating database: Current version " + this.version);
        db.execSQL("CREATE TABLE application(" + "packageName TEXT PRIMARY KEY, " + "systemApp INT, " + "versionName TEXT" + ")");
        // Fresh installs get health, level and xp here, so they match databases that were upgraded
        // past version 10.
        db.execSQL("CREATE TABLE character(" + "user_id TEXT NOT NULL, " + "name TEXT NOT NULL, " + "profession TEXT, " + "race TEXT, " +
                "health INTEGER, " + "level INTEGER, " + "xp INTEGER, " + "PRIMARY KEY(user_id, name)" + ")");
        db.execSQL("CREATE TABLE user(" + "user_id STRING PRIMARY KEY, " + "birthday INTEGER, " + "gender TEXT, " +
		 "registered INTEGER, "
                + "disabled INTEGER)");
        db.execSQL("CREATE TABLE tags(" + "value TEXT NOT NULL, " + "user_id TEXT NOT NULL, " + "PRIMARY KEY(user_id, value)" + ")");
        for (DatabaseSchemaStep step : this.steps) {
            step.createTables(db);
        }
        Log.i(PricingSdk.LOG_TAG, "Database creation complete");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(PricingSdk.LOG_TAG, "Upgrading database: Old version " + oldVersion + ", new version " + newVersion);
        // Runs on every upgrade, whatever the versions. IF EXISTS keeps it from failing when the
        // table is already gone.
        db.execSQL("DROP TABLE IF EXISTS session");
        // For example, 9→12 adds the three columns, while 11→12 skips them because they already
        // exist.
        if (oldVersion <= 10 && newVersion >= 11) {
            db.execSQL("ALTER TABLE character ADD COLUMN health INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE character ADD COLUMN level INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE character ADD COLUMN xp INTEGER DEFAULT 0");
        }
        for (DatabaseSchemaStep step : this.steps) {
            step.upgradeTables(db, oldVersion, newVersion);
        }
        Log.i(PricingSdk.LOG_TAG, "Database upgrade complete");
    }
}
