/*
 * Queued job that tells the purchase flow held by the callbacks that its SKU details query
 * finished, without checking the flow's state.
 */
package unnamed;

final
class QueryCompleteRunnable implements Runnable {

    final PurchaseFlowCallbacks callbacks;

    QueryCompleteRunnable(
            PurchaseFlowCallbacks callbacks
    ) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        // QuerySkuDetailsTask queues this only when the result count matched the payment wall count.
        callbacks.session.onQueryComplete();
    }
}
