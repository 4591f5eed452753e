package unnamed;

import com.dormevo.messages.payload.UserId;

import java.util.List;

final
class LoadUndeliveredPurchasesRunnable implements Runnable {

    final PurchaseCommandHandler task;

    final UserId userId;

    LoadUndeliveredPurchasesRunnable(
            PurchaseCommandHandler task, UserId userId
    ) {
        this.task = task;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // The database read happens inside this queued job. Delivery is then posted as a separate
        // step that carries the list.
        List<UndeliveredPurchase> purchases = task.database.getUndeliveredPurchases(userId);
        task.queue.post(new DeliverPurchasesRunnable(task, userId, purchases));
    }
}
