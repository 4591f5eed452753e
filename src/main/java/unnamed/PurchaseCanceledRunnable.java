/*
 * Queued job that applies a user's cancellation of the purchase screen to the purchase flow held
 * by the callbacks. An idle flow ignores it. A validating flow is rolled back to purchase-ready,
 * and the user's registered notifier, if any, is told.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.messages.payload.UserId;

final
class PurchaseCanceledRunnable implements Runnable {

    final PurchaseFlowCallbacks callbacks;

    final UserId userId;

    PurchaseCanceledRunnable(
            PurchaseFlowCallbacks callbacks, UserId userId
    ) {
        this.callbacks = callbacks;
        this.userId = userId;
    }

    @Override
    public final void run() {
        PurchaseFlow session = callbacks.session;

        if (!session.isIdle()) {

            // A cancel is accepted only while VALIDATING, and any other non-idle state throws.
            if (!(session.state == PurchaseFlowState.VALIDATING))
                throw new RuntimeException("state=" + session.state.toString());

            Log.i(LOG_TAG, "User canceled purchase flow userId=" + session.userId);
            // Sets requestCode to -1 and returns the flow to PURCHASE_READY rather than ending it,
            // so the received details stay in place.
            session.requestCode = -1;
            session.state = PurchaseFlowState.PURCHASE_READY;
            // With no registered listener nobody is notified, but the state change still stands.
            PurchaseNotifier listener = session.listenerRegistry.getListener(userId);
            if (listener != null)
                listener.notifyUserCanceled(userId);
        }
    }
}
