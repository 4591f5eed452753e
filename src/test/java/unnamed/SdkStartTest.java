/*
 * Checks how the SDK starts under Robolectric. The application's own startup initializes the
 * Facebook SDK. Pricing.init reads default.json, creates the user, tags and character tables and
 * starts PricingService. Public calls made before init only log an error. Each test opens a
 * TestSdk without starting the SDK, so init runs inside the test, and closing it clears the
 * singleton for the next test. When the assets lack default.json, the config comes from
 * assets/default.json inside the main OBB that writeObb builds in emulated external storage, and a
 * config without a program id still loads but starts no service.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.dormevo.api.Pricing;
import com.dormevo.service.PricingService;
import com.facebook.FacebookSdk;
import com.norrorex.UnityApplicationWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void appStartInitializesFacebook() throws Exception {
        try (TestSdk sdk = TestSdk.standInsOnly()) {
            // Robolectric creates the application before the test body runs, so by now its startup
            // has handed this exact instance to FacebookSdk as the application context.
            assertTrue(sdk.app instanceof UnityApplicationWrapper);
            assertSame(sdk.app, FacebookSdk.getApplicationContext());
        }
    }

    @Test
    public void initReadsDefaultJsonBuildsTheDatabaseAndStartsTheService() throws Exception {
        try (TestSdk sdk = TestSdk.standInsOnly()) {
            Pricing.init(sdk.app);
            // classic-deluxe is the programId in the assets' default.json, and the OBB tests below
            // rewrite that same text.
            assertEquals("classic-deluxe", PricingSdk.getInstance().getConfig().getProgramId());
            assertEquals(PricingService.class.getName(), serviceStarted(sdk).getComponent().getClassName());
            // Only tables named in the IN list are counted, so a count of 3 means each of the
            // three exists after init.
            try (Cursor tables = PricingSdk.getInstance().getDatabase().getReadableDatabase().rawQuery(
                    "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('user', 'tags', 'character')",
                    null)) {
                assertEquals(3, tables.getCount());
            }
        }
    }

    @Test
    public void publicCallsBeforeInitOnlyLog() throws Exception {
        try (TestSdk sdk = TestSdk.standInsOnly()) {
            // Logs left by TestSdk setup or earlier tests are cleared, so only the two calls below
            // are counted.
            ShadowLog.clear();
            Pricing.offScreen(true);
            Pricing.onScreen();
            // The calls must not create the singleton as a side effect.
            assertNull(PricingSdk.instance);
            // Each call logs exactly one error with this message, so two calls give a count of 2.
            long nullLogs = ShadowLog.getLogsForTag(PricingSdk.LOG_TAG).stream()
                    .filter(log -> log.type == Log.ERROR && log.msg.equals("PricingSingleton instance is null"))
                    .count();
            assertEquals(2, nullLogs);
        }
    }

    /** Assets lacking default.json: a stored entry of the main OBB is read. */
    @Test
    public void defaultJsonFromStoredObbEntry() throws Exception {
        try (TestSdk sdk = TestSdk.standInsOnly()) {
            // Renaming the program id in the OBB copy proves the value was read from the OBB and
            // not from the assets.
            writeObb(sdk, defaultJson(sdk).replace("classic-deluxe", "obb-program"), ZipEntry.STORED);
            // withoutAssets hides default.json but keeps the package name and package manager that
            // the OBB path is built from.
            Pricing.init(withoutAssets(sdk));
            assertEquals("obb-program", PricingSdk.getInstance().getConfig().getProgramId());
            assertEquals(PricingService.class.getName(), serviceStarted(sdk).getComponent().getClassName());
        }
    }

    /** A deflated OBB entry is read too; without a program id the service is not started. */
    @Test
    public void deflatedObbEntryWithoutProgramIdStartsNoService() throws Exception {
        try (TestSdk sdk = TestSdk.standInsOnly()) {
            // Removing the whole programId line, trailing comma included, keeps the JSON valid.
            writeObb(sdk, defaultJson(sdk).replace("\"programId\": \"classic-deluxe\",", ""), ZipEntry.DEFLATED);
            Pricing.init(withoutAssets(sdk));
            // The billing country SKU being read shows that the deflated entry was parsed.
            assertEquals("billing.country", PricingSdk.getInstance().getConfig().getBillingCountrySku());
            assertNull(PricingSdk.getInstance().getConfig().getProgramId());
            assertNull(shadowOf(sdk.app).peekNextStartedService());
        }
    }

    /**
     * peekNextStartedService leaves the intent in Robolectric's queue, so a second call sees the
     * same intent.
     */
    private static Intent serviceStarted(TestSdk sdk) {
        Intent intent = shadowOf(sdk.app).peekNextStartedService();
        assertTrue("a service was started", intent != null);
        return intent;
    }

    /**
     * Reads the packaged default.json as UTF-8 text so tests can edit a copy of it.
     */
    private static String defaultJson(TestSdk sdk) throws Exception {
        try (InputStream in = sdk.app.getAssets().open("default.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The app's context as the SDK sees it, with assets that hold no default.json. */
    private static Context withoutAssets(TestSdk sdk) {
        // Assets reached through getResources() now come from the system resources, which have no
        // default.json, and getApplicationContext returns the wrapper itself so code that switches
        // to the application context keeps this override.
        return new ContextWrapper(sdk.app) {
            @Override
            public Resources getResources() {
                return Resources.getSystem();
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    /** Writes <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb. */
    private static void writeObb(TestSdk sdk, String json, int method) throws Exception {
        // The emulated external storage is marked mounted so the OBB directory can be created and
        // found.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = sdk.app.getPackageName();
        // The OBB file name embeds the installed versionCode, so it must match what the package
        // manager reports.
        int versionCode = sdk.app.getPackageManager().getPackageInfo(name, 0).versionCode;
        File directory = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + name);
        assertTrue(directory.isDirectory() || directory.mkdirs());
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ZipEntry entry = new ZipEntry("assets/default.json");
        entry.setMethod(method);
        // A STORED entry must carry its size and CRC before putNextEntry, or ZipOutputStream
        // throws a ZipException; for DEFLATED entries these are computed when the entry is closed.
        if (method == ZipEntry.STORED) {
            CRC32 crc = new CRC32();
            crc.update(bytes);
            entry.setSize(bytes.length);
            entry.setCrc(crc.getValue());
        }
        File obb = new File(directory, "main." + versionCode + "." + name + ".obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // A one-byte first entry puts default.json at a nonzero offset, so the reader must
            // find it by name rather than take the first entry.
            zip.putNextEntry(new ZipEntry("assets/other.txt"));
            zip.write(1);
            zip.putNextEntry(entry);
            zip.write(bytes);
            zip.closeEntry();
        }
    }
}
