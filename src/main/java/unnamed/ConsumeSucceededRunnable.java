package unnamed;

import com.dormevo.api.Purchase;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.payload.UserId;

import java.util.Iterator;
import java.util.Set;

final
class ConsumeSucceededRunnable implements Runnable {

    final ConsumePurchaseTask task;

    final Set set;

    final UserId userId;

    final Purchase purchase;

    ConsumeSucceededRunnable(
            ConsumePurchaseTask task, Set set, UserId userId, Purchase purchase
    ) {
        this.task = task;
        this.set = set;
        this.userId = userId;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        // Each completion event is sent before the flow hears the purchase finished, and an empty
        // set sends nothing. The set is raw, so each element is cast.
        for (Iterator iterator = set.iterator(); iterator
                .hasNext(); ) {
            PricingSdk.getInstance().getSyncCoordinator().sendCurrencyIncreaseCompleted
                    ((CurrencyIncreaseCompletedEvent)iterator.next());
        }
        task.session.onPurchaseComplete(userId, purchase);
    }
}
