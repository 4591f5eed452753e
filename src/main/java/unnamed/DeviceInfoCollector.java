/*
 * Gathers device facts (build identifiers, wallet and market, time zone, display size and density,
 * total RAM, internal and external storage, screen size class and carrier names) and writes each
 * one twice: as a string field in the ScraperFieldStore and into a DeviceInfoBuilder. The store's
 * saveField reports a change through its boolean return, and those answers are ORed into the
 * changed flag during a scrape. Only when at least one field changed does scrape place the built
 * DeviceInfo in the ScrapeResult, so an unchanged device leaves result.deviceInfo as it was.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.dormevo.messages.kinds.AndroidScreenSizeKind;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.builder.DeviceInfoBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrape the available values for {@link com.dormevo.messages.payload.DeviceInfo}.
 * 
 */
public final class DeviceInfoCollector implements Scraper {

    /**
     * Each value goes both to the field store and to the builder.
     * deviceInfo is published only if the store reports at least one field changed.
     */
    private static final int TOTAL_RAM_DIVISOR = 1024;
    /**
     * Compiled once in the constructor; it matches a meminfo line such as "MemTotal:   3895232
     * kB", capturing the number (3895232) in group 1 and the unit (kB) in group 2.
     */
    private Pattern memTotalPattern;

    private ScraperFieldStore sink;
    /**
     * Per-scrape flag, reset at the start of scrape and set by putInt and putString whenever the
     * store reports a changed field; it decides whether deviceInfo is published.
     */
    private boolean changed;
    private DeviceWallet wallet;
    private SystemServices systemServices;
    private final Context context;
    private MarketKind ecosystem;

    /**
     * Creates a new DeviceInfoCollector
     * 
     * @param sink
     *            - the datastore in which to put the data collected by the DeviceInfoCollector
     * @param systemServices
     *            - services to access system properties
     * @param wallet
     *            - the wallet (description) of the current game
     * @param ecosystem
     *            - the market the integration belongs to, e.g. Google Play
     * @param context
     *            - the context used to reach the telephony service
     */
    public DeviceInfoCollector(final ScraperFieldStore sink, final SystemServices systemServices,
            final DeviceWallet wallet, final MarketKind ecosystem, final Context context) {
        this.sink = sink;
        this.systemServices = systemServices;
        this.wallet = wallet;
        this.ecosystem = ecosystem;
        this.context = context;
        memTotalPattern = Pattern.compile("MemTotal:\\s+(\\d+)\\s+(\\w+)");
    }

    @Override
    public void scrape(final ScrapeResult result) {
        // Reset first so a change seen in an earlier scrape cannot publish deviceInfo for this
        // one.
        changed = false;
        DeviceInfoBuilder builder = new DeviceInfoBuilder();
        putString("manufacturer", Build.MANUFACTURER);
        builder.setManufacturer(Build.MANUFACTURER);
        putString("model", Build.MODEL);
        builder.setModel(Build.MODEL);
        putString("deviceBrand", Build.BRAND);
        builder.setDeviceBrand(Build.BRAND);
        putString("product", Build.PRODUCT);
        builder.setProduct(Build.PRODUCT);
        putString("osVersion", Build.VERSION.RELEASE);
        builder.setOsVersion(Build.VERSION.RELEASE);
        putInt("sdkVersion", Build.VERSION.SDK_INT);
        builder.setSdkVersion(Integer.toString(Build.VERSION.SDK_INT));
        putString("androidFingerprint", Build.FINGERPRINT);
        builder.setAndroidFingerprint(Build.FINGERPRINT);
        putString("androidDevice", Build.DEVICE);
        builder.setAndroidDevice(Build.DEVICE);
        putString("androidBoard", Build.BOARD);
        builder.setAndroidBoard(Build.BOARD);
        putString("androidDisplay", Build.DISPLAY);
        builder.setAndroidDisplay(Build.DISPLAY);
        putString("wallet", wallet.toString());
        builder.setWallet(wallet);
        putString("ecosystem", ecosystem.toString());
        builder.setEcosystem(ecosystem);

        // Timezone
        TimeZone defaultTimeZone = TimeZone.getDefault();
        // Offset at the current instant, so daylight saving is included, converted from
        // milliseconds to minutes; for example 3600000 ms gives 60 and -18000000 ms gives -300.
        int utcOffsetMinutes = (defaultTimeZone.getOffset(new Date().getTime())) / 1000 / 60;

        putString("timeZone", defaultTimeZone.getID());
        builder.setTimeZone(TimeZone.getDefault());
        putInt("utcOffsetMinutes", utcOffsetMinutes);
        builder.setUtcOffsetMinutes(utcOffsetMinutes);

        // screen size
        Display display = systemServices.getWindowManager().getDefaultDisplay();
        int screenWidthPixels = display.getWidth();
        int screenHeightPixels = display.getHeight();
        putInt("screenWidthPixels", screenWidthPixels);
        builder.setScreenWidthPixels(screenWidthPixels);
        putInt("screenHeightPixels", screenHeightPixels);
        builder.setScreenHeightPixels(screenHeightPixels);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        double xDpi = metrics.xdpi;
        builder.setXDpi(xDpi);
        // The builder receives the raw double while the store receives it rounded to two decimals,
        // so differences beyond the second decimal do not count as a change.
        putDecimal("xDpi", xDpi, 2);
        double yDpi = metrics.ydpi;
        builder.setYDpi(yDpi);
        putDecimal("yDpi", yDpi, 2);
        int densityDpi = metrics.densityDpi;
        builder.setDensityDpi(densityDpi);
        putInt("densityDpi", densityDpi);

        // RAM
        addTotalRam(builder);
        // memory
        File file = Environment.getDataDirectory();
        StatFs stats = new StatFs(file.getPath());
        int primaryStorageTotalInMB = getTotalStorageMB(stats);
        putInt("primaryStorageTotalInMB", primaryStorageTotalInMB);
        builder.setPrimaryStorageTotalInMB(primaryStorageTotalInMB);
        int primaryStorageFreeInMB = getFreeStorageMB(stats);
        putInt("primaryStorageFreeInMB", primaryStorageFreeInMB);
        builder.setPrimaryStorageFreeInMB(primaryStorageFreeInMB);

        // SD card
        File externalDirectory = Environment.getExternalStorageDirectory();
        StatFs externalStats = new StatFs(externalDirectory.getPath());
        int secondaryStorageTotalInMB = getTotalStorageMB(externalStats);
        putInt("secondaryStorageTotalInMB", secondaryStorageTotalInMB);
        builder.setSecondaryStorageTotalInMB(secondaryStorageTotalInMB);
        int secondaryStorageFreeInMB = getFreeStorageMB(externalStats);
        putInt("secondaryStorageFreeInMB", secondaryStorageFreeInMB);
        builder.setSecondaryStorageFreeInMB(secondaryStorageFreeInMB);

        int screenLayout = systemServices.getConfiguration().screenLayout;
        AndroidScreenSizeKind sizeGroup = getScreenSizeGroup(screenLayout);
        putString("screenSize", sizeGroup.name());
        builder.setAndroidScreenSize(sizeGroup);

        // The telephony manager is fetched from the context here rather than from systemServices.
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telMgr.getNetworkOperatorName();
        String mvnoName = telMgr.getSimOperatorName();
        putString("carrierName", carrierName);
        builder.setCarrierName(carrierName);
        putString("mvnoName", mvnoName);
        builder.setMvnoName(mvnoName);

        // write the object if anything has changed
        if (changed) {
            // With no changed field, result.deviceInfo is not assigned at all.
            result.deviceInfo = builder.build();
        }
    }

    /**
     * Reads /proc/meminfo up to the first line starting with MemTotal and records its size in
     * kilobytes. An IO failure, a missing line, a non-matching line or an unknown unit returns
     * without touching the store or the builder, so no totalRAMInKB field is written for that
     * scrape.
     */
    private void addTotalRam(DeviceInfoBuilder builder) {
        BufferedReader reader = null;
        String line = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/meminfo"))), 1024);
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal")) {
                    // Breaking here keeps the matching text in line; if the loop runs off the end
                    // of the file, line is null.
                    break;
                }
            }
        } catch (IOException e) {
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }

        if (line == null) {
            return;
        }

        Matcher memTotalMatcher = memTotalPattern.matcher(line);
        if (memTotalMatcher.find()) {
            if (memTotalMatcher.groupCount() != 2) {
                return;
            }
            int totalRamKb = Integer.parseInt(memTotalMatcher.group(1));
            String unit = memTotalMatcher.group(2);
            // Normalises to kilobytes: "3804 MB" becomes 3804 × 1024 = 3895296, "4 GB" becomes 4 ×
            // 1024 × 1024 = 4194304, and kB in any letter case is kept as read.
            if (unit.equalsIgnoreCase("mb")) {
                totalRamKb *= TOTAL_RAM_DIVISOR;
            } else if (unit.equalsIgnoreCase("gb")) {
                totalRamKb *= TOTAL_RAM_DIVISOR * TOTAL_RAM_DIVISOR;
            } else if (!unit.equalsIgnoreCase("kb")) {
                // unexpected memory unit
                return;
            }
            putInt("totalRAMInKB", totalRamKb);
            builder.setTotalRAMInKB(totalRamKb);
        }
    }

    /**
     * Total size of the filesystem behind stats, as block count times block size, in whole
     * megabytes.
     */
    private static int getTotalStorageMB(StatFs stats) {
        long blockSize = stats.getBlockSize();
        long totalBlocks = stats.getBlockCount();
        return bytesToMB(totalBlocks, blockSize);
    }

    private static int getFreeStorageMB(StatFs stats) {
        long blockSize = stats.getBlockSize();
        // Counts only the blocks available to applications, as reported by StatFs.
        long availableBlocks = stats.getAvailableBlocks();
        return bytesToMB(availableBlocks, blockSize);
    }

    private static int bytesToMB(long blockCount, long blockSize) {
        // The product is taken in long so large volumes do not overflow before dividing; for
        // example 2000000 blocks of 4096 bytes give 8192000000 bytes, and the two integer
        // divisions by 1024 truncate 7812.5 to 7812 MB.
        long numberOfBytes = blockCount * blockSize;
        int numberOfMB = (int) (numberOfBytes / TOTAL_RAM_DIVISOR / TOTAL_RAM_DIVISOR);
        return numberOfMB;
    }

    private AndroidScreenSizeKind getScreenSizeGroup(int screenLayout) {
        // Only the size bits of screenLayout are kept; any value other than the four named sizes,
        // including an undefined size, maps to UNDEFINED.
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        AndroidScreenSizeKind sizeGroup = AndroidScreenSizeKind.UNDEFINED;
        switch (screenSize) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            sizeGroup = AndroidScreenSizeKind.SMALL;
            break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            sizeGroup = AndroidScreenSizeKind.NORMAL;
            break;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            sizeGroup = AndroidScreenSizeKind.LARGE;
            break;
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            sizeGroup = AndroidScreenSizeKind.XLARGE;
            break;
        default:
            break;
        }
        return sizeGroup;
    }

    private void putDecimal(String key, double doubleValue, int precision) {
        // BigDecimal(double) holds the exact binary value of the double, which is then rounded
        // half-up to precision places, so 320.126 is stored as "320.13".
        BigDecimal bigDecimal = new BigDecimal(doubleValue);
        BigDecimal rounded = bigDecimal.setScale(precision, RoundingMode.HALF_UP);
        putString(key, rounded.toString());
    }

    private void putInt(String key, int value) {
        // saveField is called before the OR, so every field is written even after changed is
        // already true; swapping the operands would skip the save once a change had been seen.
        boolean fieldChanged = sink.saveField(key, Integer.toString(value));
        changed = changed || fieldChanged;
    }

    private void putString(String key, String value) {
        // Same write-then-OR order as putInt, with the value passed through unchanged, null
        // included.
        boolean fieldChanged = sink.saveField(key, value);
        changed = changed || fieldChanged;
    }

}
