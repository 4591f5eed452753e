/*
 * Robolectric tests of how validated and reversed purchases reach the app. In the first, the fake
 * server answers the validate post with a validated event; the purchase is stored as undelivered
 * until a delivered listener registers, then it is handed over and removed from the store. In the
 * other two, the server's answer to a currency credit carries return or repudiate commands, which
 * debit the wallet and reach the registered listeners. HeardCalls records each listener call as
 * its argument array, and answerCredit keeps the server waiting until the credit of the chosen
 * currency is posted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.Pricing;
import com.dormevo.api.PricingSession;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseDeliveredListener;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.PurchaseRepudiationListener;
import com.dormevo.api.PurchaseReturnedListener;
import com.dormevo.api.PurchaseService;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletDecreaseOutcome;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletDecreaseReceipt;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.api.WalletListener;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.builder.RepudiatePurchaseCommandBuilder;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.builder.PurchaseValidatedEventBuilder;
import com.dormevo.messages.event.builder.ReturnPurchaseCommandBuilder;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.PurchaseReversalPayload;
import com.dormevo.messages.payload.PurchaseValidatedPayload;
import com.dormevo.messages.payload.UserId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ReturnRepudiateTest {

    /**
     * Currency credited before the reversals and debited by them.
     */
    static final ReferenceCode COINS = new ReferenceCode("COINS");

    @Test
    public void validatedPurchaseIsDeliveredWhenAListenerRegisters() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PricingSession session = Pricing.getSession();
            PurchaseService purchases = session.getPurchaseService();
            PaymentWallAd ad = session.getPaymentWallAdProvider().getCurrentAds().get("store-ad");
            // The purchase uses the ad's first slot merchandise; its JSON is both the data the app
            // reports and the data the server echoes back.
            Purchase purchase = new Purchase(new PurchaseId("purchase-1"), purchases.getPaymentWallSlots(ad)[0].getMerchandise(),
                    1, Collections.<VirtualCurrencyMerchandise>emptyList(), null, MarketKind.GOOGLE_PLAY, null, null, null);
            String data = GsonMapper.getInstance().toJson(purchase);
            // The validated event carries the same data and signature the app reports, so the
            // delivered arguments can be compared with them.
            sdk.server.answer("/message/validate",
                    new PurchaseValidatedEventBuilder().withPayload(new PurchaseValidatedPayload(data, "signature")));

            purchases.notifyPaymentWallDisplayed(ad, null);
            purchases.notifyPurchaseStart("coins.100", ad);
            purchases.notifyPurchaseSuccess("coins.100", "EUR", 990000L, data, "signature");
            // The store reads the SDK's own database, so the test can watch the validated purchase
            // being kept and later removed.
            UndeliveredPurchaseStore undelivered = new UndeliveredPurchaseStore(PricingSdk.getInstance().getDatabase());
            sdk.until("the validated purchase stored", () -> undelivered.getUndeliveredPurchases(UserId.DEVICE_USER).size() == 1);
            // Let the validation finish, with no listener to deliver to.
            MessageDispatcher dispatcher = PricingSdk.getInstance().getMessageDispatcher();
            AtomicBoolean validated = new AtomicBoolean();
            // The flag is set by a task that goes through executeIncoming and then post; the test
            // waits on it as a sign that earlier queued validation work has run.
            dispatcher.executeIncoming(() -> dispatcher.post(() -> validated.set(true)));
            sdk.until("the validation handled", validated::get);

            HeardCalls heard = new HeardCalls();
            // Registering the listener is what triggers delivery of the stored purchase.
            session.getPurchaseNotificationService().requestDeliveredUpdates(heard.as(PurchaseDeliveredListener.class));
            sdk.until("the delivery", () -> !heard.of("onPurchaseDelivered").isEmpty());
            // Removal from the store is checked on its own, apart from the callback.
            sdk.until("the delivery completed", () -> undelivered.getUndeliveredPurchases(UserId.DEVICE_USER).isEmpty());
            assertEquals(1, heard.of("onPurchaseDelivered").size());
            Object[] delivered = heard.of("onPurchaseDelivered").get(0);
            // Arguments are read by index: 1 is the purchase, 2 the data, 3 the signature.
            assertEquals(purchase.getPurchaseId(), ((Purchase) delivered[1]).getPurchaseId());
            assertEquals(data, delivered[2]);
            assertEquals("signature", delivered[3]);
        }
    }

    @Test
    public void returnAndRepudiationFromTheServerDebitTheWalletAndReachTheListeners() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PricingSession session = Pricing.getSession();
            PaymentWallSlot[] slots = session.getPurchaseService()
                    .getPaymentWallSlots(session.getPaymentWallAdProvider().getCurrentAds().get("store-ad"));
            HeardCalls heard = new HeardCalls();
            session.getPurchaseNotificationService().requestPurchaseReturnedUpdates(heard.as(PurchaseReturnedListener.class));
            session.getPurchaseNotificationService().requestRepudiationUpdates(heard.as(PurchaseRepudiationListener.class));
            HeardCalls wallet = new HeardCalls();
            session.getWallet().requestWalletUpdates(wallet.as(WalletListener.class));
            // All listeners are registered before the session starts and the wallet is credited,
            // so every reversal callback is recorded.
            session.startSession(false);
            // Both commands come back in the answer to the COINS credit, so they are handled only
            // after the wallet holds the credited amount.
            answerCredit(sdk, COINS,
                    new ReturnPurchaseCommandBuilder().withPayload(new PurchaseReversalPayload(new PurchaseId("p-1"), slots[0], "refunded")),
                    new RepudiatePurchaseCommandBuilder().withPayload(new PurchaseReversalPayload(new PurchaseId("p-2"), slots[1], "charged back")));
            session.getWallet().increase(COINS, 1000, WalletIncreaseReason.PURCHASE);

            // One HeardCalls serves both listeners, so two calls mean one return and one
            // repudiation, each with its wallet debit.
            sdk.until("both reversals heard", () -> heard.calls.size() == 2 && wallet.of("onDecreased").size() == 2);
            Object[] returned = heard.of("onPurchaseReturned").get(0);
            assertEquals("refunded", returned[1]);
            assertEquals(new PurchaseId("p-1"), ((Purchase) returned[2]).getPurchaseId());
            Object[] repudiated = heard.of("onPurchaseRepudiated").get(0);
            assertEquals("charged back", repudiated[1]);
            assertEquals("coins.500", ((Purchase) repudiated[2]).getPurchasedMerchandise().getSku());

            List<Object[]> debits = wallet.of("onDecreased");
            // The values fit the third argument being the balance left: 1000 less 100 for the
            // returned first slot is 900, less 500 for the repudiated coins.500 slot is 400.
            assertEquals(900, debits.get(0)[2]);
            assertEquals(WalletDecreaseReason.RETURN, ((WalletDecreaseReceipt) debits.get(0)[3]).getDecreaseReason());
            assertEquals(400, debits.get(1)[2]);
            assertEquals(WalletDecreaseReason.REPUDIATION, ((WalletDecreaseReceipt) debits.get(1)[3]).getDecreaseReason());
        }
    }

    @Test
    public void returnDebitsTheAdjustmentsTooAndFailsOnlyWhatTheBalanceDoesNotCover() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PricingSession session = Pricing.getSession();
            // The slot is built from JSON, with single quotes swapped for double ones to avoid
            // escaping; it holds 100 COINS plus an adjustment of 5 GEMS.
            PaymentWallSlot slot = GsonMapper.getInstance().fromJson(("{'displayPosition':0,'merchandise':{"
                    + "'@type':'com.dormevo.api.VirtualCurrencyMerchandise','sku':'coins.100','referenceCode':{'value':'COINS'},"
                    + "'amount':100},'adjustmentVirtualCurrencyMerchandise':[{'sku':'gems.5','referenceCode':{'value':'GEMS'},"
                    + "'amount':5}]}").replace('\'', '"'), PaymentWallSlot.class);
            HeardCalls heard = new HeardCalls();
            session.getPurchaseNotificationService().requestPurchaseReturnedUpdates(heard.as(PurchaseReturnedListener.class));
            HeardCalls wallet = new HeardCalls();
            session.getWallet().requestWalletUpdates(wallet.as(WalletListener.class));
            session.startSession(false);
            answerCredit(sdk, COINS,
                    new ReturnPurchaseCommandBuilder().withPayload(new PurchaseReversalPayload(new PurchaseId("p-1"), slot, "refunded")));
            // GEMS is credited first; only the COINS credit sets off the return, so both balances
            // exist when it is handled.
            session.getWallet().increase(new ReferenceCode("GEMS"), 5, WalletIncreaseReason.PURCHASE);
            session.getWallet().increase(COINS, 50, WalletIncreaseReason.PURCHASE);

            sdk.until("the return heard", () -> heard.calls.size() == 1 && wallet.of("onDecreased").size() == 2);
            Object[] gems = wallet.of("onDecreased").get(0);
            // The 5 GEMS adjustment is fully covered: 5 less 5 leaves 0.
            assertEquals(0, gems[2]);
            Object[] coins = wallet.of("onDecreased").get(1);
            // 50 COINS do not cover 100, so this balance stays 50 and only this debit fails with
            // insufficient funds.
            assertEquals(50, coins[2]);
            assertEquals(WalletDecreaseOutcome.INSUFFICIENT_FUNDS, ((WalletDecreaseReceipt) coins[3]).getDecreaseOutcome());
            Purchase returned = (Purchase) heard.calls.get(0)[2];
            // The returned purchase passed to the listener keeps the adjustment merchandise.
            assertEquals("gems.5", returned.getVirtualCurrencyMerchandiseAdjustments().get(0).getSku());
        }
    }

    /** The server answers the post of the credit of the currency with the commands, so they come after it. */
    private static void answerCredit(TestSdk sdk, ReferenceCode currency, SRMessageBuilder<?, ?>... commands) {
        // Any other message gets no commands, and the handler registers itself again so it keeps
        // waiting for the matching credit.
        sdk.server.answerWith("/message/eventdrop", message -> {
            if (message instanceof CurrencyIncreaseCompletedEvent
                    && ((CurrencyIncreaseCompletedEvent) message).getPayload().getReferenceCode().equals(currency)) {
                return Arrays.<SRMessageBuilder<?, ?>>asList(commands);
            }
            answerCredit(sdk, currency, commands);
            return null;
        });
    }
}
