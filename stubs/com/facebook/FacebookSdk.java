/*
 * Only stores the context; null before init, where Facebook's getApplicationContext throws.
 */
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk, which is served only as an Android archive: it only
 * records that sdkInitialize ran and with which context.
 */
public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    /** True once sdkInitialize has run in this process. */
    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** The context the last sdkInitialize was given, or null. */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
