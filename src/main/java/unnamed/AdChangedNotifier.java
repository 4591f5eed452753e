/*
 * Runnable that hands the provider's ad map to one listener. It reads currentAds when it runs, not
 * when it is created, so the listener gets the map current at that moment.
 */
package unnamed;

import com.dormevo.api.PaymentWallAdListener;

final class AdChangedNotifier implements Runnable {
    final PaymentWallAdProviderImpl owner;
    final PaymentWallAdListener listener;

    AdChangedNotifier(final PaymentWallAdProviderImpl provider, final PaymentWallAdListener adChangedListener) {
        this.owner = provider;
        this.listener = adChangedListener;
    }

    @Override public final void run() {
        listener.onCurrentAdChanged(owner.currentAds);
    }
}
