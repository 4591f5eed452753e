package com.dormevo.messages.cleaner;

import com.dormevo.messages.kinds.DeviceKind;
import com.dormevo.messages.kinds.MarketKind;

import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.LoggerFactory;

/**
 * In practice getting the DeviceKind is a best guess based on screen size.
 * In the case of IOS, where model ID is present, we attempt to lookup the kind.
 */
public class DeviceFormFactorCleaner {

    private static final Logger logger = LoggerFactory.getLogger(DeviceFormFactorCleaner.class);

    // Apple model ids mapped to their form factor
    private static final Map<String, DeviceKind> appleModelIdToDeviceKind = new HashMap<String, DeviceKind>();

    /**
     * Apple markets are resolved by model id only, never by screen size. Every other market kind,
     * including a null one, is classified by screen diagonal.
     */
    public static DeviceKind getFormFactor(
            MarketKind marketKind,
            String appleModelId,
            double widthPixels,
            double heightPixels,
            double xDpi,
            double yDpi
    ) {
        DeviceKind deviceKind;
        if (marketKind == MarketKind.APPLE_ITUNES) {
            // A missing model id yields null rather than a guessed kind, so callers must accept a
            // null result.
            if (appleModelId == null) {
                logger.warn("Product field not set for apple device");
                deviceKind = null;
            } else {
                deviceKind = deviceKindForIosDevices(appleModelId);
            }
        } else {
            deviceKind = deviceKindForAndroidDevices(widthPixels, heightPixels, xDpi, yDpi);
        }
        return deviceKind;
    }

    private static DeviceKind deviceKindForAndroidDevices(double widthPixels, double heightPixels, double xDpi, double yDpi) {
        // calculate the size of the screen's diagonal in inches
        double widthInches = widthPixels / xDpi;
        double heightInches = heightPixels / yDpi;
        // Example: 1080x1920 pixels at 420 dpi gives 2.57 by 4.57 inches, a 5.25 inch diagonal, so
        // PHONE. A zero dpi with nonzero pixels makes the diagonal infinite, which gives TABLET.
        // 0/0 gives NaN, which fails every threshold and yields PHONE.
        double hugeness = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));

        DeviceKind deviceKind;
        // Thresholds are tested largest first and each lower bound is inclusive, so exactly 7.0 is
        // MINI and exactly 5.5 is PHABLET.
        if (hugeness >= 8.56) {
            deviceKind = DeviceKind.TABLET;
        } else if (hugeness >= 7.0) {
            deviceKind = DeviceKind.MINI;
        } else if (hugeness >= 5.5) {
            deviceKind = DeviceKind.PHABLET;
        } else {
            deviceKind = DeviceKind.PHONE;
        }

        return deviceKind;
    }

    private static DeviceKind deviceKindForIosDevices(String appleModelId) {
        // A model id absent from the table also returns null.
        return appleModelIdToDeviceKind.get(appleModelId);
    }
}
