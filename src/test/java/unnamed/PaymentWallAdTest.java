/*
 * Tests how payment wall packages become the ads the app sees. json() writes one valid package as
 * text and pkg() reads it through GsonMapper. Tests then either hand packages to sdk.server as the
 * answer to a session start, or install them directly through PaymentWallPackageManager, and read
 * the chosen ads from PaymentWallAdProvider or from a HeardCalls listener. The validator test
 * breaks one part of a valid package at a time, and the last test checks DateWindowChecker's
 * bounds and time zones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevo.api.Pricing;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallAdListener;
import com.dormevo.api.PaymentWallAdProvider;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.api.PaymentWallTimeWindowCondition;
import com.dormevo.messages.command.builder.InstallNewPaymentWallsCommandBuilder;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PaymentWallAdTest {

    /**
     * NOW is a UTC window that covers the run. EXPIRED closed long before it, so a package using
     * it is never usable.
     */
    static final String NOW = windowUntil("2999");
    static final String EXPIRED = windowUntil("2001");

    /**
     * Returns a one-element conditions array in single-quoted JSON. json() turns the quotes into
     * double quotes before parsing.
     */
    static String windowUntil(String year) {
        return "[{'@type':'com.dormevo.api.PaymentWallTimeWindowCondition','startTime':'2000-01-01 00:00:00',"
                + "'endTime':'" + year + "-01-01 00:00:00','utcTime':true}]";
    }

    /** A valid package: one wall "store" with one coins.100 slot, one ad of the key. */
    static JsonObject json(String id, int priority, String conditions, String adKey) {
        // Single quotes keep the literal readable, and replacing every ' with " works because no
        // value here contains an apostrophe. A null conditions string is concatenated as
        // 'conditions':null. The ad names this package and the store wall, which is what
        // validation checks.
        return JsonParser.parseString(("{'paymentWallPackageId':'" + id + "','priority':" + priority
                + ",'conditions':" + conditions + ",'paymentWalls':[{'paymentWallId':'" + id + "-wall',"
                + "'paymentWallKey':'store','defaultSlotPosition':0,'paymentWallSlots':[{'displayPosition':0,"
                + "'marketCatalogEntry':{'marketKind':'GOOGLE_PLAY','sku':'coins.100'},'merchandise':{"
                + "'@type':'com.dormevo.api.VirtualCurrencyMerchandise','sku':'coins.100',"
                + "'referenceCode':{'value':'COINS'},'amount':100},'labels':{'title':'100 Coins'}}]}],"
                + "'paymentWallAds':[{'paymentWallAdKey':'" + adKey + "','paymentWallPackageId':'" + id
                + "','paymentWallKey':'store'}]}").replace('\'', '"')).getAsJsonObject();
    }

    static PaymentWallPackage pkg(JsonObject json) {
        // The shared mapper is used because merchandise and conditions carry @type fields.
        return GsonMapper.getInstance().fromJson(json, PaymentWallPackage.class);
    }

    static PaymentWallPackage pkg(String id, int priority, String conditions) {
        return pkg(json(id, priority, conditions, "store-ad"));
    }

    /**
     * This is the same package with its slot's labels removed, which the validator rejects, so the
     * package has the right shape but is invalid.
     */
    static PaymentWallPackage withoutLabels(String id, int priority) {
        JsonObject json = json(id, priority, null, "store-ad");
        slot(json).remove("labels");
        return pkg(json);
    }

    /**
     * The ads arrive either as the provider's map or as a HeardCalls argument typed Object. Both
     * are cast to a map from ad key to PaymentWallAd and read at store-ad.
     */
    @SuppressWarnings("unchecked")
    static String storeAdPackage(Object ads) {
        return ((Map<String, PaymentWallAd>) ads).get("store-ad").getPaymentWallPackageId();
    }

    @Test
    public void serverPackageInItsWindowWithHigherPriorityReplacesTheDefaultAds() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            // Before the server sends anything, store-ad points at the default package from
            // default.json.
            PaymentWallAdProvider ads = Pricing.getSession().getPaymentWallAdProvider();
            assertEquals("default-package", storeAdPackage(ads.getCurrentAds()));
            HeardCalls heard = new HeardCalls();
            ads.requestAdUpdates(heard.as(PaymentWallAdListener.class));
            // requestAdUpdates reports the current ads once on registration, so the test waits for
            // that first call and counts only later calls as changes.
            sdk.until("the current ads", () -> heard.calls.size() == 1);

            HashMap<String, PaymentWallPackage> packages = new HashMap<String, PaymentWallPackage>();
            // Priorities: default 10, sale 5 inside its window, broken 1 but invalid. sale wins,
            // so the lowest priority number among usable packages is chosen, and an invalid
            // package is skipped even when its number is lower.
            packages.put("default", pkg("server-default", 10, null));
            packages.put("sale", pkg("sale", 5, NOW));
            packages.put("broken", withoutLabels("broken", 1));
            // sdk.server answers the next session start with this install command, which is how
            // the packages reach the device.
            sdk.server.answer("/message/sessionstart", new InstallNewPaymentWallsCommandBuilder().withPayload(packages));
            Pricing.getSession().startSession(false);

            // The test expects exactly one further call, the switch to sale.
            sdk.until("changed ads", () -> heard.calls.size() == 2);
            // In a heard call, index 0 is the method name and index 1 is the ads map passed to the
            // listener.
            assertEquals("default-package", storeAdPackage(heard.calls.get(0)[1]));
            assertEquals("sale", storeAdPackage(heard.calls.get(1)[1]));
            assertEquals("sale", storeAdPackage(ads.getCurrentAds()));
        }
    }

    @Test
    public void commandWithoutValidDefaultPackageIsDropped() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PaymentWallAdProvider ads = Pricing.getSession().getPaymentWallAdProvider();
            HeardCalls heard = new HeardCalls();
            ads.requestAdUpdates(heard.as(PaymentWallAdListener.class));
            sdk.until("the current ads", () -> heard.calls.size() == 1);

            // Three commands answer one session start: one with no default key, one whose default
            // fails validation, and one with a valid default alone.
            HashMap<String, PaymentWallPackage> noDefault = new HashMap<String, PaymentWallPackage>();
            noDefault.put("sale", pkg("sale", 1, null));
            // noDefault is copied, so invalidDefault keeps the sale package as well.
            HashMap<String, PaymentWallPackage> invalidDefault = new HashMap<String, PaymentWallPackage>(noDefault);
            invalidDefault.put("default", withoutLabels("bad-default", 9));
            HashMap<String, PaymentWallPackage> valid = new HashMap<String, PaymentWallPackage>();
            valid.put("default", pkg("server-default", 10, null));
            sdk.server.answer("/message/sessionstart", new InstallNewPaymentWallsCommandBuilder().withPayload(noDefault),
                    new InstallNewPaymentWallsCommandBuilder().withPayload(invalidDefault),
                    new InstallNewPaymentWallsCommandBuilder().withPayload(valid));
            Pricing.getSession().startSession(false);

            // Only the last command changes the ads; an accepted earlier one would be heard first.
            sdk.until("changed ads", () -> heard.calls.size() >= 2);
            assertEquals("server-default", storeAdPackage(heard.calls.get(1)[1]));
            // Two calls in total means neither earlier command produced a notification.
            assertEquals(2, heard.calls.size());
        }
    }

    @Test
    public void usablePackageWithLowestPriorityIsChosenKeptAcrossRestartAndFilledFromDefault() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PaymentWallAdProvider ads = Pricing.getSession().getPaymentWallAdProvider();
            PaymentWallPackageManager manager = PricingSdk.getInstance().getPaymentWallPackageManager();
            // Three packages for the device user. expired (1) is outside its window, mid (5) has
            // no conditions and its own ad key, and high (9) is inside its window. mid is the
            // lowest usable priority number, so it is chosen.
            manager.installPackages(UserId.DEVICE_USER, new HashSet<PaymentWallPackage>(Arrays.asList(
                    pkg("expired", 1, EXPIRED), pkg(json("mid", 5, null, "mid-ad")), pkg("high", 9, NOW))));
            // The ads are read right away, with no wait, so installPackages has updated them by
            // the time it returns.
            assertEquals("mid", ads.getCurrentAds().get("mid-ad").getPaymentWallPackageId());
            // Keys the chosen package lacks come from the default package of default.json.
            assertEquals("default-package", storeAdPackage(ads.getCurrentAds()));
            // findPaymentWall looks up a wall by package id and wall key.
            assertEquals("mid-wall", manager.findPaymentWall("mid", "store").getPaymentWallId());
        }
        try (TestSdk sdk = TestSdk.start()) {
            // A new start reads the user's stored packages and chooses again.
            PaymentWallAdProvider ads = Pricing.getSession().getPaymentWallAdProvider();
            assertEquals("mid", ads.getCurrentAds().get("mid-ad").getPaymentWallPackageId());

            // With no usable package the ads stay as they are.
            PricingSdk.getInstance().getPaymentWallPackageManager().installPackages(UserId.DEVICE_USER,
                    new HashSet<PaymentWallPackage>(Arrays.asList(pkg("late", 0, EXPIRED))));
            // late has priority 0, but it is expired, so mid stays.
            assertEquals("mid", ads.getCurrentAds().get("mid-ad").getPaymentWallPackageId());
        }
    }

    @Test
    public void validatorRefusesEachMissingOrWrongPart() {
        // Each entry breaks one part of a fresh valid package. The LinkedHashMap keeps insertion
        // order, and its keys label the failed assertions.
        Map<String, Consumer<JsonObject>> faults = new LinkedHashMap<String, Consumer<JsonObject>>();
        faults.put("no walls", p -> p.remove("paymentWalls"));
        faults.put("no slots", p -> wall(p).remove("paymentWallSlots"));
        // Position 1 is past the single slot, which sits at position 0.
        faults.put("default position past the slots", p -> wall(p).addProperty("defaultSlotPosition", 1));
        faults.put("no catalog entry", p -> slot(p).remove("marketCatalogEntry"));
        // Any market kind other than GOOGLE_PLAY fails.
        faults.put("other market", p -> slot(p).getAsJsonObject("marketCatalogEntry").addProperty("marketKind", "APPLE_ITUNES"));
        faults.put("no sku", p -> slot(p).getAsJsonObject("marketCatalogEntry").remove("sku"));
        faults.put("no merchandise", p -> slot(p).remove("merchandise"));
        faults.put("no labels", p -> slot(p).remove("labels"));
        faults.put("no ads", p -> p.remove("paymentWallAds"));
        faults.put("ad of another package", p -> p.getAsJsonArray("paymentWallAds").get(0).getAsJsonObject()
                .addProperty("paymentWallPackageId", "other"));
        // An unknown @type reads as a null condition, and the validator rejects it.
        faults.put("unreadable condition", p -> p.add("conditions",
                JsonParser.parseString("[{\"@type\":\"com.dormevo.api.NoSuchCondition\"}]")));

        // The untouched package with a live window passes, so each failure below comes from its
        // single change.
        assertTrue(PaymentWallValidator.isValidPackage(pkg(json("p", 0, NOW, "store-ad"))));
        // A null package is rejected rather than throwing.
        assertFalse(PaymentWallValidator.isValidPackage(null));
        for (Map.Entry<String, Consumer<JsonObject>> fault : faults.entrySet()) {
            // The base package has conditions set to null, so each fault is applied to a package
            // with no conditions at all.
            JsonObject p = json("p", 0, null, "store-ad");
            fault.getValue().accept(p);
            assertFalse(fault.getKey(), PaymentWallValidator.isValidPackage(pkg(p)));
        }
    }

    private static JsonObject wall(JsonObject p) {
        return p.getAsJsonArray("paymentWalls").get(0).getAsJsonObject();
    }

    private static JsonObject slot(JsonObject p) {
        return wall(p).getAsJsonArray("paymentWallSlots").get(0).getAsJsonObject();
    }

    @Test
    public void timeWindowIncludesItsStartExcludesItsEndInItsZone() {
        // This fixed zone, two hours ahead of UTC, stands in for the local zone. It must not shift
        // a window marked as UTC.
        TimeZone plusTwo = TimeZone.getTimeZone("GMT+02:00");
        PaymentWallTimeWindowCondition utc = window("2020-01-01 10:00:00", "2020-01-01 12:00:00", true);
        // The start instant itself is inside the window. One second before it, and the end instant
        // itself, are outside.
        assertTrue(DateWindowChecker.isWithinTimeWindow(utc, at("2020-01-01T10:00:00Z"), plusTwo));
        assertFalse(DateWindowChecker.isWithinTimeWindow(utc, at("2020-01-01T09:59:59Z"), plusTwo));
        assertFalse(DateWindowChecker.isWithinTimeWindow(utc, at("2020-01-01T12:00:00Z"), plusTwo));

        // Not UTC: read in the given zone, 10:00-12:00 at GMT+2 is 08:00-10:00 UTC.
        PaymentWallTimeWindowCondition local = window("2020-01-01 10:00:00", "2020-01-01 12:00:00", false);
        // So 08:00Z is the included start and 10:00Z the excluded end.
        assertTrue(DateWindowChecker.isWithinTimeWindow(local, at("2020-01-01T08:00:00Z"), plusTwo));
        assertFalse(DateWindowChecker.isWithinTimeWindow(local, at("2020-01-01T10:00:00Z"), plusTwo));

        // A start time that cannot be parsed makes the check return false rather than throw.
        assertFalse(DateWindowChecker.isWithinTimeWindow(window("soon", "2999-01-01 00:00:00", true),
                new Date(), plusTwo));
    }

    private static PaymentWallTimeWindowCondition window(String start, String end, boolean utc) {
        // No @type is needed because the target class is named directly. utc is spliced in as a
        // bare true or false.
        return GsonMapper.getInstance().fromJson("{\"startTime\":\"" + start + "\",\"endTime\":\"" + end
                + "\",\"utcTime\":" + utc + "}", PaymentWallTimeWindowCondition.class);
    }

    private static Date at(String instant) {
        // Instant.parse reads ISO-8601 instants ending in Z, so the test instants are exact UTC.
        return Date.from(Instant.parse(instant));
    }
}
