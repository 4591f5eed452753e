/*
 * Serializable holder for a purchase with its raw purchase data and signature; the no-argument
 * constructor gives Gson a constructor when rebuilding it from stored JSON.
 */
package unnamed;

import com.dormevo.api.Purchase;

import java.io.Serializable;

class UndeliveredPurchase implements Serializable
{
    private Purchase purchase;
    private String purchaseData;
    private String signature;

    public UndeliveredPurchase() {
    }

    public UndeliveredPurchase(Purchase purchase, String purchaseData, String signature) {
        this.purchase = purchase;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    final Purchase getPurchase() {
        return purchase;
    }

    final String getPurchaseData() {
        return purchaseData;
    }

    final String getSignature() {
        return signature;
    }
}
