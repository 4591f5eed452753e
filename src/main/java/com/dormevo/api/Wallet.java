/*
 * Declares the wallet's change and query methods; each change comes as a pair of overloads, and
 * the second one adds a listener for that single call.
 */
package com.dormevo.api;

/**
 * Currency balances of one user, kept on the device; each completed change is reported to the
 * server. Every change is sent as a command; its result comes back to the listener given with it,
 * and balance changes reach the wallet listeners.
 */
public interface Wallet {
    /**
     * amount is an int, and the reason tells GRANT apart from PURCHASE.
     */
    void increase(ReferenceCode referenceCode, int amount, WalletIncreaseReason reason);

    void increase(ReferenceCode referenceCode, int amount, WalletIncreaseReason reason,
                  WalletIncreaseListener listener);

    /**
     * The reason is a WalletDecreaseReason, a separate type from the increase reasons.
     */
    void decrease(ReferenceCode referenceCode, int amount, WalletDecreaseReason reason);

    void decrease(ReferenceCode referenceCode, int amount, WalletDecreaseReason reason,
                  WalletDecreaseListener listener);

    /**
     * Spends amount of the currency on the named item (a decrease with reason SPEND).
     */
    void purchase(ReferenceCode referenceCode, int amount, String itemName);

    void purchase(ReferenceCode referenceCode, int amount, String itemName, WalletDecreaseListener listener);

    /**
     * currencyId is a ReferenceCode, the same type as the referenceCode taken by the other
     * methods.
     */
    void setBalance(ReferenceCode currencyId, int balance);

    /**
     * The result reaches the listener as an increase or a decrease, successful or failed.
     */
    void setBalance(ReferenceCode currencyId, int balance, WalletListener listener);

    /**
     * The balance is reported to the wallet listeners through onBalance.
     */
    void requestBalance(ReferenceCode currencyId);

    void requestWalletUpdates(WalletListener listener);

    void removeWalletUpdates(WalletListener listener);

    /**
     * Each remove method matches one listener type: WalletListener for setBalance,
     * WalletIncreaseListener for increase, and WalletDecreaseListener for decrease and purchase.
     */
    void removeSetBalanceReceiptUpdates(WalletListener listener);

    void removeIncreaseReceiptUpdates(WalletIncreaseListener listener);

    void removeDecreaseReceiptUpdates(WalletDecreaseListener listener);
}
