package com.dormevo.api;

/**
 * Why a purchase step failed, as reported to PurchaseDeliveredListener.
 */
public enum PurchaseError {
    /** purchase() was called for another user or while the flow was not ready for a purchase. */
    ERROR_PURCHASE_NOT_STARTED,
    /** The payment wall's products could not be read from Google Play. */
    ERROR_PAYMENT_WALL_UNAVAILABLE,
    /** Google Play reports the product as already owned. */
    ERROR_ITEM_ALREADY_OWNED,
    /** Google Play did not complete the purchase. */
    ERROR_PURCHASE_FAILED,
    /** The purchase could not be consumed. */
    ERROR_CONSUMPTION_ERROR,
    /** The server found the purchase invalid. */
    ERROR_VALIDATION_FAILED,
    /** The server did not answer the validation in time. */
    ERROR_VALIDATION_TIMEOUT
}
