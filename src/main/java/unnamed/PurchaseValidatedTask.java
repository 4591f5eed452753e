/*
 * Delivers a validated purchase after PurchaseValidatedHandler has parsed it, stored it and
 * removed it from the validator's pending map. The purchase is always handed to the listener
 * registry. Only when the shared flow is still validating this same purchase is the flow reset to
 * PURCHASE_READY and delivery completion sent for the purchase id.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.InGameItemMerchandise;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.messages.payload.UserId;

final class PurchaseValidatedTask implements Runnable {
    final PurchaseValidator owner;

    final Purchase purchase;
    final UserId userId;
    final String purchaseData;
    final String signature;

    PurchaseValidatedTask(
        final PurchaseValidator owner,
        final Purchase purchase,
        final UserId userId,
        final String purchaseData,
        final String signature
    ) {
        this.owner = owner;
        this.purchase = purchase;
        this.userId = userId;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public final void run() {
        final PurchaseFlow session = this.owner.session;
        final Purchase purchase = this.purchase;
        final UserId userId = this.userId;
        final String purchaseData = this.purchaseData;
        final String signature = this.signature;

        // Unlike a failure, a late or stray success is still delivered, because the purchase was
        // already stored as undelivered. The flow state is left alone and no delivery-complete
        // message is sent.
        if (session.state != PurchaseFlowState.VALIDATING) {
            Log.w(PricingSdk.LOG_TAG, String.format("onPurchaseValidated() in state=%s", session.state.toString()));
            session.listenerRegistry.deliver(purchase, userId, purchaseData, signature);
            return;
        }

        final PurchaseId purchaseId = purchase.getPurchaseId();
        // A validated purchase that is not the current one is handled the same way: delivered,
        // without resetting the flow.
        if (!purchaseId.equals(session.purchaseId)) {
            Log.w(PricingSdk.LOG_TAG,
                  String.format(
                      "onPurchaseValidated() called with purchaseId=%s, currentPurchaseId=%s",
                      purchase.getPurchaseId().toString(),
                      session.purchaseId.toString()));
            session.listenerRegistry.deliver(purchase, userId, purchaseData, signature);
            return;
        }

        // These checks and loops only log what was bought. Null merchandise or adjustment lists
        // are skipped.
        if (purchase.getPurchasedMerchandise() != null) {
            Log.i(PricingSdk.LOG_TAG, "Purchased: " + purchase.getPurchasedMerchandise().getSku());
        }

        if (purchase.getVirtualCurrencyMerchandiseAdjustments() != null) {
            for (VirtualCurrencyMerchandise merch : purchase.getVirtualCurrencyMerchandiseAdjustments()) {
                Log.i(PricingSdk.LOG_TAG, "Purchase Adjustment: " + merch.getSku());
            }
        }

        if (purchase.getInGameItemMerchandiseAdjustments() != null) {
            for (InGameItemMerchandise merch : purchase.getInGameItemMerchandiseAdjustments()) {
                Log.i(PricingSdk.LOG_TAG, "Purchase Adjustment: " + merch.getSku());
            }
        }

        // The flow is reset before deliver() is called, so it already accepts a new purchase while
        // listeners run.
        session.requestCode = -1;
        session.purchaseId = null;
        session.state = PurchaseFlowState.PURCHASE_READY;
        session.listenerRegistry.deliver(purchase, userId, purchaseData, signature);
        // Sent only on this path, after the purchase has been handed to the registry.
        session.listenerRegistry.sendDeliveryComplete(purchaseId);
    }
}
