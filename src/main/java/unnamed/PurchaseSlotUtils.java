/*
 * Turns a payment-wall slot into the values that other purchase code needs. One method collects
 * the virtual currency that the slot grants, used when a return or repudiation takes currency
 * back. The other builds a Purchase object for listener callbacks.
 */
package unnamed;

import com.dormevo.api.InGameItemMerchandise;
import com.dormevo.api.Merchandise;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.VirtualCurrencyMerchandise;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseSlotUtils {
    /**
     * Adjustments come first and the main merchandise last. For example, a slot with two currency
     * adjustments and currency merchandise gives three entries. A slot with null adjustments and
     * item merchandise gives an empty list.
     */
    public static List<VirtualCurrencyMerchandise> toVirtualCurrencyList(PaymentWallSlot slot) {
        final List<VirtualCurrencyMerchandise> currency = new ArrayList<VirtualCurrencyMerchandise>();
        final List<VirtualCurrencyMerchandise> adjustments = slot.getAdjustmentVirtualCurrencyMerchandise();
        if (adjustments != null ) {
            currency.addAll(adjustments);
        }

        final Merchandise merch = slot.getMerchandise();
        // The instanceof test alone already rejects null. Merchandise of any other kind is left
        // out.
        if (merch != null && merch instanceof VirtualCurrencyMerchandise) {
            currency.add((VirtualCurrencyMerchandise) merch);
        }
        return currency;
    }

    /**
     * Null adjustment lists from the slot become empty lists. The quantity is always 1, and the
     * last four constructor arguments are passed as null.
     */
    public static Purchase buildPurchase(final PurchaseId purchaseId,
                                         final PaymentWallSlot slot) {

        final List<VirtualCurrencyMerchandise> currencyAdjustments = new ArrayList<VirtualCurrencyMerchandise>();
        final List<InGameItemMerchandise> itemAdjustments = new ArrayList<InGameItemMerchandise>();

        final List<VirtualCurrencyMerchandise> vcm = slot.getAdjustmentVirtualCurrencyMerchandise();
        if (vcm != null ) {
            currencyAdjustments.addAll(vcm);
        }

        final List<InGameItemMerchandise> igai = slot.getAdjustmentInGameItemMerchandise();
        if (igai != null) {
            itemAdjustments.addAll(igai);
        }

        return new Purchase(
            purchaseId,
            slot.getMerchandise(),
            1,
            currencyAdjustments,
            itemAdjustments,
            null,
            null,
            null,
            null);
    }
}
