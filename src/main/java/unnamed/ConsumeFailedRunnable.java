/*
 * Reports a failed consume to the purchase flow. The task, user, purchase and error are fixed at
 * construction, so run uses exactly the values captured when the failure happened.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseError;
import com.dormevo.messages.payload.UserId;

final
class ConsumeFailedRunnable implements Runnable {

    /**
     * Supplies the session whose onPurchaseError receives the failure.
     */
    final ConsumePurchaseTask task;

    final UserId userId;

    final Purchase purchase;

    final PurchaseError error;

    ConsumeFailedRunnable(
            ConsumePurchaseTask task, UserId userId, Purchase purchase,
            PurchaseError error
    ) {
        this.task = task;
        this.userId = userId;
        this.purchase = purchase;
        this.error = error;
    }

    @Override
    public final void run() {
        // Unlike the invalid-purchase error path, this passes the real purchase to
        // onPurchaseError. The flow is told first, then the line is logged.
        task.session.onPurchaseError(userId, purchase, error);
        Log.e(LOG_TAG, "finishing BillingTask with error");
    }
}
