package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonIOException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * Listens for purchase validation events and persists the validated purchase
 * as an undelivered purchase.
 */
public final class PurchaseValidatedHandler extends NoopHandler {
    private final PurchaseValidator validator;

    public PurchaseValidatedHandler(PurchaseValidator validator) {
        this.validator = validator;
    }

    /**
     * Turn the event_purchase data into a {@link UndeliveredPurchase} that is persisted by
     * {@link UndeliveredPurchaseStore}, then hand the purchase on for delivery.
     * @param event_purchase the event carrying the purchase data
     */
    @Override
    public final void handle(PurchaseValidatedEvent event_purchase) {
        final PurchaseValidator self = this.validator;
        Purchase purchase;
        try {
            final String purchaseData = event_purchase.getPayload().getPurchaseData();
            final String signature = event_purchase.getPayload().getSignature();
            // If parsing throws JsonIOException, the handler below only logs it. Nothing is stored or
            // posted, and the pending entry stays, so the scheduled timeout still finds it.
            purchase = GsonMapper.getInstance().fromJson(new InputStreamReader(new ByteArrayInputStream(purchaseData.getBytes())), Purchase.class);
            final UserId userId = event_purchase.getHeader().getUserId();
            // Removing the pending entry makes the scheduled ValidationTimeoutRunnable find
            // nothing and return, so a validated purchase gets no timeout report.
            self.pendingPurchases.remove(purchase.getPurchaseId());
            final UndeliveredPurchaseStore storage = self.storage;
            final UndeliveredPurchase undelivered = new UndeliveredPurchase(purchase, purchaseData, signature);

            try {
                final PurchaseId purchaseId = undelivered.getPurchase().getPurchaseId();
                final String k = GsonMapper.getInstance().toJson(purchaseId);
                final String u = GsonMapper.getInstance().toJson(userId);
                final String v = GsonMapper.getInstance().toJson(undelivered);
                // One row per validated purchase in the undelivered table. Every column holds
                // JSON: the purchase id, the user id and the whole UndeliveredPurchase.
                final SQLiteDatabase db = storage.helper.getWritableDatabase();
                final ContentValues cv = new ContentValues();
                cv.put("purchaseId", k);
                cv.put("userId", u);
                cv.put("purchase", v);
                db.insert("undelivered", null, cv);
            } catch (JsonIOException e) {
                Log.w(PricingSdk.LOG_TAG, "persistPurchase JSonIOException");
            }

            // Posted even when the row could not be written, because a JSON failure while
            // persisting is only logged.
            self.dispatcher.post(new PurchaseValidatedTask(self, purchase, userId, purchaseData, signature));
        } catch (JsonIOException e) {
            Log.w(PricingSdk.LOG_TAG, "Failed to Deserialize Purchase data");
        }
    }
}
