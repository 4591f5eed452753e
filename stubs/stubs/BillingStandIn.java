/*
 * install registers the service for binding; addProduct fills catalog, getBuyIntent hands out
 * PendingIntents kept in buyIntents, and completeBuy, called by the test in place of the purchase
 * screen, finds one and, for a paid SKU, stores the purchase in owned under a random token.
 * getPurchases, isOwned and consumePurchase then read or remove from owned, and the mutable state
 * is guarded by the instance lock.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import unnamed.BillingServiceStub;

/**
 * Stand-in for Google Play's in-app billing service (API version 3), which can't be had here. It is
 * bound under Robolectric for the intent com.android.vending.billing.InAppBillingService.BIND in
 * package com.android.vending, and answers from a product catalog the caller gives it.
 * <p>
 * It answers unpaid: it owns nothing, a buy's result is a cancel, and getPurchases lists nothing.
 * Only a test's own setPaid(sku) makes the next completed buy of that SKU a purchase, which it then
 * owns (listed by getPurchases, "already owned" (7) to a second buy) until it is consumed.
 */
public final class BillingStandIn extends BillingServiceStub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    public static final String SERVICE_CLASS = "com.android.vending.billing.InAppBillingService";

    /** Action of the intent inside each BUY_INTENT. */
    public static final String BUY_ACTION = "stubs.BillingStandIn.BUY";

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** The activity result of a buy: what the app's onActivityResult would get. */
    public static final class BuyResult {
        public final int resultCode;
        public final Intent data;

        BuyResult(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private final Application application;
    /** SKU to its product details JSON, as getSkuDetails lists them. */
    private final Map<String, JSONObject> catalog = new LinkedHashMap<String, JSONObject>();
    private final Set<String> paidSkus = new HashSet<String>();
    /** Purchase token to the owned purchase's INAPP_PURCHASE_DATA. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    /** Every BUY_INTENT given out, to find one again by its IntentSender. */
    private final List<PendingIntent> buyIntents = new ArrayList<PendingIntent>();

    private BillingStandIn(Application application) {
        this.application = application;
    }

    /**
     * Makes the bind intent resolve to this stand-in and bindService connect to it.
     */
    public static BillingStandIn install(Application application) {
        BillingStandIn service = new BillingStandIn(application);
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(PACKAGE);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = PACKAGE;
        resolveInfo.serviceInfo.name = SERVICE_CLASS;
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, SERVICE_CLASS), service);
        return service;
    }

    /** Adds a product to the catalog; type is "inapp" or "subs". */
    public synchronized void addProduct(String sku, String type, String price, String currency,
            long priceMicros, String title) {
        try {
            JSONObject details = new JSONObject();
            details.put("productId", sku);
            details.put("type", type);
            details.put("price", price);
            details.put("price_currency_code", currency);
            details.put("price_amount_micros", priceMicros);
            details.put("title", title);
            details.put("description", title);
            catalog.put(sku, details);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From now on a completed buy of the SKU is paid. */
    public synchronized void setPaid(String sku) {
        paidSkus.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers OK for any API version and type, where Play answers an unsupported version or
        // type with an error code.
        return RESULT_OK;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type,
            Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                JSONObject product = catalog.get(sku);
                if (product != null && type.equals(product.optString("type"))) {
                    details.add(product.toString());
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        if (findOwned(sku) != null) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            return answer;
        }
        Intent buy = new Intent(BUY_ACTION);
        buy.putExtra("packageName", packageName);
        buy.putExtra("sku", sku);
        buy.putExtra("type", type);
        buy.putExtra("developerPayload", developerPayload);
        PendingIntent buyIntent = PendingIntent.getActivity(
                application, buyIntents.size() + 1, buy, PendingIntent.FLAG_IMMUTABLE);
        buyIntents.add(buyIntent);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", buyIntent);
        return answer;
    }

    /**
     * As completeBuy(PendingIntent), for the IntentSender the SDK launched (the one Robolectric
     * records in ShadowActivity.getLastIntentSenderRequest()).
     */
    public synchronized BuyResult completeBuy(IntentSender intentSender) {
        for (PendingIntent buyIntent : buyIntents) {
            if (buyIntent.getIntentSender().equals(intentSender)) {
                return completeBuy(buyIntent);
            }
        }
        throw new IllegalArgumentException("not a BUY_INTENT of this stand-in: " + intentSender);
    }

    /**
     * What the purchase screen of the given BUY_INTENT ends with: a cancel unless the SKU is paid,
     * else RESULT_OK with the new owned purchase's data and signature.
     */
    public synchronized BuyResult completeBuy(PendingIntent buyIntent) {
        Intent buy = shadowOf(buyIntent).getSavedIntent();
        String sku = buy.getStringExtra("sku");
        Intent data = new Intent();
        if (!paidSkus.contains(sku)) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return new BuyResult(Activity.RESULT_CANCELED, data);
        }
        JSONObject purchase = new JSONObject();
        String token = UUID.randomUUID().toString();
        try {
            purchase.put("orderId", "GPA.stand-in." + token);
            purchase.put("packageName", buy.getStringExtra("packageName"));
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", buy.getStringExtra("developerPayload"));
            purchase.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, purchase);
        data.putExtra("RESPONSE_CODE", RESULT_OK);
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        data.putExtra("INAPP_DATA_SIGNATURE", signature(token));
        return new BuyResult(Activity.RESULT_OK, data);
    }

    /** The owned purchases of the type, in one page. */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
            String sku = entry.getValue().optString("productId");
            JSONObject product = catalog.get(sku);
            String productType = product == null ? "inapp" : product.optString("type");
            if (type.equals(productType)) {
                items.add(sku);
                data.add(entry.getValue().toString());
                signatures.add(signature(entry.getKey()));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        // One page only: INAPP_CONTINUATION_TOKEN is never set and continuationToken is ignored,
        // whereas Play pages long purchase lists with it.
        return answer;
    }

    /** Removes an owned purchase by its token; an unknown token is refused. */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** True while a purchase of the SKU is owned (bought and not consumed). */
    public synchronized boolean isOwned(String sku) {
        return findOwned(sku) != null;
    }

    private JSONObject findOwned(String sku) {
        for (JSONObject purchase : owned.values()) {
            if (sku.equals(purchase.optString("productId"))) {
                return purchase;
            }
        }
        return null;
    }

    private static String signature(String token) {
        // A plain text string, not the Base64 RSA signature Play sends, so checking it against the
        // app's public key fails.
        return "stand-in-signature-" + token;
    }
}
