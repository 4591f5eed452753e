package unnamed;

/**
 * Tries to update the ad in a regular basis <b>every 60secs</b>
 *
 */
final class PeriodicUpdateTask implements Runnable {
    final PaymentWallAdProviderImpl owner;

    PeriodicUpdateTask(final PaymentWallAdProviderImpl provider) {
        this.owner = provider;
    }

    /**
     * Re-evaluates time windows. Listeners are notified only if the selected package changes.
     */
    public final void run() {
        owner.refreshCurrentAd();
    }
}
