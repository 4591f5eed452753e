/*
 * Finishes a successful consume: run first sends each captured currency-increase completion event
 * through the SDK's wallet manager, then tells the task's session that the purchase completed for
 * the user.
 */
package unnamed;

import com.dormevo.api.Purchase;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.payload.UserId;

import java.util.Iterator;
import java.util.Set;

final
class ConsumeSucceededRunnable implements Runnable {

    final ConsumePurchaseTask task;

    /**
     * Iterated once in run; a null set would throw NullPointerException there.
     */
    final Set<CurrencyIncreaseCompletedEvent> events;

    final UserId userId;

    final Purchase purchase;

    ConsumeSucceededRunnable(
            ConsumePurchaseTask task, Set<CurrencyIncreaseCompletedEvent> events, UserId userId, Purchase purchase
    ) {
        this.task = task;
        this.events = events;
        this.userId = userId;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        // Each completion event is sent before the flow hears the purchase finished, and an empty
        // set sends nothing.
        for (Iterator<CurrencyIncreaseCompletedEvent> iterator = events.iterator(); iterator
                .hasNext(); ) {
            // The wallet manager is looked up on PricingSdk.getInstance() on every iteration, not
            // captured at construction.
            PricingSdk.getInstance().getWalletManager().sendCurrencyIncreaseCompleted
                    (iterator.next());
        }
        task.session.onPurchaseComplete(userId, purchase);
    }
}
