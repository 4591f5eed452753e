/*
 * Turns the result of a purchase activity into a listener outcome when run on a billing
 * connection. RESULT_CANCELED is reported as a cancellation, and any code other than RESULT_OK
 * becomes ERROR_PURCHASE_FAILED. For RESULT_OK it checks RESPONSE_CODE, requires purchase data, a
 * signature and a non-empty purchase token, and then asks the validator. A failure at any step
 * reports an error through the callbacks with the stored user id.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;

import org.json.JSONException;

// Used to response to the intent that provides result from a purchase.
final class PurchaseResultCallback implements BillingTask {
    private final String callerId;
    private final String paymentWallId;
    private final int resultCode;
    private final Intent resultIntent;
    private final UserId userId;
    private final PurchaseId purchaseId;
    private final PurchaseFlowCallbacks listenerRegistry;
    private final PurchaseValidator purchaseVerifier;
    private final PurchaseFlow purchaseFlow;
    private final MessageDispatcher messageSender;

    PurchaseResultCallback(String callerId, String paymentWallId, int resultCode, Intent resultIntent, UserId userId, PurchaseId purchaseId, PurchaseValidator purchaseVerifier, PurchaseFlow purchaseFlow, MessageDispatcher messageSender, PurchaseFlowCallbacks listenerRegistry){
        this.callerId = callerId;
        this.paymentWallId = paymentWallId;
        this.resultCode = resultCode;
        this.resultIntent = resultIntent;
        this.userId = userId;
        this.purchaseId = purchaseId;
        this.purchaseVerifier = purchaseVerifier;
        this.purchaseFlow = purchaseFlow;
        this.messageSender = messageSender;
        this.listenerRegistry = listenerRegistry;
    }

    @Override
    public final void runWithService(BillingService service) {
        switch (resultCode)
        {
        case Activity.RESULT_OK /* -1 */:
            {
                int responseCode;
                // The extra may arrive as an Integer or a Long. A missing code counts as 0 (OK),
                // and any other type becomes -1, which fails below.
                Object responseCodeExtra = resultIntent.getExtras().get("RESPONSE_CODE");
                if (responseCodeExtra == null) {
                    Log.i(PricingSdk.LOG_TAG, "Intent with no response code, assuming OK");
                    responseCode = 0;
                } else if (responseCodeExtra instanceof Integer) {
                    responseCode = (Integer)responseCodeExtra;
                } else if (responseCodeExtra instanceof Long) {
                    // A Long is narrowed to int.
                    responseCode = (int)((Long)responseCodeExtra).longValue();
                } else {
                    Log.i(PricingSdk.LOG_TAG, "Unexpected Intent response code");
                    responseCode = -1;
                }
                // 0 is the billing OK code; any other value fails, including the -1 set for an
                // unexpected type.
                if (responseCode != 0/* BILLING_RESPONSE_RESULT_OK */) {
                    Log.i(PricingSdk.LOG_TAG, "Purchase failed: responseCode=" + responseCode);
                    failWith(PurchaseError.ERROR_PURCHASE_FAILED);
                    return;
                }

                Log.i(PricingSdk.LOG_TAG, "Product purchased");

                String purchaseData = resultIntent.getStringExtra("INAPP_PURCHASE_DATA");
                String signature = resultIntent.getStringExtra("INAPP_DATA_SIGNATURE");

                if (purchaseData == null) {
                    Log.i(PricingSdk.LOG_TAG, "Invalid Purchase Result: no purchaseData");
                    failWith(PurchaseError.ERROR_PURCHASE_FAILED);
                    return;
                }

                if (signature == null) {
                    Log.i(PricingSdk.LOG_TAG, "Invalid Purchase Result: no signature");
                    failWith(PurchaseError.ERROR_PURCHASE_FAILED);
                    return;
                }

                try
                {
                    // create Google In-app purchase object
                    GooglePlayPurchase googlePlayPurchase = GooglePlayParser.parsePurchase(purchaseData, signature);

                    // A null or empty token is reported as ERROR_CONSUMPTION_ERROR rather than
                    // ERROR_PURCHASE_FAILED.
                    if ((googlePlayPurchase.getPurchaseToken() == null) || googlePlayPurchase.getPurchaseToken().equals("")) {
                        Log.w(PricingSdk.LOG_TAG, "Missing purchaseToken");
                        failWith(PurchaseError.ERROR_CONSUMPTION_ERROR);
                        return;
                    }

                    Log.i(PricingSdk.LOG_TAG, "Purchase Success");
                    // If validation fails, a purchase failure is reported and nothing is posted to
                    // the connection.
                    boolean validateSuccess = purchaseVerifier.validatePurchase(purchaseId, userId, googlePlayPurchase);
                    if(validateSuccess) {
                        // On success, only a null Runnable is posted to the connection; no
                        // listener is notified from here.
                        listenerRegistry.connection.post((Runnable) null);
                    } else {
                        listenerRegistry.reportError(userId, PurchaseError.ERROR_PURCHASE_FAILED);
                        return;
                    }
                }
                catch (JSONException e)
                {
                    Log.i(PricingSdk.LOG_TAG, "Invalid purchase data: JSONException");
                    // Purchase data that cannot be parsed as JSON is reported as
                    // ERROR_PURCHASE_FAILED.
                    failWith(PurchaseError.ERROR_PURCHASE_FAILED);
                }
                return;
            }
        case Activity.RESULT_CANCELED /* 0 */:
            Log.i(PricingSdk.LOG_TAG, "User canceled Google purchase flow");
            // Cancellation is reported through postPurchaseCanceled, not as an error.
            listenerRegistry.postPurchaseCanceled(userId);
            return;
        default:
            Log.i(PricingSdk.LOG_TAG, "Error resultCode=" + resultCode);
            failWith(PurchaseError.ERROR_PURCHASE_FAILED);
        }
    }

    /**
     * Every failure path ends here, reporting through the callbacks for the user captured at
     * construction.
     */
    private void failWith(PurchaseError err) {
        listenerRegistry.reportError(userId, err);
    }
}
