package unnamed;

/**
 * Restores unconsumed purchases with the billing service, then reports through the
 * connection that the task has finished.
 */
public final class CheckUnconsumedPurchasesTask implements BillingTask {

    private final BillingServiceConnection connection;
    private final UnconsumedPurchaseRestorer restorer;

    CheckUnconsumedPurchasesTask(
            BillingServiceConnection connection, UnconsumedPurchaseRestorer restorer) {
        this.connection = connection;
        this.restorer = restorer;
    }

    @Override
    public final void runWithService(BillingService service) {
        restorer.restoreUnconsumed(service);
        connection.unbindAfter(new CheckUnconsumedFinishedRunnable(this));
    }
    
}
