package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.MarketCatalogEntry;
import com.dormevo.api.builder.PaymentWallSlotBuilder;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.builder.GooglePurchasePayloadBuilder;
import com.dormevo.service.config.PricingConfigV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks for available Subscriptions and extracts needed information. 
 * Along with that when it found Configured SKU it extracts different pricing for different market to differentiate regions.
 * 
 */
public final class BillingCountryScraper implements Scraper {
    /**
     * scrape() blocks the calling thread for up to two seconds while the billing service binds
     * and is queried on its callback.
     */
    final Context context;
    final String billingCountrySku;

    final BillingServiceBinder serviceConnector;
    final SubscriptionStore purchaseFilter;

    /**
     * Walks through different available Subscriptions and extracts information from them.
     * 
     * @param config
     *            configuration to be used
     * @param context
     *            provides the package name for the billing service calls
     */
    public BillingCountryScraper(PricingConfigV2 config, Context context, BillingServiceBinder serviceBinder, SubscriptionStore purchaseFilter) {
        this.context = context;
        this.billingCountrySku = config.getBillingCountrySku();
        this.serviceConnector = serviceBinder;
        this.purchaseFilter = purchaseFilter;
    }

    @Override
    public final void scrape(final ScrapeResult result) {
        // Counted down once both the billing country read and the subscription read have written
        // into the result, or one of them failed, so scrape() returns with whatever they stored.
        final CountDownLatch completeSignal = new CountDownLatch(1);
        ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                // not used
            }

            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    BillingService inAppBillingService = BillingServiceStub.asInterface(service);

                    /*
                     * Read the price of the configured billingCountrySku
                     * (defined in default.json) to learn the user's billing
                     * region.
                     */
                    if (billingCountrySku != null) {
                        /* Check if the InAppBillingService is supported */
                        if (inAppBillingService.isBillingSupported(3, context.getPackageName(), "inapp") == 0) {
                            readBillingCountrySkuPrice(inAppBillingService, result);
                        } else {
                            Log.w(PricingSdk.LOG_TAG, "InAppBillingServices not supported");
                        }
                    } else {
                        Log.e(PricingSdk.LOG_TAG, "BillingCountryPriceScraper: Undefined billingCountrySku in default.json");
                    }
                    
                    /* Gather the information about the current Subscriptions */
                    if (inAppBillingService.isBillingSupported(3, context.getPackageName(), "subs") == 0) {
                        readUserOwnedSubs(inAppBillingService, result);
                    } else {
                        Log.w(PricingSdk.LOG_TAG, "InAppBillingServices not supported");
                    }

                } catch (Exception e){
                    Log.e(PricingSdk.LOG_TAG, "Unable to readBillingCountrySkuPrice from the InAppBillingService");
                    result.addScraperError("Unable to retrieve Billing Sku Info");
                } finally {
                    /* Countdown here to enforce synchronicity */
                    completeSignal.countDown();

                    // The result is already filled and the latch released before unbinding, so the
                    // waiting caller does not depend on the unbind.
                    serviceConnector.unbindBillingService(this);
                }
            }
        };
        serviceConnector.bindBillingService(serviceConnection);
        try {
            // Waits at most two seconds and ignores whether the callback finished, so the result
            // may hold only part of the data, or none.
            completeSignal.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(PricingSdk.LOG_TAG, "Interrupted while querying for billingCountryScraper");
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads the price details of the configured billing country SKU into the result.
     * 
     * @param billingService
     *            service to be used
     * @param result
     *            result for accumulation
     */
    private void readBillingCountrySkuPrice(BillingService billingService, ScrapeResult result) {
        /* Create the parameters for the call to getSkuDetails() */
        ArrayList<String> skuList = new ArrayList<String>();
        // Only the single configured SKU is queried.
        skuList.add(billingCountrySku);

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        /* Use the Google Play In-App Billing API to get the Product info */
        try {
            /*
             * getSkuDetails() returns a bundle that contains a list with the
             * JSON info about the SKU.
             */
            Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);

            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

            if (responseList != null) {
                /*
                 * Each element of the response list is a JSON object like <br>
                 * { "productId" : "a.product.id", <br>
                 * "type" : "inapp", <br>
                 * "price" : "$0.99", <br>
                 * "price_amount_micros" : 990000, <br>
                 * "price_currency_code" : "USD", <br>
                 * "title" : "SKU Title", <br>
                 * "description" : "SKU Desc" }
                 */
                for (String thisResponse : responseList) {
                    try {
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        // Every detail entry other than the configured SKU adds a scraper error.
                        // If several entries match, the last one overwrites the billing country
                        // fields.
                        if (sku != null && sku.equals(billingCountrySku)) {
                            String readBillingCountrySkuPrice = object.getString("price");
                            // Kept as the raw string. For example, 990000 micros is a price of
                            // 0.99 in the given currency.
                            String readBillingCountrySkuPriceMicros = object.getString("price_amount_micros");
                            String readBillingCountrySkuCurrencyCode = object.getString("price_currency_code");
                            String readBillingCountrySkuCountryTitle = object.getString("title");
                     
                            result.billingCountryPrice = readBillingCountrySkuPrice;
                            result.billingCountryPriceMicros = readBillingCountrySkuPriceMicros;
                            result.billingCountryCurrencyCode = readBillingCountrySkuCurrencyCode;
                            result.billingCountryTitle = readBillingCountrySkuCountryTitle;
                        } else {
                            Log.e(PricingSdk.LOG_TAG, "readBillingCountrySkuPrice sku not valid "+sku);
                            result.addScraperError("Unable to retrieve Billing Sku Info");
                        }
                    } catch (JSONException e) {
                        Log.e(PricingSdk.LOG_TAG, "Bad JSON when reading billingCountrySku from Google Play", e);
                        result.addScraperError("Unable to retrieve Billing Sku Info");
                    }
                }
            } else {
                Log.e(PricingSdk.LOG_TAG, "readBillingCountrySkuPrice skuDetails doesn't contain details_list");
            }

        } catch (RemoteException e) {
            Log.e(PricingSdk.LOG_TAG, "Can't read billingCountrySku from Google Play", e);
        }
    }

    /**
     * This will get the user's current subscriptions, then call
     * getSkuDetails() to retrieve additional information about the user's
     * current subscriptions.
     * 
     * @param billingService
     * @param result
     */
    private void readUserOwnedSubs(BillingService billingService, ScrapeResult result) {
        // Pages through purchases. A null token asks for the first page, and the loop stops when
        // the service returns no token or an empty one.
        String continueToken = null;
        do {
            Bundle purchases = null;
            /* get the user's current list of subscriptions */
            try {
                purchases = billingService.getPurchases(3, context.getPackageName(), "subs", continueToken);
            } catch (RemoteException e) {
                Log.i(PricingSdk.LOG_TAG, "RemoteException from getPurchases()");
                // purchases stays null only on this path, and the break leaves before it is read.
                break;
            }
            int response = getResponseCode(purchases);
            if (response != 0) {
                Log.i(PricingSdk.LOG_TAG, "Bad response from getPurchases(), response=" + response);
            } else if ((!purchases.containsKey("INAPP_PURCHASE_ITEM_LIST")) || (!purchases.containsKey("INAPP_PURCHASE_DATA_LIST")) || (!purchases.containsKey("INAPP_DATA_SIGNATURE_LIST"))) {
                Log.i(PricingSdk.LOG_TAG, "Invalid Bundle from getPurchases()");
            } else {

                /*
                 * The product ids of the user's subscriptions
                 */
                ArrayList<String> ownedSubsSkuList = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                /*
                 * The purchaseData Strings and dataSignatures Strings that
                 * correspond to the subscriptions in the list above.
                 */
                ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The item, data and signature lists are parallel: entry i of each describes the
                // same purchase.
                if (purchaseDataList.size() != 0) {

                    Map<String, String> purchaseIdsToProductIds = new HashMap<String, String>();
                    Map<String, Boolean> purchaseIdsToAutoRenew = new HashMap<String, Boolean>();
                    for (String purchaseData : purchaseDataList) {
                        String orderId = parseOrderId(purchaseData);
                        String productId = parseProductId(purchaseData);
                        Boolean autoRenew = parseAutoRenewing(purchaseData);
                        // A purchase lacking any of the three fields is left out of both maps, so
                        // the store never sees it.
                        if (orderId == null || productId == null || autoRenew == null) {
                            continue;
                        }
                        // Keyed by order id. A repeated order id keeps the values of its last
                        // occurrence.
                        purchaseIdsToProductIds.put(orderId, productId);
                        purchaseIdsToAutoRenew.put(orderId, autoRenew);
                    }
                    // Only purchases the store reports as changed are looked up and reported. An
                    // empty map means no getSkuDetails call for this page.
                    Map<String, Boolean> changedPurchases = purchaseFilter.getChangedSubscriptions(purchaseIdsToAutoRenew);
                    /*
                     * The user has subs. Get details about subs from Google
                     * Play Billing service
                     */
                    ArrayList<String> skusToQuery = new ArrayList<String>();
                    for (String purchaseId : changedPurchases.keySet()) {
                        skusToQuery.add(purchaseIdsToProductIds.get(purchaseId));
                    }
                    if (!skusToQuery.isEmpty()) {
                        Bundle skuSubscriptionsData = new Bundle();
                        skuSubscriptionsData.putStringArrayList("ITEM_ID_LIST", skusToQuery);
                        try {
                            Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), "subs", skuSubscriptionsData);
                            handleSkuDetails(skuDetails, ownedSubsSkuList, changedPurchases, purchaseDataList, signatureList, result);
                        } catch (RemoteException e) {
                            Log.e(PricingSdk.LOG_TAG, "RemoteException from getSkuDetails()");
                        }
                    }
                }
            }
            // Read even when the response code or bundle was rejected, so paging continues past a
            // bad page if a token is present.
            continueToken = purchases.getString("RESPONSE_INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.equals(""));        
    }

    /**
     * Parses the whole purchase JSON just for the order id. No signature is passed, because only
     * the fields are read. Returns null when the JSON is malformed.
     */
    private static String parseOrderId(String purchaseData) {
        String orderId = null;
        try {
            GooglePlayPurchase purchase = GooglePlayParser.parsePurchase(purchaseData, null);
            orderId = purchase.getOrderId();
        } catch (JSONException e) {
            Log.e(PricingSdk.LOG_TAG, "JSONException from createGooglePlayPurchase");
        }
        return orderId;
    }
    
    /**
     * Returns the product id, or null when the purchase JSON is malformed.
     */
    static String parseProductId(String purchaseData) {
        String productId = null;
        try {
            GooglePlayPurchase purchase = GooglePlayParser.parsePurchase(purchaseData, null);
            productId = purchase.getProductId();
        } catch (JSONException e) {
            Log.e(PricingSdk.LOG_TAG, "JSONException from createGooglePlayPurchase");
        }
        return productId;
    }

    /**
     * Returns the auto-renewing flag, or null when the purchase JSON is malformed.
     */
    static Boolean parseAutoRenewing(String purchaseData) {
        Boolean autoRenew = null;
        try {
            GooglePlayPurchase purchase = GooglePlayParser.parsePurchase(purchaseData, null);
            autoRenew = purchase.getAutoRenewing();
        } catch (JSONException e) {
            Log.e(PricingSdk.LOG_TAG, "JSONException from createGooglePlayPurchase");
        }
        return autoRenew;
    }

    /**
     * Links each SKU detail back to its purchase through the product id's position in
     * ownedSubsSkuList, which relies on the three lists being parallel. indexOf picks the first
     * purchase with that product id.
     */
    final void handleSkuDetails(Bundle skuDetails, ArrayList<String> ownedSubsSkuList, Map<String, Boolean> changedPurchases, ArrayList<String> purchaseDataList, ArrayList<String> signatureList, ScrapeResult result) {
        int response = getResponseCode(skuDetails);
        if (response != 0) {
            Log.i(PricingSdk.LOG_TAG, "Bad response from getSkuDetails(), response=" + response);
            // Returning here skips saveSubscriptions, so the same changes are reported as changed
            // again on the next scrape.
            return;
        }

        ArrayList<String> detailsJsons = skuDetails.getStringArrayList("DETAILS_LIST");
        /*
         * For each JSON object in the output of getSkuDetails, build a
         * purchase payload from the matching purchase data and signature
         */

        List<GooglePurchasePayload> subscriptions = new ArrayList<GooglePurchasePayload>();
        for (String skuJSON : detailsJsons) {
            try {
                GooglePlayProductDetails productDetails = GooglePlayParser.parseProductDetails(skuJSON);
                String productId = productDetails.getProductId();

                int index = ownedSubsSkuList.indexOf(productId);
                String originalJson = purchaseDataList.get(index);
                String signature = signatureList.get(index);
                // Re-parsed with the signature only to obtain the purchase time.
                GooglePlayPurchase purchase = GooglePlayParser.parsePurchase(originalJson, signature);

                GooglePurchasePayload googlePurchasePayload = new GooglePurchasePayloadBuilder()
                    .setPurchaseData(originalJson)
                    .setSignature(signature)
                    .setSkuDetails(productDetails)
                    .setPurchaseTime(purchase.getPurchaseTime())
                    .setPurchasedSlot(new PaymentWallSlotBuilder()
                        .setDefaultSlot(false)
                        .setDisplayPosition(0)
                        .setMarketCatalogEntry(
                                new MarketCatalogEntry(
                                        MarketKind.GOOGLE_PLAY,
                                        productDetails.getProductId()
                                )
                        )
                        .build())
                    .build();
                subscriptions.add(googlePurchasePayload);
            } catch (JSONException e) {
                Log.e(PricingSdk.LOG_TAG, "JSONException from SKU details");
            }
        }
        // Each page's payloads are added to those of the pages before it.
        if (result.subscriptions == null) {
            result.subscriptions = subscriptions;
        } else {
            result.subscriptions.addAll(subscriptions);
        }
        // The changes are recorded only after the result holds the payloads built from them.
        purchaseFilter.saveSubscriptions(changedPurchases);
    }

    /**
     * A missing code counts as 0 (OK). Integer and Long values are accepted, and any other type
     * yields -1.
     */
    private static int getResponseCode(Bundle bundle) {
        int response;
        Object responseObject = bundle.get("RESPONSE_CODE");
        if (responseObject == null) {
            // a missing response code is treated as OK
            response = 0;
        } else if (responseObject instanceof Integer) {
            response = ((Integer) responseObject).intValue();
        } else if (responseObject instanceof Long) {
            // The cast keeps only the low 32 bits of the long.
            response = (int) ((Long) responseObject).longValue();
        } else {
            response = -1;
        }
        return response;
    }
    
}
