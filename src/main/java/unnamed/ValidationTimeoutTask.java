/*
 * Reports that validation timed out, using the data taken from the pending purchase. It acts only
 * when the shared flow is still validating this purchase. It then resets the flow to
 * PURCHASE_READY with no current purchase and request code -1, and reports
 * ERROR_VALIDATION_TIMEOUT with the raw data and signature.
 */
package unnamed;

import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;

final class ValidationTimeoutTask implements Runnable {
    final PurchaseValidator owner;
    final UserId userId;
    final PurchaseId purchaseId;
    final String purchaseData;
    final String signature;

    ValidationTimeoutTask(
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

        // A timeout that no longer matches the current validation is ignored.
        if (session.state != PurchaseFlowState.VALIDATING) {
            return;
        }

        // Unlike the failure task, a mismatch here returns without logging.
        if (!purchaseId.equals(session.purchaseId)) {
            return;
        }

        // Reset comes before the report, in the same order as the success and failure paths.
        session.requestCode = -1;
        session.purchaseId = null;
        session.state = PurchaseFlowState.PURCHASE_READY;

        session.listenerRegistry.reportErrorWithDetails(userId,
                                                        PurchaseError.ERROR_VALIDATION_TIMEOUT,
                                                        purchaseData,
                                                        signature);
    }
}
