/*
 * Queued job that reads a user's undelivered purchases from the handler's store. It then posts a
 * DeliverPurchasesRunnable on the same dispatcher, so delivery happens in a later job.
 */
package unnamed;

import com.dormevo.messages.payload.UserId;

import java.util.List;

final
class LoadUndeliveredPurchasesRunnable implements Runnable {

    /**
     * Supplies both the undelivered store and the dispatcher.
     */
    final PurchaseCommandHandler handler;

    final UserId userId;

    LoadUndeliveredPurchasesRunnable(
            PurchaseCommandHandler handler, UserId userId
    ) {
        this.handler = handler;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // The database read happens inside this queued job. Delivery is then posted as a separate
        // step that carries the list.
        List<UndeliveredPurchase> purchases = handler.undeliveredStore.getUndeliveredPurchases(userId);
        handler.dispatcher.post(new DeliverPurchasesRunnable(handler, userId, purchases));
    }
}
