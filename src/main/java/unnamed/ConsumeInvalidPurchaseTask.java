/*
 * Consumes a purchase that was judged invalid, given as raw purchase data and signature, so the
 * billing service drops it. runWithService parses the data, asks PurchaseConsumer to consume it,
 * and removes the product's stored details only when consumption succeeds. Either outcome is
 * handed to the connection's unbindAfter as a success or failure runnable.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseError;
import com.dormevo.messages.payload.UserId;

final class ConsumeInvalidPurchaseTask implements BillingTask {

    private final String packageName;

    private final String purchaseData;

    private final String signature;

    private final PurchaseStore store;

    final PurchaseFlow session;

    final UserId userId;

    private final BillingServiceConnection connection;

    ConsumeInvalidPurchaseTask(
            String packageName,
            String purchaseData,
            String signature,
            PurchaseStore store,
            UserId userId,
            BillingServiceConnection connection,
            PurchaseFlow session
    ) {
        this.packageName = packageName;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.store = store;
        this.session = session;
        this.userId = userId;
        this.connection = connection;
    }
    
    @Override
    public final void runWithService(BillingService service) {
        try {
            GooglePlayPurchase googlePurchase = GooglePlayParser.parsePurchase(purchaseData, signature);

            if (PurchaseConsumer.consumePurchase(service, packageName, googlePurchase)) {
                // Details are removed only after the service confirms consumption, so a refused
                // consume leaves them in the store.
                store.takeDetails(googlePurchase.getProductId());
                reportSuccess(userId);
            }
            else
            {
                reportError(userId, PurchaseError.ERROR_CONSUMPTION_ERROR);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "ConsumeInvalidPurchaseTask Failed with error: " + e.getMessage());
            reportError(userId, PurchaseError.ERROR_CONSUMPTION_ERROR);
        }
    }
    
    private
    void reportError(final UserId userId,final PurchaseError error) {
        connection.unbindAfter(new InvalidConsumeFailedRunnable(this, userId, error));
    }


    private
    void reportSuccess(final UserId userId) {
        connection.unbindAfter(new InvalidConsumeSucceededRunnable(this, userId));
    }

}
