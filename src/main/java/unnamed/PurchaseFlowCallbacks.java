package unnamed;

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
        queue.unbindAfter(new PurchaseFlowCallbacks$5(this, userId, error));
    }

}
