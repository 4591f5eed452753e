/*
 * Runs on the bound billing service. It parses the Purchase's stored Google Play data, consumes
 * it, and credits the user with every currency amount the purchase carries. The PurchaseRecord
 * found by product id supplies the flow id for the wallet manager, and that record is then taken
 * out of the store. Success passes the wallet's events to a ConsumeSucceededRunnable. A refusal or
 * exception passes ERROR_CONSUMPTION_ERROR to a ConsumeFailedRunnable. Both runnables are queued
 * through unbindAfter.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.BundleMerchandise;
import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseError;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.payload.UserId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Consumes a validated purchase and credits its virtual currency through the wallet manager. It
 * then reports success or a consumption error to the PurchaseFlow through the connection.
 */
final class ConsumePurchaseTask implements BillingTask {

    private final String packageName;

    final Purchase purchase;

    final UserId userId;

    final PurchaseFlow session;

    private final PurchaseStore store;

    private final BillingServiceConnection connection;

    private final PurchaseFlowCallbacks callbacks;

    ConsumePurchaseTask(
            String packageName,
            Purchase purchase,
            UserId userId,
            PurchaseFlow session,
            PurchaseStore store,
            BillingServiceConnection connection,
            PurchaseFlowCallbacks callbacks
    ) {
        this.packageName = packageName;
        this.purchase = purchase;
        this.userId = userId;
        this.session = session;
        this.store = store;
        this.connection = connection;
        this.callbacks = callbacks;
    }

    @Override
    public final void runWithService(BillingService service) {
        try {
            GooglePlayPurchase googlePurchase = GooglePlayParser.parsePurchase(purchase.getGooglePurchase(),
                    purchase.getGoogleSignature());

            if (PurchaseConsumer.consumePurchase(service, packageName, googlePurchase)) {

                // The record must be read before takeDetails removes it. If findDetails returns
                // null, record.flowId throws after the purchase is already consumed, and the catch
                // reports a consumption error without crediting anything.
                PurchaseRecord record = store.findDetails(googlePurchase.getProductId());
                store.takeDetails(googlePurchase.getProductId());

                // Adjustments are added first, then the purchased merchandise. A
                // VirtualCurrencyMerchandise adds one entry, a BundleMerchandise adds all its
                // currency items, and any other type adds nothing. Example: two adjustments plus a
                // bundle with three currencies gives five entries.
                List<VirtualCurrencyMerchandise> currencyMerchandises = new ArrayList<VirtualCurrencyMerchandise>();
                // Null adjustments are skipped, because addAll(null) would throw.
                if (purchase.getVirtualCurrencyMerchandiseAdjustments() != null)
                    currencyMerchandises.addAll(purchase.getVirtualCurrencyMerchandiseAdjustments());

                if (purchase.getPurchasedMerchandise() instanceof VirtualCurrencyMerchandise)
                {
                    currencyMerchandises.add((VirtualCurrencyMerchandise)purchase.getPurchasedMerchandise());
                }
                else if (purchase.getPurchasedMerchandise() instanceof BundleMerchandise)
                {
                    currencyMerchandises.addAll(((BundleMerchandise)purchase.getPurchasedMerchandise()).getVirtualCurrencyMerchandise());
                }

                // The credit uses reason PURCHASE and the flow id from the stored record; the
                // returned events are forwarded unchanged to the success runnable.
                Set<CurrencyIncreaseCompletedEvent> currencyIncreaseCompletedEvents = PricingSdk.getInstance().getWalletManager().applyCurrencyIncrease(userId,record.flowId,currencyMerchandises, WalletIncreaseReason.PURCHASE);

                reportSuccess(userId, purchase, currencyIncreaseCompletedEvents);
            } else {
                reportError(userId, purchase, PurchaseError.ERROR_CONSUMPTION_ERROR);
                Log.e(LOG_TAG, "Purchase Consumption Failed");
            }

        } catch (Exception e) {
            // Reached by parse failures and by exceptions from the store or wallet, including ones
            // raised after the service has already consumed the purchase.
            reportError(userId, purchase, PurchaseError.ERROR_CONSUMPTION_ERROR);
            Log.e(LOG_TAG, "Purchase Consume Failed with error: " + e.getMessage());
        }
    }

    private
    void reportError(final UserId userId, final Purchase purchase, final PurchaseError error) {
        connection.unbindAfter(new ConsumeFailedRunnable(this, userId, purchase, error));
    }

    private
    void reportSuccess(final UserId userId, final Purchase purchase, final Set<CurrencyIncreaseCompletedEvent> currencyIncreaseCompletedEvents) {
        connection.unbindAfter(new ConsumeSucceededRunnable(this, currencyIncreaseCompletedEvents, userId, purchase));
    }

}
