/*
 * Loads default.json and maps it into a config class. loadConfig looks in the assets root, then in
 * "res"; if either holds the file, loadFromAssets reads it. Otherwise it looks for the app's main
 * expansion file on external storage and opens its "assets/default.json" entry, read either
 * directly or through a ZipFile. Both paths go through readStream, which yields UTF-8 text, and
 * then parseJson, which maps only the top-level element named for the class. IO and package lookup
 * failures are logged and rethrown wrapped in RuntimeException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.service.config.PricingConfigV2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class PricingConfigLoader {
    static final Class<PricingConfigV2> configClass = PricingConfigV2.class;
    /**
     * Only PricingConfigV2 is registered, under key "V2", so parseJson maps only that class.
     */
    private static final Map<Class<?>, String> versionByClass;
    private static final Gson mapper;

    static {
        versionByClass = new HashMap<>();
        mapper = GsonMapper.getInstance();
        versionByClass.put(configClass, "V2");
    }

    private static <T> T loadFromAssets(Class<T> configType, AssetManager assetManager) {
        try {
            String path = "default.json";
            String[] fileNames = assetManager.list("");
            // The root is checked first, so a root default.json wins over res/default.json.
            if (!Arrays.asList(fileNames).contains("default.json")) {
                fileNames = assetManager.list("res");
                if (Arrays.asList(fileNames).contains("default.json")) {
                    path = "res/default.json";
                }
            }
            return PricingConfigLoader.parseJson(configType, PricingConfigLoader.readStream(assetManager.open(path)));
        }
        catch (IOException e) {
            Log.w(PricingSdk.LOG_TAG, "IOException loading default.json");
            throw new RuntimeException(e);
        }
    }

    static <T> T loadConfig(Class<T> configType, Context context) {
        try {
            if (!Arrays.asList(context.getResources().getAssets().list("")).contains("default.json") && !Arrays.asList(context.getResources().getAssets().list("res")).contains("default.json")) {
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                String packageName = context.getPackageName();
                Vector<String> obbPaths = new Vector<String>();
                if (Environment.getExternalStorageState().equals("mounted")) {
                    String storageRoot = Environment.getExternalStorageDirectory().toString();
                    File obbDir = new File(storageRoot + "/Android/obb/" + packageName);
                    if (obbDir.exists()) {
                        if (versionCode > 0) {
                            // For example, versionCode 7 and package "pkg" give
                            // <storage>/Android/obb/pkg/main.7.pkg.obb.
                            String obbPath = obbDir + File.separator + "main." + versionCode + "." + packageName + ".obb";
                            File obbFile = new File(obbPath);
                            if (obbFile.isFile()) {
                                obbPaths.add(obbPath);
                            }
                        }
                    }
                }
                // If storage is not mounted, the directory or file is missing, or versionCode is
                // not positive, the array is empty and ExpansionLoader gets no paths.
                String[] obbPathArray = new String[obbPaths.size()];
                obbPaths.toArray(obbPathArray);
                ExpansionFiles expansionFiles = ExpansionLoader.load(obbPathArray);
                ExpansionFileEntry expansionFileEntry = expansionFiles.entries.get("assets/default.json");
                InputStream inputStream = null;
                if (expansionFileEntry != null) {
                    // ZIP method 0 (ZipEntry.STORED) means the entry is uncompressed, so it can be
                    // read through its asset file descriptor. Any other method is read through
                    // ZipFile so it gets inflated.
                    if (expansionFileEntry.method == 0) {
                        inputStream = expansionFileEntry.getAssetFileDescriptor().createInputStream();
                    } else {
                        ZipFile zipFile;
                        // ZipFiles are cached per path in expansionFiles, so each archive is
                        // opened at most once and then reused.
                        ZipFile cachedZipFile = expansionFiles.zipFiles.get(expansionFileEntry.zipPath);
                        if (cachedZipFile == null) {
                            zipFile = new ZipFile(expansionFileEntry.zipPath, ZipFile.OPEN_READ);
                            expansionFiles.zipFiles.put(expansionFileEntry.zipPath, zipFile);
                        } else {
                            zipFile = cachedZipFile;
                        }
                        ZipEntry zipEntry = zipFile.getEntry("assets/default.json");
                        if (zipEntry != null) {
                            inputStream = zipFile.getInputStream(zipEntry);
                        }
                    }
                }
                // Reached when the expansion entry or its zip entry is missing.
                // FileNotFoundException is an IOException, so the catch below wraps it.
                if (inputStream == null) {
                    throw new FileNotFoundException("default.json is in neither the assets nor the main expansion file");
                }
                return PricingConfigLoader.parseJson(configType, PricingConfigLoader.readStream(inputStream));
            }
            return PricingConfigLoader.loadFromAssets(configType, context.getResources().getAssets());
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w(PricingSdk.LOG_TAG, "NameNotFoundException loading default.json from expansion pack" + e.getMessage());
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            Log.w(PricingSdk.LOG_TAG, "IOException loading default.json from expansion pack" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads in 1 KB chunks until read returns -1, then decodes the whole buffer at once. A
     * multibyte UTF-8 character split across chunks still decodes correctly.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        inputStream.close();
        String text = byteArrayOutputStream.toString("UTF-8");
        byteArrayOutputStream.close();
        return text;
    }

    /**
     * The top-level object must contain the key for configType. A missing key throws, and only that
     * inner element is mapped to configType.
     */
    private static <T> T parseJson(Class<T> configType, String json) {
        // A top-level value that is not a JSON object fails this cast with ClassCastException.
        JsonObject jsonObject = (JsonObject)JsonParser.parseString(json);
        JsonElement jsonElement = jsonObject.get(versionByClass.get(configType));
        if (jsonElement == null) {
            throw new RuntimeException("Invalid default.json version");
        }
        // The element is turned back into text so the shared mapper does the typed mapping.
        return PricingConfigLoader.mapper.fromJson(jsonElement.toString(), configType);
    }
}
