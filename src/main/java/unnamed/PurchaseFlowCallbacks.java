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

    final BillingServiceConnection queue;

    PurchaseFlowCallbacks(PurchaseFlow session, BillingServiceConnection queue) {
        this.session = session;
        this.queue = queue;
    }

    final
    void reportError(final UserId userId, final PurchaseError error) {
        // The error goes to the flow's onError through the callback given to unbindAfter, not
        // directly.
        queue.unbindAfter(new FlowErrorRunnable(this, userId, error));
    }

    final
    void postProductDetailsAvailable(final UserId userId, final PaymentWallDetails details) {
        queue.unbindAfter(new DetailsAvailableRunnable(this, userId, details));
    }

    final
    void reportPurchaseIntent(final UserId userId, final PendingIntent pendingIntent) {
        queue.unbindAfter(new PurchaseIntentRunnable(this, userId, pendingIntent));
    }

    final
    void postPurchaseCanceled(final UserId userId) {
        queue.unbindAfter(new PurchaseCanceledRunnable(this, userId));
    }

}
