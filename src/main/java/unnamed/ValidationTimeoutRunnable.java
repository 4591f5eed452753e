/*
 * Fires when the 10-second validation timer ends. It claims the purchase by removing it from the
 * validator's pending map. If a validated result has already removed it, nothing happens.
 * Otherwise the raw purchase data and signature are passed in a ValidationTimeoutTask posted to
 * the validator's dispatcher, which settles the shared flow.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;

final class ValidationTimeoutRunnable implements Runnable {
    private final PurchaseValidator validator;
    private final PurchaseId purchaseId;
    private final UserId userId;

    ValidationTimeoutRunnable(
        final PurchaseValidator validator,
        final PurchaseId purchaseId,
        final UserId userId
    ) {
        this.validator = validator;
        this.purchaseId = purchaseId;
        this.userId = userId;
    }

    @Override
    public final void run() {
        final ValidationTimeoutRunnable self = this;
        final PurchaseValidator validator = self.validator;
        final PurchaseId purchaseId = self.purchaseId;
        final UserId userId = self.userId;
        // The remove both checks and claims the entry, so later result handling for this id finds
        // nothing pending.
        final GooglePlayPurchase purchase = validator.pendingPurchases.remove(purchaseId);
        if (purchase == null) {
            // Already validated; nothing to time out.
            return;
        }

        Log.i(PricingSdk.LOG_TAG, "Validation timeout for purchaseId=" + purchaseId);
        final String purchaseData = purchase.getPurchaseData();
        final String signature = purchase.getSignature();
        // The flow is not changed here. The posted task checks the flow state and purchase id
        // again before it resets anything.
        validator.dispatcher.post(new ValidationTimeoutTask(validator, userId, purchaseId, purchaseData, signature));
    }
}
