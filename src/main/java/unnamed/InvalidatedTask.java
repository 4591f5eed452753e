/*
 * Reports a failed server-side validation to the purchase flow that the owning PurchaseValidator
 * shares with the success and timeout tasks. If that flow is still validating this same purchase,
 * run() resets it and reports ERROR_VALIDATION_FAILED, with the raw purchase data and signature,
 * through the flow's listener registry. In any other case it only logs a warning and changes
 * nothing.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;

/**
 * Reports a failed validation of the current purchase.
 */
final class InvalidatedTask implements Runnable {
    /**
     * Only its session is used, and it is read when run() executes, not when the task is built.
     */
    final PurchaseValidator owner;
    final UserId userId;
    final PurchaseId purchaseId;
    /**
     * Passed on unchanged in the error report so the listener gets the exact data and signature
     * that failed.
     */
    final String purchaseData;
    final String signature;

    InvalidatedTask(
        final PurchaseValidator owner,
        final UserId userId,
        final PurchaseId purchaseId,
        final String purchaseData,
        final String signature
    ) {
        this.owner = owner;
        this.userId = userId;
        this.purchaseId = purchaseId;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public final void run() {
        final PurchaseFlow session = this.owner.session;
        final UserId userId = this.userId;
        final PurchaseId purchaseId = this.purchaseId;
        final String purchaseData = this.purchaseData;
        final String signature = this.signature;

        // A failure that arrives after a success or a timeout has already moved the flow out of
        // VALIDATING is dropped, so no second result is reported for one purchase.
        if (session.state != PurchaseFlowState.VALIDATING) {
            Log.w(PricingSdk.LOG_TAG, String.format("onInvalidated() in state=%s", session.state.toString()));
            return;
        }

        // A failure for a different purchase than the one being validated is also dropped, and the
        // current validation keeps running.
        if (!purchaseId.equals(session.purchaseId)) {
            Log.w(PricingSdk.LOG_TAG,
                  String.format(
                      "onInvalidated() called with purchaseId=%s, currentPurchaseId=%s",
                      purchaseId.toString(),
                      session.purchaseId.toString()));
            return;
        }

        // Same reset as success and timeout: requestCode -1, no current purchase, PURCHASE_READY.
        // All of it happens before ERROR_VALIDATION_FAILED is reported.
        session.requestCode = -1;
        session.purchaseId = null;
        session.state = PurchaseFlowState.PURCHASE_READY;
        session.listenerRegistry.reportErrorWithDetails(
            userId,
            PurchaseError.ERROR_VALIDATION_FAILED,
            purchaseData,
            signature);
    }
}
