/*
 * Turns Google Play JSON strings into GooglePlayPurchase and GooglePlayProductDetails objects.
 * Only malformed JSON throws a JSONException. Absent fields fall back to org.json's opt defaults:
 * empty string, 0 or false.
 */
package unnamed;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.GooglePlayPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public
final class GooglePlayParser {
    
    public static
    GooglePlayPurchase parsePurchase(String purchase, String signature) throws JSONException {
        // The raw string itself is passed through as the first constructor argument, so the result
        // carries the exact signed text alongside its parsed fields.
        JSONObject jsonPurchaseObj = new JSONObject(purchase);

        return new GooglePlayPurchase(purchase,
                signature,
                jsonPurchaseObj.optString("orderId"),
                jsonPurchaseObj.optString("packageName"),
                jsonPurchaseObj.optString("productId"),
                jsonPurchaseObj.optLong("purchaseTime"),
                jsonPurchaseObj.optInt("purchaseState"),
                jsonPurchaseObj.optString("developerPayload"),
                jsonPurchaseObj.optString("token", jsonPurchaseObj.optString("purchaseToken")),
                jsonPurchaseObj.optBoolean("autoRenewing"));
    }

    public static
    GooglePlayProductDetails parseProductDetails(String skuProductDetail) throws JSONException {
        JSONObject jsonObj = new JSONObject(skuProductDetail);

        return new GooglePlayProductDetails(
                jsonObj.optString("productId"),
                jsonObj.optString("type"),
                jsonObj.optString("price"),
                jsonObj.optString("title"),
                jsonObj.optString("description"),
                jsonObj.optString("price_currency_code"),
                jsonObj.optLong("price_amount_micros")
        );
    }

}
