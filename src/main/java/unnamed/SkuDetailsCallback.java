/*
 * Runs on a billing connection. It fetches SKU details for one payment wall, restores unconsumed
 * purchases, then posts the details to the app through the callbacks. If the query returns null,
 * it logs and stops, and neither the restore nor the posting happens.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.messages.payload.UserId;

final class SkuDetailsCallback extends SkuDetailsTask
{
    private final PaymentWall paymentWall;
    private final UnconsumedPurchaseRestorer unconsumedRestorer;
    private final UserId userId;

    public SkuDetailsCallback(String packageName, PaymentWall paymentWall, UnconsumedPurchaseRestorer unconsumedRestorer, PurchaseFlowCallbacks purchaseFlowCallback, UserId userId) {
        super(packageName, purchaseFlowCallback, userId);
        this.paymentWall = paymentWall;
        this.unconsumedRestorer = unconsumedRestorer;
        this.userId = userId;
    }

    @Override
    public final void runWithService(BillingService service) {
        // querySkuDetails and the listener come from SkuDetailsTask.
        PaymentWallDetails paymentWallDetails = querySkuDetails(paymentWall, service);
        if (paymentWallDetails == null) {
            Log.i(PricingSdk.LOG_TAG, "Error occurred getting SKU details");
            return;
        }
        // restore unconsumed purchases
        unconsumedRestorer.restoreUnconsumed(service);
        // tell the app that the payment wall details are available
        listener.postProductDetailsAvailable(userId, paymentWallDetails);
    }
}
