/*
 * Routes delivered purchases and purchase errors to the notification service of the user's pricing
 * session, but only when that session has delivered listeners. After notifying, deliver sends
 * PricingService a delivery-complete command through startService. When there is no listener,
 * nothing is notified, no command is sent, and error reports are silently dropped.
 */
package unnamed;

import android.content.Intent;

import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;

public
final class DeliveryManager {

    private final SessionManager sessionManager;

    public final ContextHolder context;

    public
    DeliveryManager(SessionManager sessionManager, ContextHolder context) {
        this.sessionManager = sessionManager;
        this.context = context;
    }

    /**
     * The completion command is sent only after a listener was notified, so a user without a
     * session or without listeners gets none.
     */
    final
    void deliver(Purchase purchase, UserId userId, String purchaseData, String signature) {
        PurchaseNotifier notifier = getListener(userId);
        if (notifier != null) {
            notifier.notifyDelivered(purchase, userId, purchaseData, signature);
            sendDeliveryComplete(purchase.getPurchaseId());
        }
    }

    /** Returns null when there is no session or no delivered listener for the user. */
    final
    PurchaseNotifier getListener(UserId userId) {
        PurchaseNotifier notifier = null;
        PricingSessionImpl session = sessionManager.findSession(userId);
        if (session != null) {
            notifier = session.getPurchaseNotificationServiceImpl();
            if (!notifier.hasDeliveredListeners()) {
                notifier = null;
            }
        }
        return notifier;
    }

    /**
     * Sends the PurchaseId of a delivered purchase to the PricingService, so it can
     * be removed from the database of undelivered purchases.
     */
    final
    void sendDeliveryComplete(PurchaseId purchaseId) {
        Intent command = PricingService.createIntent(context.context, PricingService.ACTION_DELIVERY);
        // These extras match the keys PurchaseCommandHandler reads in its deliveryComplete branch.
        command.putExtra("command", "deliveryComplete");
        command.putExtra("purchaseId", purchaseId);
        context.context.startService(command);
    }

    public final
    void reportError(UserId userId, PurchaseError error) {
        PurchaseNotifier notifier = getListener(userId);
        if (notifier != null) {
            notifier.notifyPurchaseError(userId, error);
        }
    }

    public final
    void reportErrorWithDetails(UserId userId, PurchaseError error, String purchaseData, String signature) {
        PurchaseNotifier notifier = getListener(userId);
        if(notifier != null) {
            // userId only selects the notifier; it is not passed on to notifyValidationError.
            notifier.notifyValidationError(error, purchaseData, signature);
        }
    }

}
