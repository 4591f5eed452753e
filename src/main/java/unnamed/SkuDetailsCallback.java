package unnamed;

import android.util.Log;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.messages.payload.UserId;

/**
 * Fetches details for one payment wall. On success it restores unconsumed purchases first and only
 * then tells the app the details are available.
 */
final class SkuDetailsCallback extends SkuDetailsTask
{
    private final PaymentWall paymentWall;
    private final UnconsumedPurchaseRestorer purchaseFlowCallback;
    private final UserId userId2;

    public SkuDetailsCallback(String callerId, PaymentWall paymentWall, UnconsumedPurchaseRestorer unconsumedCallback, PurchaseFlowCallbacks purchaseFlowCallback, UserId userId) {
        super(callerId, purchaseFlowCallback, userId);
        this.paymentWall = paymentWall;
        this.purchaseFlowCallback = unconsumedCallback;
        userId2 = userId;
    }

    @Override
    public final void runWithService(BillingService service) {
        PaymentWallDetails paymentWallDetails = querySkuDetails(paymentWall, service);
        // When the query fails, nothing is restored and no details callback is posted from here.
        if (paymentWallDetails == null) {
            Log.i(PricingSdk.LOG_TAG, "Error occurred getting SKU details");
            return;
        }
        // restore unconsumed purchases
        purchaseFlowCallback.restoreUnconsumed(service);
        // tell the app that the payment wall details are available
        listener.postProductDetailsAvailable(userId2, paymentWallDetails);
    }
}
