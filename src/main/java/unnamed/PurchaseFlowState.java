/*
 * States of PurchaseFlow, changed by PurchaseFlow and IntentCommandHandler.
 */
package unnamed;

enum PurchaseFlowState
{
    STOPPED,
    QUERYING,
    STARTING,
    STARTING_WITH_FALLBACK,
    PURCHASE_READY,
    PURCHASING,
    VALIDATE_READY,
    VALIDATING,
    STOPPING,
    RETRY_READY,
    START_AFTER
}
