/*
 * Turns free-form OS or SDK version text into an integer by finding the first known version string
 * contained in the text and removing its dots, so "Android 4.4.2" becomes 442. The market picks
 * which list of known versions is searched, while Android SDK versions are parsed directly as
 * integers. Unrecognised or unparsable input yields 0 instead of an error.
 */
package com.dormevo.messages.cleaner;

import com.dormevo.messages.kinds.MarketKind;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.LoggerFactory;

/**
 * Cleans up inputs for either o/s or sdk versions
 */
public class DeviceOsAndSdkVersionCleaner {

    private static final Logger logger = LoggerFactory.getLogger(DeviceOsAndSdkVersionCleaner.class);

    // known version strings, matched in list order
    private static final List<String> androidOsVersions = new ArrayList<String>() {
        {
            // Three-part versions come before two-part ones because matching is by substring and
            // stops at the first hit: "4.4.2" must be tried before "4.4", which it contains, or it
            // would encode as 44 instead of 442.
            add("2.0.1"); add("2.2.1"); add("2.2.2"); add("2.2.3");
            add("2.3.1"); add("2.3.2"); add("2.3.3"); add("2.3.4"); add("2.3.5"); add("2.3.6"); add("2.3.7");
            add("3.2.1"); add("3.2.2"); add("3.2.4"); add("3.2.6");
            add("4.0.1"); add("4.0.2"); add("4.0.3"); add("4.0.4"); add("4.1.1"); add("4.1.2");
            add("4.2.1"); add("4.2.2"); add("4.3.1"); add("4.4.1"); add("4.4.2"); add("4.4.3"); add("4.4.4");
            add("5.0.1"); add("5.0.2"); add("5.1.1"); add("6.0.1"); add("7.1.1"); add("7.1.2");
            add("8.0.0"); add("8.1.0");
            add("1.0"); add("1.1"); add("1.5"); add("1.6"); add("2.0"); add("2.1"); add("2.2"); add("2.3");
            add("3.0"); add("3.1"); add("3.2"); add("4.0"); add("4.1"); add("4.2"); add("4.3"); add("4.4");
            add("5.0"); add("5.1"); add("6.0"); add("7.0"); add("7.1");
        }
    };
    private static final List<String> iosOsVersions = new ArrayList<String>();

    public static Integer cleanOsVersion(MarketKind marketKind, String versionString) {
        Integer result = 0;
        String os;

        if (marketKind == MarketKind.APPLE_ITUNES) {
            os = extractSemVerFromString(versionString, iosOsVersions);
        } else {
            os = extractSemVerFromString(versionString, androidOsVersions);
        }

        // if the osVersion is not a semver, just leave it as 0
        if (os != null) {
            result = encodeSemVerAsInteger(os);
        }

        return result;
    }


    public static Integer cleanSDKVersion(MarketKind marketKind, String versionString) {
        Integer result = 0;

        if (marketKind == MarketKind.APPLE_ITUNES) {
            String os = extractSemVerFromString(versionString, iosOsVersions);
            if (os != null) {
                result = encodeSemVerAsInteger(os);
            }

        } else {
            try {
                // Android SDK strings must be a bare integer such as "19"; anything else, null
                // included, is caught below and leaves the result at 0.
                result = Integer.parseInt(versionString);
            } catch (Throwable t) {
                // dont do anything on errors
            }

        }
        return result;
    }

    /**
     * Returns the first entry of versions that occurs anywhere in versionString, or null if none
     * does; versionString must not be null since contains is called on it.
     */
    private static String extractSemVerFromString(String versionString, List<String> versions) {
        for (String v : versions) {
            if (versionString.contains(v)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Dots are simply removed, so "2.3.7" becomes 237 and "8.0.0" becomes 800.
     */
    private static Integer encodeSemVerAsInteger(String os) {
        return Integer.parseInt(os.replace(".", ""));
    }
}
