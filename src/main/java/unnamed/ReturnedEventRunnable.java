/*
 * Carries one returned event onto the notifier's Handler thread. There run() passes it to
 * dispatchReturned, which calls every registered return listener.
 */
package unnamed;

import com.dormevo.messages.event.PurchaseReturnedEvent;

final class ReturnedEventRunnable implements Runnable {
    final PurchaseNotifier owner;
    final PurchaseReturnedEvent event;

    ReturnedEventRunnable(final PurchaseNotifier owner, final PurchaseReturnedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        this.owner.dispatchReturned(event);
    }
}
