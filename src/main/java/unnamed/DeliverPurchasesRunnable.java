/*
 * Delivers a batch of undelivered purchases for one user: run looks up that user's listener
 * through the handler's delivery manager, reports each purchase with its raw data and signature,
 * then asks the delivery manager to mark it complete by purchase id.
 */
package unnamed;

import com.dormevo.api.Purchase;
import com.dormevo.messages.payload.UserId;

import java.util.List;

final
class DeliverPurchasesRunnable implements Runnable {

    final PurchaseCommandHandler handler;

    final UserId userId;

    final List<UndeliveredPurchase> purchases;

    DeliverPurchasesRunnable(
            PurchaseCommandHandler handler, UserId userId, List<UndeliveredPurchase> purchases
    ) {
        this.handler = handler;
        this.userId = userId;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        DeliveryManager deliveryManager = handler.deliveryManager;
        // With no session or no delivered listener, nothing is notified or marked complete. Each
        // purchase is marked complete only after its listener call returns, through a
        // deliveryComplete intent.
        PurchaseNotifier notifier = deliveryManager.getListener(userId);
        if (notifier != null) {
            // Purchases are handled in list order; if a listener call throws, the rest of the list
            // is neither delivered nor marked complete.
            for (UndeliveredPurchase undelivered : purchases) {
                Purchase purchase = undelivered.getPurchase();
                notifier.notifyDelivered(purchase, userId, undelivered.getPurchaseData(), undelivered.getSignature());
                deliveryManager.sendDeliveryComplete(purchase.getPurchaseId());
            }
        }
    }
}
