/*
 * Runs the details callback against the purchase flow held by the callbacks. run guards on the
 * flow's state, logs every slot with its Google Play product details, writes the details into the
 * flow, and then builds the viewed event from the flow's own package id, key and developer
 * payload. Nothing is returned; an unexpected state surfaces as a RuntimeException to whoever runs
 * it.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.PaymentWallDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.PaymentWallViewedEventBuilder;
import com.dormevo.messages.payload.PaymentWallViewInfo;
import com.dormevo.messages.payload.UserId;

/**
 * Moves a starting flow to PURCHASE_READY with the received details, notifies the listener and
 * sends a PaymentWallViewedEvent.
 */
final
class DetailsAvailableRunnable implements Runnable {

    /**
     * Gives access to the flow that the details belong to.
     */
    final PurchaseFlowCallbacks callbacks;

    final UserId userId;
    
    final PaymentWallDetails details;

    DetailsAvailableRunnable(
            PurchaseFlowCallbacks callbacks, UserId userId,
            PaymentWallDetails details
    ) {
        this.callbacks = callbacks;
        this.userId = userId;
        this.details = details;
    }

    @Override
    public final void run() {
        PurchaseFlow session = callbacks.session;

        // An idle flow ignores the details. Any other state besides STARTING or
        // STARTING_WITH_FALLBACK throws, naming the state.
        if (!session.isIdle()) {
            // Example: a flow already in PURCHASE_READY that reaches this point throws, with a
            // message naming that state.
            if (!(session.state == PurchaseFlowState.STARTING)) {
                if (!(session.state == PurchaseFlowState.STARTING_WITH_FALLBACK))
                    throw new RuntimeException("state=" + session.state.toString());
            }

            // Logging only; a details object with zero slots skips the loop and still goes on to
            // store the details.
            for (int i=0; i<details.getPaymentWallSlotCount(); i++) {
                PaymentWallSlot slot = details.getPaymentWallSlot(i);
                Log.i(LOG_TAG, "PaymentWallSlot=" + slot);
                Log.i(LOG_TAG, "GooglePlayProductDetails=" + details.getPlayDetails(slot));
            }

            // State and details are set before the listener is notified, so a listener reading the
            // flow sees both.
            session.state = PurchaseFlowState.PURCHASE_READY;

            session.paymentWallDetails = details;
            // A missing listener is skipped silently; the state and details are already stored for
            // later readers.
            PurchaseNotifier listener = session.listenerRegistry.getListener(userId);
            if (listener != null)
                listener.notifyDetailsReceived(details);
            /*
             * Close the payment wall cycle by raising the PaymentWallViewedEvent
             */
            String developerPayload = session.developerPayload;
            // The event is sent even when no listener is registered. Its header uses the flow's id
            // and userId, not this callback's userId.
            PaymentWallViewedEventBuilder paymentWallViewedEventBuilder = new PaymentWallViewedEventBuilder();
            paymentWallViewedEventBuilder.withPayload(new PaymentWallViewInfo(
                        session.paymentWallPackageId,
                        session.paymentWallKey,
                        developerPayload));
            // The lifecycle id ties the event to this flow's id.
            paymentWallViewedEventBuilder.withHeader(new SRMessageHeaderBuilder()
                    .withLifecycleId(session.flowId)
                    .withUserId(session.userId)
                    .build());

            session.messageSender.send(paymentWallViewedEventBuilder);
        }
    }
}
