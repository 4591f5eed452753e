/*
 * Pushes the provider's current ad map to every registered listener. Because the listener set is
 * copy-on-write, listeners can be added or removed while this loop runs.
 */
package unnamed;

import com.dormevo.api.PaymentWallAdListener;

final class AllListenersNotifier implements Runnable {
    final PaymentWallAdProviderImpl owner;

    AllListenersNotifier(final PaymentWallAdProviderImpl provider) {
        this.owner = provider;
    }

    @Override public final void run() {
        for (PaymentWallAdListener listener : owner.listeners) {
            listener.onCurrentAdChanged(owner.currentAds);
        }
    }
}
