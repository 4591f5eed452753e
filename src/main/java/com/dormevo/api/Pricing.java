/*
 * Static entry points over the PricingSdk singleton: init starts the SDK with a Context, the
 * getSession overloads ask its session manager for the device session or for one by id, and
 * offScreen and onScreen pause or restart the current session. init must run before getSession,
 * because only offScreen and onScreen check for a null instance and log instead of dereferencing
 * it.
 */
package com.dormevo.api;

import android.content.Context;
import android.util.Log;

import unnamed.PricingSdk;

public class Pricing {
    public static void init(Context context) {
        PricingSdk.start(context);
    }

    public static PricingSession getSession() {
        return PricingSdk.getInstance().getSessionManager().getDeviceSession();
    }

    public static PricingSession getSession(String id) {
        return PricingSdk.getInstance().getSessionManager().getSession(id);
    }

    /**
     * The flag is passed unchanged to pauseCurrentSession, and the null check turns a call made
     * before init into a logged error.
     */
    public static void offScreen(boolean ignorable) {
        if (PricingSdk.getInstance() == null) {
            Log.e(PricingSdk.LOG_TAG, "PricingSingleton instance is null");
        } else {
            PricingSdk.getInstance().getCurrentSession().pauseCurrentSession(ignorable);
        }
    }

    public static void onScreen() {
        if (PricingSdk.getInstance() == null) {
            Log.e(PricingSdk.LOG_TAG, "PricingSingleton instance is null");
        } else {
            PricingSdk.getInstance().getCurrentSession().restartCurrentSession();
        }
    }
}
