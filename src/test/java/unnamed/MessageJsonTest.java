/*
 * Exercises GsonMapper's JSON rules on real message and payment wall types. Messages written to a
 * Tape FileObjectQueue through SrMessageConverter must read back as their concrete classes. A
 * server reply written as text must read as builders of the classes its @type fields name, and
 * each built message must survive both a Gson round trip and Intent parcelling. Conditions whose
 * type cannot be read must come back as null entries that make PaymentWallValidator reject their
 * package. Package JSON starts from the app's default.json asset, so these tests depend on that
 * file's content.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.dormevo.api.BundleMerchandise;
import com.dormevo.api.Merchandise;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.api.PaymentWallTimeWindowCondition;
import com.dormevo.api.Purchase;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletIncreaseOutcome;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.messages.AssignedIdentity;
import com.dormevo.messages.DeviceSequence;
import com.dormevo.messages.InstallationId;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.TransmissionInfo;
import com.dormevo.messages.command.GrantCommand;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.command.builder.GrantCommandBuilder;
import com.dormevo.messages.command.builder.InstallNewPaymentWallsCommandBuilder;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.PingReceivedEvent;
import com.dormevo.messages.event.builder.PurchaseValidatedEventBuilder;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.IncreaseReceiptPayload;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.tape.FileObjectQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/** The JSON rules of GsonMapper on real messages, and builders as Intent extras. */
@RunWith(RobolectricTestRunner.class)
public class MessageJsonTest {

    /**
     * This is the SDK's configured mapper. The plain Gson in reply() is only used to quote a
     * string.
     */
    private static final Gson GSON = GsonMapper.getInstance();
    private static final String WINDOW = "{\"@type\": \"com.dormevo.api.PaymentWallTimeWindowCondition\","
            + " \"startTime\": \"2020-01-01 00:00:00\", \"endTime\": \"2999-01-01 00:00:00\", \"utcTime\": true}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileQueueReadsEachMessageBackAsItsOwnClass() throws Exception {
        File file = new File(folder.getRoot(), "queue");
        // Every header field gets a distinct value, so any field lost in the queue's write and
        // read makes assertSameMessage fail.
        SRMessageHeader header = new SRMessageHeader(new DeviceSequence(7L, new Date(1234)),
                new MessageLifecycleId("life"), new UserId("player-1"), new ProgramId("classic-deluxe"), "session-1",
                new InstallationId("install-1"), new TraceId("trace-1"), new MessageId("parent-1"),
                new AssignedIdentity("assigned-1"), new TransmissionInfo(new Date(5678)));
        IncreaseReceiptPayload receipt = new IncreaseReceiptPayload(new ReferenceCode("COINS"), 100,
                WalletIncreaseReason.GRANT, WalletIncreaseOutcome.SUCCESS, 350);
        // The queue is typed only as SRMessage, so the concrete classes can only come back from
        // type information that the converter writes to the file.
        FileObjectQueue<SRMessage<?>> queue = new FileObjectQueue<SRMessage<?>>(file, new SrMessageConverter());
        SRMessage<?> ping = new PingReceivedEvent(new MessageId("m-1"), header, new MessageId("ping-1"));
        SRMessage<?> increase = new CurrencyIncreaseCompletedEvent(new MessageId("m-2"), header, receipt);
        queue.add(ping);
        queue.add(increase);

        // A fresh queue on the same file has to read the stored bytes, so the checks see what was
        // persisted rather than objects held in memory.
        queue = new FileObjectQueue<SRMessage<?>>(file, new SrMessageConverter());
        assertSameMessage(ping, queue.peek());
        // peek leaves the head in place. Removing the first entry is what exposes the second,
        // which shows the write order is kept.
        queue.remove();
        assertSameMessage(increase, queue.peek());
    }

    @Test
    public void replyReadsAsBuildersOfTheirOwnClassesWhichSurviveAPostAndAnIntent() throws Exception {
        // The builders must come back in the order of the messages array, each as the class its
        // @type names.
        List<SRMessageBuilder<?, ?>> builders = reply().getMessages();
        assertEquals(GrantCommandBuilder.class, builders.get(0).getClass());
        assertEquals(InstallNewPaymentWallsCommandBuilder.class, builders.get(1).getClass());
        assertEquals(PurchaseValidatedEventBuilder.class, builders.get(2).getClass());

        GrantCommand grant = ((GrantCommandBuilder) builders.get(0)).build();
        // The id and header from the JSON carry through build(). The header JSON supplied only the
        // user and the trace.
        assertEquals(new MessageId("reply-1"), grant.getId());
        assertEquals(new UserId("player-1"), grant.getHeader().getUserId());
        assertEquals(new TraceId("trace-9"), grant.getHeader().getTraceId());
        VirtualCurrencyMerchandise coins = grant.getPayload().getVirtualCurrencyMerchandise().get(0);
        assertEquals(new ReferenceCode("COINS"), coins.getReferenceCode());
        assertEquals(100, coins.getAmount());
        assertEquals("sword", grant.getPayload().getInGameItemMerchandise().get(0).getSku());

        InstallNewPaymentWallsCommand install = ((InstallNewPaymentWallsCommandBuilder) builders.get(1)).build();
        // The install payload is a map keyed by user id, so the package is looked up under
        // player-1.
        PaymentWallPackage pack = install.getPayload().get("player-1");
        assertEquals(PaymentWallTimeWindowCondition.class, pack.getConditions().iterator().next().getClass());
        Merchandise bundle = pack.getPaymentWalls().iterator().next().getPaymentWallSlots().iterator().next()
                .getMerchandise();
        assertEquals(BundleMerchandise.class, bundle.getClass());
        assertEquals(250, ((BundleMerchandise) bundle).getVirtualCurrencyMerchandise().get(0).getAmount());
        // The default.json package, with the window condition and a bundle swapped into its first
        // slot, must still pass validation.
        assertTrue(PaymentWallValidator.isValidPackage(pack));
        // purchaseData is itself a JSON string, so it is parsed a second time to check that its
        // nested @type gave the right merchandise class.
        Purchase bought = GSON.fromJson(((PurchaseValidatedEventBuilder) builders.get(2)).build().getPayload()
                .getPurchaseData(), Purchase.class);
        assertEquals(VirtualCurrencyMerchandise.class, bought.getPurchasedMerchandise().getClass());

        for (SRMessageBuilder<?, ?> builder : builders) {
            // Posted as HttpPostHandler writes it, read as the server stand-in and the file queue do.
            SRMessage<?> message = builder.build();
            // Both directions use SRMessage.class as the declared type, because a reader of this
            // JSON only knows the base type.
            assertSameMessage(message, GSON.fromJson(GSON.toJson(message, SRMessage.class), SRMessage.class));
            // Sent as a "MESSAGE" extra: Java serialization, as Android parcels an Intent.
            Parcel parcel = Parcel.obtain();
            new Intent(PricingService.ACTION_MESSAGE).putExtra("MESSAGE", builder).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            // getSerializableExtra returns an Object, so its class is checked before the cast to
            // SRMessageBuilder.
            Object back = Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("MESSAGE");
            parcel.recycle();
            // The builder itself, not just the message built from it, must come back as its own
            // subclass.
            assertEquals(builder.getClass(), back.getClass());
            assertSameMessage(message, ((SRMessageBuilder<?, ?>) back).build());
        }
    }

    private static void assertSameMessage(SRMessage<?> expected, SRMessage<?> actual) {
        // Compares a read-back message with the one written: same concrete class, id, header and
        // payload. Headers are also compared by their string forms.
        assertEquals(expected.getClass(), actual.getClass());
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getHeader(), actual.getHeader());
        assertEquals(String.valueOf(expected.getHeader()), String.valueOf(actual.getHeader())); // userId too
        assertEquals(expected.getPayload(), actual.getPayload());
    }

    @Test
    public void conditionOfUnknownKindReadsAsNullAndItsPackageIsRejected() throws Exception {
        // With only the known window condition the package is valid, so each failure below comes
        // from the one added condition.
        assertTrue(PaymentWallValidator.isValidPackage(defaultPackageWith(WINDOW)));
        // Three conditions the mapper cannot place: an unknown condition class in @type, an @type
        // ending in Grant, and an object with no @type at all.
        for (String unknown : new String[]{"{\"@type\": \"com.dormevo.api.PaymentWallLevelCondition\", \"level\": 3}",
                "{\"@type\": \"com.dormevo.api.Grant\"}", "{\"level\": 3}"}) {
            PaymentWallPackage pack = defaultPackageWith(WINDOW, unknown);
            // The bad entry must read as null rather than throw, so the list keeps it and
            // contains(null) holds. The offending JSON labels the assertion.
            assertTrue(unknown, pack.getConditions().contains(null));
            assertFalse(unknown, PaymentWallValidator.isValidPackage(pack));
        }
    }

    /** A server reply: a grant, a payment wall package with a bundle, a validated purchase. */
    private static SoftTransmissionEnvelope reply() throws Exception {
        // The purchased merchandise needs its @type. replace inserts it after the only opening
        // brace in coinsJson's object, turning {"sku": ... into {"@type":
        // "...VirtualCurrencyMerchandise", "sku": ....
        String purchase = "{\"purchaseId\": {\"value\": \"p-1\"}, \"purchasedMerchandise\": "
                + coinsJson(100).replace("{", "{\"@type\": \"com.dormevo.api.VirtualCurrencyMerchandise\", ")
                + ", \"quantity\": 1, \"marketKind\": \"GOOGLE_PLAY\"}";
        String bundle = "{\"@type\": \"com.dormevo.api.BundleMerchandise\", \"sku\": \"coins.100\","
                + " \"virtualCurrencyMerchandise\": [" + coinsJson(250) + "], \"inGameItemMerchandise\": [{\"sku\": \"sword\"}]}";
        // The default.json package gets the window condition, and the first slot of its first wall
        // gets the bundle as its merchandise.
        JsonObject pack = defaultPackageJson(WINDOW);
        pack.getAsJsonArray("paymentWalls").get(0).getAsJsonObject().getAsJsonArray("paymentWallSlots").get(0)
                .getAsJsonObject().add("merchandise", JsonParser.parseString(bundle));
        // The body holds three messages: a grant with id, user and trace; an install command with
        // the package under player-1; and a validated purchase. toJson on a String returns it
        // quoted and escaped, so the purchase JSON nests as a string value.
        String body = "{\"messages\": ["
                + "{\"@type\": \"com.dormevo.messages.command.builder.GrantCommandBuilder\", \"id\": {\"value\": \"reply-1\"},"
                + " \"header\": {\"userId\": {\"value\": \"player-1\"}, \"traceId\": {\"value\": \"trace-9\"}},"
                + " \"payload\": {\"virtualCurrencyMerchandise\": [" + coinsJson(100) + "], \"inGameItemMerchandise\": [{\"sku\": \"sword\"}]}},"
                + "{\"@type\": \"com.dormevo.messages.command.builder.InstallNewPaymentWallsCommandBuilder\","
                + " \"id\": {\"value\": \"reply-2\"}, \"payload\": {\"player-1\": " + pack + "}},"
                + "{\"@type\": \"com.dormevo.messages.event.builder.PurchaseValidatedEventBuilder\", \"id\": {\"value\": \"reply-3\"},"
                + " \"payload\": {\"purchaseData\": " + new Gson().toJson(purchase) + ", \"signature\": \"sig\"}}]}";
        return GSON.fromJson(body, SoftTransmissionEnvelope.class);
    }

    private static String coinsJson(int amount) {
        // For an amount of 250 this gives {"sku": "coins.250", "referenceCode": {"value":
        // "COINS"}, "amount": 250}, so the sku is derived from the amount.
        return "{\"sku\": \"coins." + amount + "\", \"referenceCode\": {\"value\": \"COINS\"}, \"amount\": " + amount + "}";
    }

    private static PaymentWallPackage defaultPackageWith(String... conditions) throws Exception {
        return GSON.fromJson(defaultPackageJson(conditions), PaymentWallPackage.class);
    }

    /** The sample default.json's payment wall package, with these conditions. */
    private static JsonObject defaultPackageJson(String... conditions) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in. The
        // file is decoded as UTF-8.
        String config = new String(Files.readAllBytes(new File("src/main/assets/default.json").toPath()), "UTF-8");
        // The package sits at V2.paymentWallPackage. If either key is missing, getAsJsonObject
        // returns null and the next call throws a NullPointerException.
        JsonObject pack = JsonParser.parseString(config).getAsJsonObject().getAsJsonObject("V2")
                .getAsJsonObject("paymentWallPackage");
        JsonArray array = new JsonArray();
        for (String condition : conditions) {
            array.add(JsonParser.parseString(condition));
        }
        // add replaces any conditions the file already had, so only the conditions passed in
        // remain. Passing none gives an empty array.
        pack.add("conditions", array);
        return pack;
    }
}
