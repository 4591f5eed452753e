/*
 * Fans purchase events out to the listeners the application registers, with one list for each kind
 * of listener. Returned and repudiated events come in on handle() and are posted to the Handler.
 * There ReturnedEventRunnable or RepudiatedEventRunnable calls the matching dispatch method, which
 * builds a Purchase from the event's slot for each listener. The notify methods call the delivered
 * listeners directly on the caller's thread and only log when none are registered. Registering a
 * delivered listener also starts the pricing service with a request to deliver all pending
 * purchases of this notifier's user.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dormevo.api.PaymentWallDetails;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseDeliveredListener;
import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.PurchaseNotificationService;
import com.dormevo.api.PurchaseRepudiationListener;
import com.dormevo.api.PurchaseReturnedListener;
import com.dormevo.messages.event.PurchaseRepudiatedEvent;
import com.dormevo.messages.event.PurchaseReturnedEvent;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatch purchase-related events from the messaging system to the application via a {@link Handler} thread.
 * <p>
 * Implements {@link PurchaseNotificationService}. The app implements one or more of the listeners:
 * <ol>
 * <li>{@link PurchaseReturnedListener}</li>
 * <li>{@link PurchaseDeliveredListener}</li>
 * <li>{@link PurchaseRepudiationListener}</li>
 * </ol>
 */
public final class PurchaseNotifier extends NoopHandler implements PurchaseNotificationService {
    /**
     * Returned and repudiated listeners are called on this Handler's thread, not on the thread
     * that delivered the event.
     */
    private final Handler handler;
    /**
     * Sent in the deliver-all intent. The last three notify methods also put it in their "no
     * listener" log line, where the first four log their userId parameter instead.
     */
    private final UserId userId;
    /**
     * These are ArrayLists, so registering the same listener twice calls it twice per event, and
     * each remove call takes away only one copy.
     */
    private final List<PurchaseDeliveredListener> deliveredListeners;
    private final List<PurchaseReturnedListener> returnedListeners;
    private final List<PurchaseRepudiationListener> repudiationListeners;

    public PurchaseNotifier(final Handler handler, final UserId userId) {
        this.handler = handler;
        this.userId = userId;
        this.deliveredListeners = new ArrayList<PurchaseDeliveredListener>();
        this.returnedListeners = new ArrayList<PurchaseReturnedListener>();
        this.repudiationListeners = new ArrayList<PurchaseRepudiationListener>();
    }

    @Override
    public final void handle(final PurchaseReturnedEvent event) {
        // Posting lets the messaging thread return at once. The listeners run later on the
        // Handler's thread.
        this.handler.post(new ReturnedEventRunnable(this, event));
    }

    /**
     * Synchronized, like the request and remove methods, so the list cannot change while it is
     * being iterated. Each listener gets its own Purchase instance.
     */
    synchronized void dispatchReturned(final PurchaseReturnedEvent event) {
        for (final PurchaseReturnedListener listener : returnedListeners) {
            final PurchaseId purchaseId = event.getPayload().getPurchaseId();
            listener.onPurchaseReturned(
                    event.getPayload().getReason(),
                    PurchaseSlotUtils.buildPurchase(purchaseId, event.getPayload().getSlot()));
        }
    }

    @Override
    public final void handle(final PurchaseRepudiatedEvent event) {
        this.handler.post(new RepudiatedEventRunnable(this, event));
    }

    synchronized void dispatchRepudiated(final PurchaseRepudiatedEvent event) {
        for (final PurchaseRepudiationListener listener : repudiationListeners) {
            final PurchaseId purchaseId = event.getPayload().getPurchaseId();
            listener.onPurchaseRepudiated(
                    event.getPayload().getReason(),
                    PurchaseSlotUtils.buildPurchase(purchaseId, event.getPayload().getSlot()));
        }
    }

    @Override
    public final synchronized void requestDeliveredUpdates(final PurchaseDeliveredListener listener) {
        this.deliveredListeners.add(listener);
        DeliveryManager deliveryManager = PricingSdk.getInstance().getDeliveryManager();
        // Ask the pricing service to deliver all pending purchases of this user.
        final ContextHolder starter = deliveryManager.context;
        final Intent intent = PricingService.createIntent(starter.context, PricingService.ACTION_DELIVERY);
        // The "command" and "userId" extras tell the delivery action of PricingService to deliver
        // every pending purchase of this user.
        intent.putExtra("command", "deliverAll");
        intent.putExtra("userId", userId);
        starter.context.startService(intent);
    }

    @Override
    public final synchronized void removeDeliveredUpdates(final PurchaseDeliveredListener listener) {
        this.deliveredListeners.remove(listener);
    }

    @Override
    public final synchronized void requestPurchaseReturnedUpdates(final PurchaseReturnedListener listener) {
        this.returnedListeners.add(listener);
    }

    @Override
    public final synchronized void removePurchaseReturnedUpdates(final PurchaseReturnedListener listener) {
        this.returnedListeners.remove(listener);
    }

    @Override
    public final synchronized void requestRepudiationUpdates(final PurchaseRepudiationListener listener) {
        this.repudiationListeners.add(listener);
    }

    @Override
    public final synchronized void removeRepudiationUpdates(final PurchaseRepudiationListener listener) {
        this.repudiationListeners.remove(listener);
    }

    /**
     * True once at least one delivered listener is registered and has not been removed.
     */
    public final synchronized boolean hasDeliveredListeners() {
        return !this.deliveredListeners.isEmpty();
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///// Dispatch Purchase Delivery Events /////////////////////////////////////////

    public final synchronized void notifyDelivered(Purchase purchase, UserId userId, String data, String signature) {
        // With no listener the notification is lost, not queued. Only an info line is logged.
        if (this.deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        // Listeners are called in order of registration while this notifier's lock is held.
        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onPurchaseDelivered(purchase, data, signature);
        }
    }

    public final synchronized void notifyConsumed(Purchase purchase, UserId userId) {
        if (this.deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onPurchaseConsumed(purchase);
        }
    }

    public final synchronized void notifyConsumedFailed(UserId userId, Purchase purchase, PurchaseError purchaseError) {
        if (this.deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onPurchaseConsumedFailed(purchase, purchaseError);
        }
    }

    public final synchronized void notifyPurchaseError(UserId userId, PurchaseError purchaseError) {
        if (this.deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onPurchaseError(purchaseError);
        }
    }

    public final void notifyUserCanceled(final UserId userId) {
        if (this.deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onUserCanceled();
        }
    }

    /**
     * Carries the error together with the raw purchase data and signature, so the listener can
     * inspect or retry them.
     */
    public final void notifyValidationError(final PurchaseError error, final String data, final String signature) {
        if (this.deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onValidationError(error, data, signature);
        }
    }

    public final void notifyPurchasesUnavailable(final PurchaseError error) {
        if (this.deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onPurchasesUnavailable(error);
        }
    }

    public final void notifyDetailsReceived(final PaymentWallDetails details) {
        if (deliveredListeners.isEmpty()) {
            Log.i(PricingSdk.LOG_TAG, "No PurchaseDeliveredListener for userId=" + userId);
            return;
        }

        for (final PurchaseDeliveredListener listener : this.deliveredListeners) {
            listener.onDetailsReceived(details);
        }
    }
}
