/*
 * Drives the in-app purchase path through the SDK, with sdk.billing acting as Google Play billing
 * and sdk.server answering validate commands. Flow starts the SDK, registers the products and the
 * Heard listener, and offers one method per stage: start the flow for the store-ad ad, launch a
 * buy on a Robolectric activity, complete it and hand back the result, wait for validation,
 * consume, and read the wallet balance. Each wait counts from the number of steps heard before its
 * action, so an earlier identical step cannot end it. The last tests reach into MessageStation's
 * executor, PurchaseFlowHolder and PurchaseStore directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.Pricing;
import com.dormevo.api.PricingSession;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseDeliveredListener;
import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.PurchaseService;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletDecreaseReceipt;
import com.dormevo.api.WalletIncreaseReceipt;
import com.dormevo.api.WalletListener;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.builder.PurchaseInvalidatedEventBuilder;
import com.dormevo.messages.event.builder.PurchaseValidatedEventBuilder;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.kinds.ValidationOutcome;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.PurchaseValidatedPayload;
import com.dormevo.messages.payload.PurchaseValidationResult;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubs.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    /**
     * Heard.onBalance only records balances of this currency.
     */
    private static final ReferenceCode COINS = new ReferenceCode("COINS");

    /** What the app's delivered listener and wallet listener hear. */
    static final class Heard implements PurchaseDeliveredListener, WalletListener {
        /**
         * Every callback appends a short step string, so a test can compare the whole sequence.
         * The fields hold the latest value, and they are volatile so that writes from callback
         * threads are seen by the polling test thread.
         */
        final List<String> steps = new CopyOnWriteArrayList<String>();
        volatile PaymentWallDetails details;
        volatile Purchase delivered;
        volatile String data;
        volatile String signature;
        volatile Integer balance;

        public void onDetailsReceived(PaymentWallDetails details) { this.details = details; steps.add("details"); }
        public void onPurchaseDelivered(Purchase p, String data, String signature) { delivered = p; steps.add("delivered"); }
        /**
         * Consuming an invalid purchase reports a null Purchase, which is recorded as a step of
         * its own.
         */
        public void onPurchaseConsumed(Purchase p) { steps.add(p == null ? "consumed null" : "consumed"); }
        public void onPurchaseConsumedFailed(Purchase p, PurchaseError e) { steps.add("consumeFailed " + e); }
        public void onPurchaseError(PurchaseError e) { steps.add("error " + e); }
        public void onUserCanceled() { steps.add("canceled"); }
        public void onValidationError(PurchaseError e, String data, String signature) {
            this.data = data;
            this.signature = signature;
            steps.add("validation " + e);
        }
        public void onPurchasesUnavailable(PurchaseError e) { steps.add("unavailable " + e); }
        public void onIncreased(ReferenceCode c, int b, WalletIncreaseReceipt r) { }
        public void onIncreaseFailed(ReferenceCode c, int b, WalletIncreaseReceipt r) { }
        public void onDecreased(ReferenceCode c, int b, WalletDecreaseReceipt r) { }
        public void onDecreaseFailed(ReferenceCode c, int b, WalletDecreaseReceipt r) { }
        public void onBalance(ReferenceCode c, int b) { if (COINS.equals(c)) { balance = b; } }

        String last() {
            return steps.isEmpty() ? null : steps.get(steps.size() - 1);
        }
    }

    /** The SDK started, the given products in the billing stand-in, the app's listener registered. */
    static final class Flow implements AutoCloseable {
        /**
         * Each Flow owns one started SDK, and close() ends it, so every test uses a fresh
         * instance.
         */
        final TestSdk sdk;
        final PricingSession session;
        final PurchaseService service;
        final PaymentWallAd ad;
        final Heard heard = new Heard();
        /**
         * The activity is built and set up by Robolectric so the SDK can launch the buy intent
         * from it and its shadow can record the request.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        /**
         * Products must be in sdk.billing before the flow starts, because the wall details are
         * queried from them. Each product costs $0.99 in USD, which is 990000 micros, and uses its
         * SKU as its title.
         */
        Flow(String... skus) throws Exception {
            sdk = TestSdk.start();
            for (String sku : skus) {
                sdk.billing.addProduct(sku, "inapp", "$0.99", "USD", 990000, sku);
            }
            session = Pricing.getSession();
            service = session.getPurchaseService();
            // Until the server sends other packages, store-ad belongs to the default package from
            // default.json.
            ad = session.getPaymentWallAdProvider().getCurrentAds().get("store-ad");
            // The listener is registered before any flow starts, so no step is missed.
            session.getPurchaseNotificationService().requestDeliveredUpdates(heard);
        }

        /** Waits until the listener heard the step (counting from the nth step heard). */
        void await(String step, int from) throws InterruptedException {
            // The steps are copied first so the sublist is taken from a stable snapshot. Math.min
            // keeps the start in range: from 2 with only 1 step heard gives an empty sublist,
            // which is false.
            sdk.until(step, () -> {
                List<String> steps = new ArrayList<String>(heard.steps);
                return steps.subList(Math.min(from, steps.size()), steps.size()).contains(step);
            });
        }

        void start() throws InterruptedException {
            // Counted before the call, so only a details step from this start ends the wait.
            int from = heard.steps.size();
            service.startPurchaseFlow(ad);
            await("details", from);
        }

        PaymentWallSlot slot(String sku) {
            // Matches the catalog SKU among the slots of the last details heard, so start() must
            // have run first or details is null.
            for (int i = 0; i < heard.details.getPaymentWallSlotCount(); i++) {
                PaymentWallSlot slot = heard.details.getPaymentWallSlot(i);
                if (slot.getMarketCatalogEntry().getSku().equals(sku)) {
                    return slot;
                }
            }
            throw new AssertionError("no slot " + sku);
        }

        /** Buys the SKU up to Google Play's screen: the request the SDK launched on the activity. */
        ShadowActivity.IntentSenderRequest launch(String sku) throws InterruptedException {
            ShadowActivity shadow = shadowOf(activity);
            // The previous request is remembered, and the wait compares by reference so that it
            // ends only on a newly launched request.
            ShadowActivity.IntentSenderRequest before = shadow.getLastIntentSenderRequest();
            // The request code 42 and the developer payload "payload" go into the buy, and the
            // first test checks that both come back.
            service.purchase(activity, slot(sku), 42, "payload");
            sdk.until("buy intent launched", () -> shadow.getLastIntentSenderRequest() != before);
            return shadow.getLastIntentSenderRequest();
        }

        /** Buys the SKU on Google Play's screen and hands the result to the SDK. */
        void buy(String sku) throws InterruptedException {
            // completeBuy acts out the user's action on the launched intent sender. Whether the
            // buy is paid depends on setPaid for that SKU, and an unpaid buy comes back as a
            // cancel.
            BillingStandIn.BuyResult result = sdk.billing.completeBuy(launch(sku).intentSender);
            service.handlePurchaseResult(result.resultCode, result.data);
        }

        /** Buys the SKU and waits for the server stand-in to validate it and the listener to get it. */
        void buyValidated(String sku) throws InterruptedException {
            // The answer is registered before buying, so the validate command is answered as soon
            // as it arrives.
            sdk.server.answerWith("/message/validate", PurchaseFlowTest::validated);
            int from = heard.steps.size();
            buy(sku);
            await("delivered", from);
        }

        void consume(Purchase purchase, String step) throws InterruptedException {
            // Counted before consuming, so only this consume's outcome ends the wait.
            int from = heard.steps.size();
            service.consumePurchase(purchase);
            await(step, from);
        }

        int balance() throws InterruptedException {
            // Cleared first, so only a balance that answers this request can end the wait.
            heard.balance = null;
            session.getWallet().requestWalletUpdates(heard);
            session.getWallet().requestBalance(COINS);
            sdk.until("balance", () -> heard.balance != null);
            return heard.balance;
        }

        @Override
        public void close() throws Exception {
            sdk.close();
        }
    }

    /** The server's answer to a validate command: the purchase of the command's slot, validated. */
    static List<SRMessageBuilder<?, ?>> validated(SRMessage<?> message) {
        // Echoes the command back as a validated purchase. The purchase id reuses the command id,
        // and the data and signature are the ones the device sent, so the delivered purchase still
        // carries the buy's developer payload.
        ValidateGooglePlayPurchaseCommand command = (ValidateGooglePlayPurchaseCommand) message;
        GooglePurchasePayload payload = command.getPayload();
        Purchase purchase = new Purchase(new PurchaseId(command.getId().getValue()),
                payload.getPurchasedSlot().getMerchandise(), 1, null, null, MarketKind.GOOGLE_PLAY,
                payload.getPurchaseData(), payload.getSignature(), null);
        PurchaseValidatedEventBuilder event = new PurchaseValidatedEventBuilder().withPayload(
                new PurchaseValidatedPayload(GsonMapper.getInstance().toJson(purchase), payload.getSignature()));
        // The event's header gets only the command's user id.
        event.withHeader(new SRMessageHeaderBuilder().withUserId(command.getHeader().getUserId()).build());
        return Collections.<SRMessageBuilder<?, ?>>singletonList(event);
    }

    /** The server's refusal of a validate command. */
    static List<SRMessageBuilder<?, ?>> invalidated(SRMessage<?> message) {
        // Refuses with INVALID under a purchase id made from the message's id.
        PurchaseInvalidatedEventBuilder event = new PurchaseInvalidatedEventBuilder().withPayload(
                new PurchaseValidationResult(new PurchaseId(message.getId().getValue()), ValidationOutcome.INVALID));
        event.withHeader(new SRMessageHeaderBuilder().withUserId(message.getHeader().getUserId()).build());
        return Collections.<SRMessageBuilder<?, ?>>singletonList(event);
    }

    @Test
    public void paidPurchaseIsValidatedDeliveredConsumedAndCredited() throws Exception {
        try (Flow flow = new Flow("coins.100", "coins.500")) {
            // Only coins.100 is paid, so a buy of coins.500 would come back as a cancel.
            flow.sdk.billing.setPaid("coins.100");
            flow.start();
            // The two registered products give two slots, and the price in micros matches the
            // registered 990000.
            assertEquals(2, flow.heard.details.getPaymentWallSlotCount());
            assertEquals(990000, flow.heard.details.getPlayDetails(flow.slot("coins.100")).getPriceAmountMicros());

            ShadowActivity.IntentSenderRequest request = flow.launch("coins.100");
            // The request code passed to purchase reaches the launched intent sender request.
            assertEquals(42, request.requestCode);
            BillingStandIn.BuyResult result = flow.sdk.billing.completeBuy(request.intentSender);
            // The answer is registered after the buy completes but before the result is handed
            // over, which is the point when validation is sent.
            flow.sdk.server.answerWith("/message/validate", PurchaseFlowTest::validated);
            flow.service.handlePurchaseResult(result.resultCode, result.data);
            flow.await("delivered", 0);
            Purchase delivered = flow.heard.delivered;
            assertEquals(100, ((VirtualCurrencyMerchandise) delivered.getPurchasedMerchandise()).getAmount());
            assertTrue(delivered.getGooglePurchase().contains("\"developerPayload\":\"payload\""));
            ValidateGooglePlayPurchaseCommand sent = (ValidateGooglePlayPurchaseCommand)
                    flow.sdk.server.received("/message/validate").get(0).message;
            // The validate command names default-wall, the wall the slot came from.
            assertEquals("default-wall", sent.getPayload().getPaymentWallId());
            // The item stays owned, and its slot stays recorded, until it is consumed.
            assertTrue(flow.sdk.billing.isOwned("coins.100"));
            assertEquals(flow.slot("coins.100"), flow.service.getPurchasedSlot("coins.100"));

            flow.consume(delivered, "consumed");
            // Consuming frees the item, clears the stored slot and credits the 100 coins.
            assertFalse(flow.sdk.billing.isOwned("coins.100"));
            assertNull(flow.service.getPurchasedSlot("coins.100"));
            assertEquals(100, flow.balance());
            // Exactly three steps, so there was no error or extra callback along the way.
            assertEquals("[details, delivered, consumed]", flow.heard.steps.toString());
        }
    }

    /** An unpaid buy is a cancel; the wall stays ready, and a stop and a new start work again. */
    @Test
    public void userCancelsAndTheFlowStaysReady() throws Exception {
        try (Flow flow = new Flow("coins.100", "coins.500")) {
            flow.start();
            // coins.500 is not paid, so the buy comes back as a cancel.
            flow.buy("coins.500");
            flow.await("canceled", 0);
            assertFalse(flow.sdk.billing.isOwned("coins.500"));
            flow.launch("coins.500");
            flow.service.handlePurchaseResult(Activity.RESULT_CANCELED, null); // a screen closed with no result
            // Counting from step 2 skips the first cancel, which sits at index 1.
            flow.await("canceled", 2);
            // A new launch shows the flow still accepts a buy after two cancels.
            flow.launch("coins.500");

            flow.service.stopPurchaseFlow();
            flow.service.handlePurchaseResult(Activity.RESULT_CANCELED, null); // for no flow: only logged
            // After a stop, the retry gives no details step, and the purchase that follows is
            // refused with ERROR_PURCHASE_NOT_STARTED until a fresh start.
            flow.service.retryPurchaseFlow();
            flow.service.purchase(flow.activity, flow.slot("coins.500"), 1, null);
            flow.start();
            assertEquals("[details, canceled, canceled, error ERROR_PURCHASE_NOT_STARTED, details]",
                    flow.heard.steps.toString());
        }
    }

    /** A second buy of an unconsumed SKU is refused as owned; a second consume fails and credits nothing. */
    @Test
    public void ownedItemIsRefusedAndConsumedOnce() throws Exception {
        try (Flow flow = new Flow("coins.100", "coins.500")) {
            flow.sdk.billing.setPaid("coins.100");
            flow.start();
            flow.buyValidated("coins.100");
            Purchase delivered = flow.heard.delivered;

            // A second buy of the still-owned SKU is refused. Counting from step 0 is enough
            // because this error appears nowhere earlier.
            flow.service.purchase(flow.activity, flow.slot("coins.100"), 43, null);
            flow.await("error ERROR_ITEM_ALREADY_OWNED", 0);

            flow.consume(delivered, "consumed");
            // Consuming the same purchase again fails, and the balance shows only one credit of
            // 100.
            flow.consume(delivered, "consumeFailed ERROR_CONSUMPTION_ERROR");
            assertEquals(100, flow.balance());
        }
    }

    /** With no answer from the server, the timeout reports the purchase data back and frees the flow. */
    @Test
    public void validationTimesOut() throws Exception {
        try (Flow flow = new Flow("coins.100", "coins.500")) {
            flow.sdk.billing.setPaid("coins.100");
            flow.start();
            flow.buy("coins.100");
            // No validate answer is registered, so only the timeout can end validation. The test
            // finds the scheduled task instead of waiting out its delay.
            flow.sdk.until("timeout scheduled", () -> scheduledTimeout(flow.sdk) != null);
            RunnableScheduledFuture<?> timeout = scheduledTimeout(flow.sdk);
            // The remaining delay cannot exceed the configured timeout.
            assertTrue(timeout.getDelay(TimeUnit.MILLISECONDS) <= PricingSdk.getTimeoutMillis());
            // Removing the task from the queue before running it by hand makes it run exactly
            // once, and now.
            assertTrue(executor(flow.sdk).remove(timeout));
            timeout.run();
            flow.await("validation ERROR_VALIDATION_TIMEOUT", 0);
            flow.sdk.until("validate sent", () -> flow.sdk.server.received("/message/validate").size() == 1);
            ValidateGooglePlayPurchaseCommand sent = (ValidateGooglePlayPurchaseCommand)
                    flow.sdk.server.received("/message/validate").get(0).message;
            // The listener gets the same data and signature that the command sent.
            assertEquals(sent.getPayload().getPurchaseData(), flow.heard.data);
            assertEquals(sent.getPayload().getSignature(), flow.heard.signature);
            // A new launch shows the timed-out flow was freed.
            flow.launch("coins.500");
        }
    }

    /** A refused purchase is reported with its data, and consuming it as invalid frees the SKU. */
    @Test
    public void refusedPurchaseIsConsumedAsInvalid() throws Exception {
        try (Flow flow = new Flow("coins.100", "coins.500")) {
            flow.sdk.billing.setPaid("coins.100");
            flow.start();
            flow.sdk.server.answerWith("/message/validate", PurchaseFlowTest::invalidated);
            flow.buy("coins.100");
            flow.await("validation ERROR_VALIDATION_FAILED", 0);
            // After the refusal, the slot stays stored for the SKU until the invalid purchase is
            // consumed.
            assertNotNull(flow.service.getPurchasedSlot("coins.100"));

            // The purchase is consumed from the data and signature the listener got, with no
            // Purchase object.
            flow.service.consumeInvalidPurchase(flow.heard.data, flow.heard.signature);
            flow.await("consumed null", 0);
            assertFalse(flow.sdk.billing.isOwned("coins.100"));
            assertNull(flow.service.getPurchasedSlot("coins.100"));
            // Nothing is credited for a refused purchase.
            assertEquals(0, flow.balance());
        }
    }

    /** Each branch of the buy result the app hands back ends in its own report, and the flow stays ready. */
    @Test
    public void buyResultBranches() throws Exception {
        try (Flow flow = new Flow("coins.100", "coins.500")) {
            flow.start();
            // Well-formed data with the launched SKU and a purchaseToken.
            String data = "{\"productId\":\"coins.100\",\"purchaseToken\":\"t1\"}";
            // Each row holds the activity result, the buy result Intent and the expected step. The
            // rows cover response code 6, no signature, no data, data that is not JSON, no token,
            // a SKU other than the one launched, and RESULT_FIRST_USER. Only the missing token
            // reports ERROR_CONSUMPTION_ERROR.
            Object[][] cases = {
                {Activity.RESULT_OK, result(6, data, "sig"), "error ERROR_PURCHASE_FAILED"},
                {Activity.RESULT_OK, result(0, data, null), "error ERROR_PURCHASE_FAILED"},
                {Activity.RESULT_OK, result(0, null, "sig"), "error ERROR_PURCHASE_FAILED"},
                {Activity.RESULT_OK, result(0, "{not json", "sig"), "error ERROR_PURCHASE_FAILED"},
                {Activity.RESULT_OK, result(0, "{\"productId\":\"coins.100\"}", "sig"), "error ERROR_CONSUMPTION_ERROR"},
                {Activity.RESULT_OK, result(0, "{\"productId\":\"other\",\"purchaseToken\":\"t\"}", "sig"), "error ERROR_PURCHASE_FAILED"},
                {Activity.RESULT_FIRST_USER, result(0, data, "sig"), "error ERROR_PURCHASE_FAILED"},
            };
            for (Object[] c : cases) {
                flow.launch("coins.100");
                int from = flow.heard.steps.size();
                flow.service.handlePurchaseResult((Integer) c[0], (Intent) c[1]);
                flow.await((String) c[2], from);
                // Exactly one new step per case, so no branch reports twice.
                assertEquals(from + 1, flow.heard.steps.size());
            }
            // None of the refused results sent a validate command.
            assertTrue(flow.sdk.server.received("/message/validate").isEmpty());

            // A Long response code of 0 passes, and Google's "token" field wins over "purchaseToken".
            flow.launch("coins.100");
            Intent ok = result(0, "{\"productId\":\"coins.100\",\"token\":\"t2\",\"purchaseToken\":\"\"}", "sig");
            // Putting the same key again replaces the int that result() stored, so a Long response
            // code must be accepted too.
            ok.putExtra("RESPONSE_CODE", 0L);
            flow.service.handlePurchaseResult(Activity.RESULT_OK, ok);
            flow.sdk.until("validate sent", () -> flow.sdk.server.received("/message/validate").size() == 1);
            ValidateGooglePlayPurchaseCommand sent = (ValidateGooglePlayPurchaseCommand)
                    flow.sdk.server.received("/message/validate").get(0).message;
            // The validate command carries the launched slot and the signature from the result.
            assertEquals(flow.slot("coins.100"), sent.getPayload().getPurchasedSlot());
            assertEquals("sig", sent.getPayload().getSignature());
        }
    }

    /** The buy result as Google Play's purchase screen gives it. */
    private static Intent result(int responseCode, String data, String signature) {
        // Uses the extra keys of Google Play's buy result. A null data or signature leaves its
        // extra out, which is how the cases with missing parts are built.
        Intent intent = new Intent();
        intent.putExtra("RESPONSE_CODE", responseCode);
        if (data != null) {
            intent.putExtra("INAPP_PURCHASE_DATA", data);
        }
        if (signature != null) {
            intent.putExtra("INAPP_DATA_SIGNATURE", signature);
        }
        return intent;
    }

    /**
     * Products missing from Google Play: a SKU query ends without a second, completed report; the
     * start is retried with the fallback package, then purchases are unavailable; a purchase is
     * refused until a retry finds the products.
     */
    @Test
    public void missingProductsMakePurchasesUnavailableUntilRetry() throws Exception {
        try (Flow flow = new Flow("coins.100")) {
            // Puts the shared flow into QUERYING by hand, so the querySkuDetails command below
            // acts as that flow's query.
            PurchaseFlowHolder.flow.state = PurchaseFlowState.QUERYING;
            Intent query = PricingService.createIntent(flow.sdk.app, PricingService.ACTION_PURCHASE_FLOW);
            query.putExtra("command", "querySkuDetails");
            query.putExtra("paymentWallPackageId", "default-package");
            query.putExtra("userId", UserId.DEVICE_USER);
            flow.sdk.app.startService(query);
            // Only coins.100 is registered, so the default package's coins.500 is missing and the
            // query leaves the flow STOPPED.
            flow.sdk.until("query ended", () -> PurchaseFlowHolder.flow.state == PurchaseFlowState.STOPPED);

            flow.service.startPurchaseFlow(flow.ad);
            flow.await("unavailable ERROR_PAYMENT_WALL_UNAVAILABLE", 0);
            // A purchase with a null slot while purchases are unavailable is refused as not
            // started.
            flow.service.purchase(flow.activity, null, 1, null);
            flow.await("error ERROR_PURCHASE_NOT_STARTED", 0);
            assertEquals("[unavailable ERROR_PAYMENT_WALL_UNAVAILABLE, error ERROR_PURCHASE_NOT_STARTED]",
                    flow.heard.steps.toString());

            // Once the missing product is added, a retry gets details and a buy can be launched
            // again.
            flow.sdk.billing.addProduct("coins.500", "inapp", "$3.99", "USD", 3990000, "500 Coins");
            flow.service.retryPurchaseFlow();
            flow.await("details", 0);
            flow.launch("coins.500");
        }
    }

    /** One row per sku: a new save replaces it whole, take removes it, an unreadable row reads and takes as none. */
    @Test
    public void purchaseStoreKeepsOneRowPerSku() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PurchaseStore store = new PurchaseStore(PricingSdk.getInstance().getDatabase());
            PaymentWallSlot slot = PricingSdk.getInstance().getPaymentWallPackageManager()
                    .findPaymentWall("default-package", "store").getPaymentWallSlots().iterator().next();
            GooglePlayProductDetails details = GooglePlayParser.parseProductDetails(
                    "{\"productId\":\"coins.100\",\"price_amount_micros\":990000}");
            // Two saves for the same SKU: the second, with flow-2 and null details, replaces the
            // whole row, so details read back as null rather than the earlier value.
            store.persistDetails("coins.100", new MessageLifecycleId("flow-1"), "wall", slot, details);
            store.persistDetails("coins.100", new MessageLifecycleId("flow-2"), "wall", slot, null);
            PurchaseRecord found = store.findDetails("coins.100");
            assertEquals(new MessageLifecycleId("flow-2"), found.flowId);
            assertEquals(slot, found.slot);
            assertNull(found.details);
            // take returns the row and deletes it, so a later find gets null.
            assertEquals("wall", store.takeDetails("coins.100").paymentWallId);
            assertNull(store.findDetails("coins.100"));

            // A row with unreadable slot JSON is inserted by hand. take gives null for it and
            // still removes it, which leaves the table empty.
            PricingSdk.getInstance().getDatabase().getWritableDatabase().execSQL(
                    "INSERT INTO purchases(sku, flowId, slot) VALUES (?, ?, ?)", new Object[]{"bad", "\"f\"", "{not json"});
            assertNull(store.takeDetails("bad"));
            assertEquals(0, android.database.DatabaseUtils.queryNumEntries(
                    PricingSdk.getInstance().getDatabase().getReadableDatabase(), "purchases"));
        }
    }

    /** The validation timeout: the one delayed task on the outgoing executor, or null before it is scheduled. */
    private static RunnableScheduledFuture<?> scheduledTimeout(TestSdk sdk) {
        // Scans the executor's queue for a one-shot task due more than a second from now. Periodic
        // or nearer tasks are skipped, so this relies on the timeout being longer than 1000 ms.
        for (Runnable queued : executor(sdk).getQueue()) {
            RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) queued;
            if (!task.isPeriodic() && task.getDelay(TimeUnit.MILLISECONDS) > 1000) {
                return task;
            }
        }
        return null;
    }

    private static ScheduledThreadPoolExecutor executor(TestSdk sdk) {
        try {
            // outgoingExecutor is private to MessageStation and is read from the dispatcher. A
            // failed lookup becomes an unchecked exception, so callers inside until() lambdas need
            // no throws clause.
            Field field = MessageStation.class.getDeclaredField("outgoingExecutor");
            field.setAccessible(true);
            return (ScheduledThreadPoolExecutor) field.get(PricingSdk.getInstance().getMessageDispatcher());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
