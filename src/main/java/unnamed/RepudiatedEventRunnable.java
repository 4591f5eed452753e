/*
 * Carries one repudiated event onto the notifier's Handler thread. There run() passes it to
 * dispatchRepudiated, which calls every registered repudiation listener.
 */
package unnamed;

import com.dormevo.messages.event.PurchaseRepudiatedEvent;

final class RepudiatedEventRunnable implements Runnable {
    final PurchaseNotifier owner;
    final PurchaseRepudiatedEvent event;

    RepudiatedEventRunnable(final PurchaseNotifier owner, final PurchaseRepudiatedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        this.owner.dispatchRepudiated(event);
    }
}
