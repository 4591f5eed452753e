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

/**
 * Loads the bundled default.json pricing config. The file's top-level object is keyed by a version
 * string chosen per config class.
 */
final class PricingConfigLoader {
    static final Class<PricingConfigV2> configClass = PricingConfigV2.class;
    /**
     * Maps each config class to its top-level JSON key, for example PricingConfigV2 to "V2".
     */
    private static final Map<Object, String> versionByClass;
    private static final Gson mapper;

    static {
        versionByClass = new HashMap();
        mapper = GsonMapper.getInstance();
        Map map = versionByClass;
        Class class_ = configClass;
        ((Map)map).put(class_, "V2");
    }

    /**
     * Checks the asset root first, then "res/". If the file is in neither, opening the root
     * "default.json" throws, and the error is rethrown unchecked.
     */
    private static <T> T loadFromAssets(Class<T> class_, AssetManager assetManager) {
        try {
            String string = "default.json";
            String[] arrstring = assetManager.list("");
            if (!Arrays.asList(arrstring).contains("default.json")) {
                arrstring = assetManager.list("res");
                if (Arrays.asList(arrstring).contains("default.json")) {
                    string = new StringBuilder("res/").append("default.json").toString();
                }
            }
            new StringBuilder("Loading from assets/").append(string);
            return (T)PricingConfigLoader.parseJson(class_, PricingConfigLoader.readStream((InputStream)assetManager.open(string)));
        }
        catch (IOException iOException) {
            Log.w(PricingSdk.LOG_TAG, "IOException loading default.json");
            throw new RuntimeException((Throwable)iOException);
        }
    }

    /**
     * Assets take precedence. Only when default.json is in neither the asset root nor "res" is the
     * main expansion OBB searched. For example, versionCode 7 and package p give <external
     * storage>/Android/obb/p/main.7.p.obb.
     */
    static <T> T loadConfig(Class<T> class_, Context context) {
        try {
            if (!Arrays.asList(context.getResources().getAssets().list("")).contains("default.json") && !Arrays.asList(context.getResources().getAssets().list("res")).contains("default.json")) {
                int n2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                String string = context.getPackageName();
                Vector<String> vector = new Vector<String>();
                if (Environment.getExternalStorageState().equals("mounted")) {
                    String string2 = Environment.getExternalStorageDirectory().toString();
                    File file = new File(string2 + "/Android/obb/" + string);
                    if (file.exists()) {
                        // The OBB path is built only when versionCode is greater than 0.
                        if (n2 > 0) {
                            String string3 = file + File.separator + "main." + n2 + "." + string + ".obb";
                            File file2 = new File(string3);
                            if (file2.isFile()) {
                                vector.add(string3);
                            }
                        }
                    }
                }
                String[] arrstring = new String[vector.size()];
                vector.toArray(arrstring);
                ExpansionFiles expansionFiles = ExpansionLoader.load(arrstring);
                ExpansionFileEntry expansionFileEntry = expansionFiles.entries.get("assets/default.json");
                InputStream inputStream = null;
                if (expansionFileEntry != null) {
                    // Zip method 0 means stored, not compressed, so the entry can be read straight
                    // through a file descriptor. Other methods need ZipFile to inflate them.
                    boolean bl = expansionFileEntry.method == 0;
                    if (bl) {
                        inputStream = expansionFileEntry.getAssetFileDescriptor().createInputStream();
                    } else {
                        ZipFile zipFile;
                        // ZipFiles are cached per path in expansionFiles, so each archive is
                        // opened at most once and then reused. Mode 1 is ZipFile.OPEN_READ.
                        ZipFile zipFile2 = expansionFiles.zipFiles.get(expansionFileEntry.zipPath);
                        if (zipFile2 == null) {
                            zipFile = new ZipFile(expansionFileEntry.zipPath, 1);
                            expansionFiles.zipFiles.put(expansionFileEntry.zipPath, zipFile);
                        } else {
                            zipFile = zipFile2;
                        }
                        ZipEntry zipEntry = zipFile.getEntry("assets/default.json");
                        if (zipEntry != null) {
                            inputStream = zipFile.getInputStream(zipEntry);
                        }
                    }
                }
                if (inputStream == null) {
                    throw new FileNotFoundException("default.json is in neither the assets nor the main expansion file");
                }
                return (T)PricingConfigLoader.parseJson(class_, PricingConfigLoader.readStream((InputStream)inputStream));
            }
            T t = PricingConfigLoader.loadFromAssets(class_, context.getResources().getAssets());
            return t;
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.w(PricingSdk.LOG_TAG, "NameNotFoundException loading default.json from expansion pack" + nameNotFoundException.getMessage());
            throw new RuntimeException((Throwable)nameNotFoundException);
        }
        catch (IOException iOException) {
            Log.w(PricingSdk.LOG_TAG, "IOException loading default.json from expansion pack" + iOException.getMessage());
            throw new RuntimeException((Throwable)iOException);
        }
    }

    /**
     * Reads the whole stream in 1 KB chunks, decodes it as UTF-8 and closes the input.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] arrby = new byte[1024];
        int n2;
        while ((n2 = inputStream.read(arrby)) != -1) {
            byteArrayOutputStream.write(arrby, 0, n2);
        }
        inputStream.close();
        String string = byteArrayOutputStream.toString("UTF-8");
        byteArrayOutputStream.close();
        return string;
    }

    /**
     * The top-level object must contain the key for class_. A missing key throws, and only that
     * inner element is mapped to class_.
     */
    private static <T> T parseJson(Class<T> class_, String string) {
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = (JsonObject)JsonParser.parseString((String)string);
        Map<Object, String> map = versionByClass;
        Class class_2 = class_;
        JsonElement jsonElement = jsonObject.get(map.get((Object)class_2));
        if (jsonElement == null) {
            throw new RuntimeException("Invalid default.json version");
        }
        return (T)PricingConfigLoader.mapper.fromJson(jsonElement.toString(), (Class)class_);
    }
}
