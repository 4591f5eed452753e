/*
 * Gives the scrapers access to Android system objects: the constructor pulls several managers and
 * the resource configuration from one Context, and the window manager, telephony manager and
 * configuration are handed out through the SystemServices getters.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * Object that implements the {@link SystemServices} interface.
 * 
 */
public final class AndroidSystemServices implements SystemServices {

    private PackageManager packageManager;
    private ActivityManager activityManager;
    private KeyguardManager keyguardManager;
    private WindowManager windowManager;
    private TelephonyManager telephonyManager;
    private Configuration configuration;

    /**
     * Creates AndroidSystemServices object.
     * 
     * @param context
     *            Android context.
     */
    public AndroidSystemServices(Context context) {
        // Each object is looked up once here, and the getters return these stored references
        // without a new lookup, so a service that the context returned as null stays null.
        this.packageManager = context.getPackageManager();
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE); 
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.configuration = context.getResources().getConfiguration();
    }

    @Override
    public WindowManager getWindowManager() {
        return windowManager;
    }

    @Override
    public TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    @Override
    public Configuration getConfiguration(){
        return configuration;
    }

}
