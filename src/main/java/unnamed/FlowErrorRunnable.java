/*
 * Queued job that hands a purchase flow error for one user to the flow held by the callbacks.
 * onError is called when the job runs, not when it is built.
 */
package unnamed;

import com.dormevo.api.PurchaseError;
import com.dormevo.messages.payload.UserId;

final
class FlowErrorRunnable implements Runnable {

    /**
     * Only its session field is read, at run time.
     */
    final PurchaseFlowCallbacks callbacks;

    final UserId userId;

    final PurchaseError error;

    FlowErrorRunnable(
            PurchaseFlowCallbacks callbacks, UserId userId,
            PurchaseError error
    ) {
        this.callbacks = callbacks;
        this.userId = userId;
        this.error = error;
    }

    @Override
    public final void run() {
        // Unlike the other callbacks, this one checks neither idleness nor state, so onError gets
        // the error in any state.
        callbacks.session.onError(userId, error);
    }
}
