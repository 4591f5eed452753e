/*
 * Wraps the billing service's consume call and reduces its outcome to a boolean. Only response
 * code 0 counts as success. Any other code, or a RemoteException, is logged and yields false, so
 * callers never see the exception.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.os.RemoteException;
import android.util.Log;

import com.dormevo.api.GooglePlayPurchase;

final class PurchaseConsumer {

    static
    boolean consumePurchase(BillingService service, String packageName, GooglePlayPurchase gpPurchase) {
        boolean result = false;
        try {
            int response = service.consumePurchase(3, packageName, gpPurchase.getPurchaseToken());
            if (response == 0) {
                Log.i(LOG_TAG, "Consumed purchase: " + gpPurchase);
                result = true;
            } else {
                Log.i(LOG_TAG, "Bad response from consumePurchase(), response=" + response);
            }
        } catch (RemoteException e) {
            Log.i(LOG_TAG, "RemoteException from consumePurchase()");
        }

        return result;
    }

}
