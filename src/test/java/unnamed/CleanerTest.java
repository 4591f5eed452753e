/*
 * Calls the static cleaners for device form factor and for OS and SDK versions directly with
 * chosen inputs and checks the values they return. The form-factor cases come in neighbouring
 * pairs, such as 549 and 550 with the last two numbers at 100, that sit on each side of a bound
 * between two kinds. The version cases pair a readable input with one just outside the accepted
 * format.
 */
package unnamed;

import static com.dormevo.messages.cleaner.DeviceFormFactorCleaner.getFormFactor;
import static com.dormevo.messages.cleaner.DeviceOsAndSdkVersionCleaner.cleanOsVersion;
import static com.dormevo.messages.cleaner.DeviceOsAndSdkVersionCleaner.cleanSDKVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormevo.messages.kinds.DeviceKind;
import com.dormevo.messages.kinds.MarketKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanerTest {

    private static final MarketKind GOOGLE = MarketKind.GOOGLE_PLAY;

    /** The screen diagonal in inches picks the kind; each lower bound is inclusive. */
    @Test
    public void formFactorByScreenDiagonal() {
        assertEquals(DeviceKind.PHONE, getFormFactor(GOOGLE, null, 1080, 1920, 420, 420));
        assertEquals(DeviceKind.PHONE, getFormFactor(GOOGLE, null, 549, 0, 100, 100));
        assertEquals(DeviceKind.PHABLET, getFormFactor(GOOGLE, null, 550, 0, 100, 100));
        // A null market is measured like the GOOGLE one, and a value in the second slot counts the
        // same as one in the first.
        assertEquals(DeviceKind.PHABLET, getFormFactor(null, null, 0, 699, 100, 100));
        assertEquals(DeviceKind.MINI, getFormFactor(GOOGLE, null, 0, 700, 100, 100));
        assertEquals(DeviceKind.MINI, getFormFactor(GOOGLE, null, 855, 0, 100, 100));
        assertEquals(DeviceKind.TABLET, getFormFactor(GOOGLE, null, 856, 0, 100, 100));
        // Zeros in the last two numbers with a nonzero size give TABLET, while all zeros fall back
        // to PHONE.
        assertEquals(DeviceKind.TABLET, getFormFactor(GOOGLE, null, 800, 1280, 0, 0));
        assertEquals(DeviceKind.PHONE, getFormFactor(GOOGLE, null, 0, 0, 0, 0));
        // Apple devices go by model id alone, never by screen size.
        assertNull(getFormFactor(MarketKind.APPLE_ITUNES, null, 2048, 2732, 264, 264));
        assertNull(getFormFactor(MarketKind.APPLE_ITUNES, "unknown-model", 2048, 2732, 264, 264));
    }

    /**
     * An SDK version is read as a number, anything else gives 0; a known OS version becomes its
     * digits, an unknown one gives 0.
     */
    @Test
    public void osAndSdkVersionCleaning() {
        assertEquals(Integer.valueOf(35), cleanSDKVersion(GOOGLE, "35"));
        // A trailing letter makes the whole value unreadable; no leading digits are kept.
        assertEquals(Integer.valueOf(0), cleanSDKVersion(GOOGLE, "35a"));
        assertEquals(Integer.valueOf(0), cleanSDKVersion(GOOGLE, null));
        // The APPLE_ITUNES market also gives 0 for text input.
        assertEquals(Integer.valueOf(0), cleanSDKVersion(MarketKind.APPLE_ITUNES, "no version"));
        assertEquals(Integer.valueOf(0), cleanOsVersion(GOOGLE, "no version"));
        // The dots are dropped and the digits joined: 4.4.2 becomes 442 and 4.4 becomes 44.
        assertEquals(Integer.valueOf(442), cleanOsVersion(GOOGLE, "4.4.2"));
        assertEquals(Integer.valueOf(44), cleanOsVersion(GOOGLE, "4.4"));
        // a three-part version is matched before a two-part one that it contains ("1.0" here)
        assertEquals(Integer.valueOf(810), cleanOsVersion(GOOGLE, "8.1.0"));
        // a release without a dot is not a semver
        assertEquals(Integer.valueOf(0), cleanOsVersion(GOOGLE, "15"));
        assertEquals(Integer.valueOf(0), cleanOsVersion(MarketKind.APPLE_ITUNES, "no version"));
    }
}
