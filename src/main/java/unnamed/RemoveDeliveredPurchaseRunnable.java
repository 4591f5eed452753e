/*
 * Queued job that deletes a delivered purchase from the undelivered table of the handler's store.
 * Rows are matched on the purchase id serialized to JSON.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.PurchaseId;
import com.dormevo.messages.helpers.GsonMapper;
import com.google.gson.JsonIOException;

final
class RemoveDeliveredPurchaseRunnable implements Runnable {

    final PurchaseCommandHandler handler;

    final PurchaseId purchaseId;

    RemoveDeliveredPurchaseRunnable(
            PurchaseCommandHandler handler, PurchaseId purchaseId
    ) {
        this.handler = handler;
        this.purchaseId = purchaseId;
    }

    @Override
    public final void run() {
        try {
            // The where argument is the Gson JSON of the PurchaseId, so a row matches only if its
            // purchaseId column holds that exact text. A write exception only logs and deletes
            // nothing.
            String json = GsonMapper.getInstance().toJson(purchaseId);
            // Every matching row is removed, so duplicate rows for one id all go. No match deletes
            // nothing and raises no error.
            handler.undeliveredStore.helper.getWritableDatabase().delete("undelivered", "purchaseId=?", new String[]{json});
        } catch (JsonIOException e) {
            Log.w(LOG_TAG, "removePurchase JSonIOException");
        }
    }
}
