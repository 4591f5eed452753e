/*
 * Queued job that reports a failed consume of an invalid purchase to the task's session, as a
 * purchase error for one user. It then logs the failure at error level.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.PurchaseError;
import com.dormevo.messages.payload.UserId;

final
class InvalidConsumeFailedRunnable implements Runnable {

    /**
     * Only its session field is read.
     */
    final ConsumeInvalidPurchaseTask task;

    final UserId userId;

    /**
     * Passed unchanged to onPurchaseError.
     */
    final PurchaseError error;

    InvalidConsumeFailedRunnable(
            ConsumeInvalidPurchaseTask task, UserId userId,
            PurchaseError error
    ) {
        this.task = task;
        this.userId = userId;
        this.error = error;
    }

    @Override
    public final void run() {
        // There is no Purchase object for an invalid purchase, so null is passed. The flow hears
        // of the error before the log line is written.
        task.session.onPurchaseError(userId, null, error);
        Log.e(LOG_TAG, "finishing BillingTask with error");
    }
}
