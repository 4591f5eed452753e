package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Google Play's in-app billing service (API version 3), as far as the SDK calls it. A bound
 * service's binder becomes one through BillingServiceStub.asInterface.
 */
public interface BillingService extends IInterface {

    /**
     * Returns 0 when the given API version and item type ("inapp" or "subs") are supported.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * The bundle holds "ITEM_ID_LIST"; the answer holds "RESPONSE_CODE" and "DETAILS_LIST".
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and, on success, the "BUY_INTENT" PendingIntent.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE", the parallel item, data and signature lists, and
     * "RESPONSE_INAPP_CONTINUATION_TOKEN" when more pages follow.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /**
     * Returns 0 when the purchase was consumed.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;
}
