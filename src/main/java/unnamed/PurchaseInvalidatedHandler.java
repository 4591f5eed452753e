/*
 * Handles a PurchaseInvalidatedEvent by taking the matching Google Play purchase out of the
 * validator's pending map. It then posts an InvalidatedTask with that purchase's raw data and
 * signature. Only a DUPLICATE outcome also drops the product's details from the catalog; other
 * outcomes just log. An event whose purchase is no longer pending is logged and ignored, so a
 * repeated event posts no second task.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.kinds.ValidationOutcome;
import com.dormevo.messages.payload.UserId;

public
final class PurchaseInvalidatedHandler extends NoopHandler {

    private final PurchaseValidator validation;

    public PurchaseInvalidatedHandler(PurchaseValidator validation) {
        this.validation = validation;
    }

    @Override
    public final void handle(PurchaseInvalidatedEvent event) {

        PurchaseValidator validation = this.validation;
        PurchaseId purchaseId = event.getPayload().getPurchaseId();
        UserId userId = event.getHeader().getUserId();

        // remove both fetches and clears the entry, so the pending map no longer holds it whatever
        // happens next.
        GooglePlayPurchase purchase = validation.pendingPurchases.remove(purchaseId);

        if (purchase == null) {
            Log.w(LOG_TAG, "Purchase Invalidated and Google purchase data not found for purchaseId=" + purchaseId);
        } else {
            if(event.getPayload().getOutcome() != ValidationOutcome.DUPLICATE) {
                Log.i(LOG_TAG, "Purchase Invalidated purchaseId=" + purchaseId);
            }
            else {
                Log.i(LOG_TAG, "ValidationManager received a duplicated purchase " + purchaseId);
                validation.skuCatalog.takeDetails(purchase.getProductId());
            }

            String purchaseData = purchase.getPurchaseData();
            String signature = purchase.getSignature();

            // The task is posted to the validator's dispatcher rather than run inside this
            // handler.
            validation.dispatcher.post(new InvalidatedTask(validation, userId, purchaseId, purchaseData, signature));
        }

    }

}
