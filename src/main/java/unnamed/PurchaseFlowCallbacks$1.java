package unnamed;

final
class PurchaseFlowCallbacks$1 implements Runnable {

    final PurchaseFlowCallbacks callbacks;

    PurchaseFlowCallbacks$1(
            PurchaseFlowCallbacks callbacks
    ) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        // SkuDetailsTask2 queues this only when the result count matched the payment wall count.
        callbacks.session.onQueryComplete();
    }
}
