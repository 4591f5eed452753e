/*
 * Each report method wraps its arguments, together with this object, in a runnable and queues it
 * with the connection's unbindAfter. The methods cover errors, payment wall details, the purchase
 * PendingIntent and cancellation.
 */
package unnamed;

import android.app.PendingIntent;

import com.dormevo.api.PaymentWallDetails;
import com.dormevo.api.PurchaseError;
import com.dormevo.messages.payload.UserId;

/**
 * Hands purchase flow results to the PurchaseFlow through the billing service connection.
 */
final
class PurchaseFlowCallbacks {

    final PurchaseFlow session;

    final BillingServiceConnection connection;

    PurchaseFlowCallbacks(PurchaseFlow session, BillingServiceConnection connection) {
        this.session = session;
        this.connection = connection;
    }

    final
    void reportError(final UserId userId, final PurchaseError error) {
        connection.unbindAfter(new FlowErrorRunnable(this, userId, error));
    }

    final
    void postProductDetailsAvailable(final UserId userId, final PaymentWallDetails details) {
        connection.unbindAfter(new DetailsAvailableRunnable(this, userId, details));
    }

    final
    void reportPurchaseIntent(final UserId userId, final PendingIntent pendingIntent) {
        connection.unbindAfter(new PurchaseIntentRunnable(this, userId, pendingIntent));
    }

    final
    void postPurchaseCanceled(final UserId userId) {
        connection.unbindAfter(new PurchaseCanceledRunnable(this, userId));
    }

}
