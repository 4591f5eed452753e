/*
 * Adapts wire payloads into the public receipt interfaces handed to wallet listeners. Each method
 * returns an anonymous implementation that keeps a reference to the payload. Every getter forwards
 * to the payload at call time rather than copying fields into the receipt. The decrease receipt
 * has five getters, including the item name that purchases set, and the increase receipt has four
 * and no item name.
 */
package unnamed;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.WalletDecreaseOutcome;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletDecreaseReceipt;
import com.dormevo.api.WalletIncreaseOutcome;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.api.WalletIncreaseReceipt;
import com.dormevo.messages.payload.DecreaseReceiptPayload;
import com.dormevo.messages.payload.IncreaseReceiptPayload;

final class ReceiptFactory {

    /**
     * Both event handlers call this. A null payload is not checked here; it only fails with
     * NullPointerException when a getter is first called on the receipt.
     */
    public static WalletDecreaseReceipt toDecreaseReceipt(final DecreaseReceiptPayload payload) {
        return new WalletDecreaseReceipt() {

            @Override
            public ReferenceCode getReferenceCode() {
                return payload.getReferenceCode();
            }

            @Override
            public int getAmount() {
                return payload.getAmount();
            }

            @Override
            public WalletDecreaseReason getDecreaseReason() {
                return payload.getReason();
            }

            @Override
            public String getItemName() {
                // For purchases this is the item name UserWallet put on the command; the plain
                // decrease overloads sent the command with a null item name.
                return payload.getItemName();
            }

            @Override
            public WalletDecreaseOutcome getDecreaseOutcome() {
                return payload.getOutcome();
            }
        };
    }

    public static WalletIncreaseReceipt toIncreaseReceipt(final IncreaseReceiptPayload payload) {
        return new WalletIncreaseReceipt() {

            @Override
            public ReferenceCode getReferenceCode() {
                return payload.getReferenceCode();
            }

            @Override
            public int getAmount() {
                return payload.getAmount();
            }


            @Override
            public WalletIncreaseReason getIncreaseReason() {
                return payload.getReason();
            }

            @Override
            public WalletIncreaseOutcome getIncreaseOutcome() {
                return payload.getOutcome();
            }
        };
    }


}
