/*
 * Robolectric tests that drive the purchase service through wall display, purchase start and
 * purchase success, then check the messages a fake server receives. Each test starts a TestSdk and
 * polls with until, because the notifications are handled asynchronously. A start stores the wall
 * slot under the sku, and a later success turns that slot, the reported price and the purchase
 * data into one validate command in the lifecycle the displayed wall began. A success with no
 * earlier start sends nothing, and sku matching ignores case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.Pricing;
import com.dormevo.api.PurchaseService;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.payload.GooglePurchasePayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    @Test
    public void appReportedPurchaseSendsItsEventsAndTheValidateCommand() throws Exception {
        // The SDK is closed when the test ends, even if an assertion fails.
        try (TestSdk sdk = TestSdk.start()) {
            PurchaseService purchases = Pricing.getSession().getPurchaseService();
            PaymentWallAd ad = Pricing.getSession().getPaymentWallAdProvider().getCurrentAds().get("store-ad");

            purchases.notifyPaymentWallDisplayed(ad, "level-3");
            purchases.notifyPurchaseStart("coins.500", ad);
            // The slot is stored asynchronously, so the test polls for it instead of reading it
            // right after the start.
            sdk.until("the stored slot", () -> purchases.getPurchasedSlot("coins.500") != null);
            PaymentWallSlot slot = purchases.getPurchasedSlot("coins.500");
            assertEquals("coins.500", slot.getMerchandise().getSku());
            assertEquals(1, slot.getDisplayPosition());

            // Purchase data and signature are arbitrary strings here; they must reach the server
            // unchanged.
            purchases.notifyPurchaseSuccess("coins.500", "EUR", 4990000L, "{\"orderId\":\"GPA.1\"}", "signature");
            sdk.until("the validate command", () -> !sdk.serverGot(ValidateGooglePlayPurchaseCommand.class).isEmpty());
            // The two events are awaited separately from the command, since each may reach the
            // server on its own.
            sdk.until("the events", () -> !sdk.serverGot(EcosystemPaymentMethodViewedEvent.class).isEmpty()
                    && !sdk.serverGot(PaymentWallViewedEvent.class).isEmpty());

            PaymentWallViewedEvent viewed = sdk.serverGot(PaymentWallViewedEvent.class).get(0);
            assertEquals("default-package", viewed.getPayload().getPaymentWallPackageId());
            assertEquals("level-3", viewed.getPayload().getDeveloperPayload());
            assertEquals("default-package", sdk.serverGot(EcosystemPaymentMethodViewedEvent.class).get(0).getPayload());

            ValidateGooglePlayPurchaseCommand validate = sdk.serverGot(ValidateGooglePlayPurchaseCommand.class).get(0);
            // Exactly one post hit the validate path, so one success produced one validation.
            assertEquals(1, sdk.server.received("/message/validate").size());
            GooglePurchasePayload payload = validate.getPayload();
            assertEquals("default-wall", payload.getPaymentWallId());
            // The command carries the slot stored at start, equal to the one read before the
            // success.
            assertEquals(slot, payload.getPurchasedSlot());
            assertEquals("EUR", payload.getSkuDetails().getPriceCurrencyCode());
            assertEquals(4990000L, payload.getSkuDetails().getPriceAmountMicros());
            assertEquals("{\"orderId\":\"GPA.1\"}", payload.getPurchaseData());
            assertEquals("signature", payload.getSignature());
            // The command belongs to the flow the displayed wall began.
            assertEquals(viewed.getHeader().getLifecycleId(), validate.getHeader().getLifecycleId());
            // The stored slot was taken for the command.
            assertNull(purchases.getPurchasedSlot("coins.500"));
        }
    }

    @Test
    public void successIsValidatedOnlyForAStartedSkuMatchedIgnoringCase() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            PurchaseService purchases = Pricing.getSession().getPurchaseService();
            PaymentWallAd ad = Pricing.getSession().getPaymentWallAdProvider().getCurrentAds().get("store-ad");

            // No purchase has started yet, so this success must produce no validate command.
            purchases.notifyPurchaseSuccess("coins.100", "EUR", 990000L, "never started", "signature");
            purchases.notifyPaymentWallDisplayed(ad, null);
            purchases.notifyPurchaseStart("COINS.100", ad);
            sdk.until("the stored slot", () -> purchases.getPurchasedSlot("COINS.100") != null);
            // The lookup by the upper-case sku finds a slot whose merchandise keeps its lower-case
            // sku.
            assertEquals("coins.100", purchases.getPurchasedSlot("COINS.100").getMerchandise().getSku());

            purchases.notifyPurchaseSuccess("COINS.100", "EUR", 990000L, "started", "signature");
            sdk.until("a validate command", () -> !sdk.serverGot(ValidateGooglePlayPurchaseCommand.class).isEmpty());
            // The intents are handled in order, so the success without a start was already dropped.
            assertEquals(1, sdk.serverGot(ValidateGooglePlayPurchaseCommand.class).size());
            // The data proves the single command came from the started purchase, not the earlier
            // one.
            assertEquals("started", sdk.serverGot(ValidateGooglePlayPurchaseCommand.class).get(0).getPayload().getPurchaseData());
        }
    }
}
