/*
 * Queued job that launches the buy screen for the purchase flow held by the callbacks, using the
 * given pending intent. It moves the flow from PURCHASING to VALIDATE_READY and starts the intent
 * sender on the flow's activity. The result then arrives in that activity's onActivityResult under
 * the flow's requestCode.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.dormevo.api.PurchaseError;
import com.dormevo.messages.payload.UserId;

final
class PurchaseIntentRunnable implements Runnable {

    final PurchaseFlowCallbacks callbacks;

    final UserId userId;

    final PendingIntent pendingIntent;

    PurchaseIntentRunnable(
            PurchaseFlowCallbacks callbacks, UserId userId,
            PendingIntent pendingIntent
    ) {
        this.callbacks = callbacks;
        this.userId = userId;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void run() {
        PurchaseFlow session = callbacks.session;

        // Only a PURCHASING flow may launch the buy intent, and any other non-idle state throws.
        // An idle flow does nothing.
        if (!session.isIdle()) {
            if (!(session.state == PurchaseFlowState.PURCHASING))
                throw new RuntimeException("state=" + session.state.toString());

            try {
                // State is set before launching, and a SendIntentException does not restore it;
                // only onError is called. Android hands requestCode back in onActivityResult.
                session.state = PurchaseFlowState.VALIDATE_READY;
                // The fill-in intent is empty and the flag, mask and extra-flag arguments are all
                // 0, so the pending intent is sent as it is.
                session.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), session.requestCode, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.w(LOG_TAG, "SendIntentException from buyPendingIntent");
                // notify the client that the purchase flow failed
                session.onError(userId, PurchaseError.ERROR_PURCHASE_FAILED);
            }
        }
    }
}
