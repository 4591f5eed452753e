/*
 * Posts fifteen event types to the server, each unchanged, to the single /message/eventdrop path
 * through the inherited postToPath. No override does any work of its own. Since the URL is the
 * same for every type, the server can tell them apart only through the serialized body, which the
 * base class writes with SRMessage as the declared type. Replies are parsed and their messages
 * forwarded to the dispatcher by the base class, exactly as for the command handler. A failure in
 * any step propagates out of the handle call, except a malformed URL, which the base class only
 * logs.
 */
package unnamed;

import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.event.CharacterProfileUpdated;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.GrantRedeemedEvent;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.SessionEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;
import com.dormevo.messages.event.UserProfileUpdated;

/**
 * Drop events to eventdrop
 */
public final class EventDropHandler extends HttpPostHandler {

    /**
     * The dispatcher given here is the one that receives whatever messages the server returns in
     * reply to each dropped event.
     */
    public EventDropHandler(final MessageStation dispatcher, final String serverBaseUrl) {
        super(dispatcher, serverBaseUrl);
    }

    /**
     * The overrides differ only in their parameter type. To be posted, an event type needs its own
     * override here. A type without one keeps the inherited base-handler behaviour and never
     * reaches eventdrop.
     */
    @Override
    public final void handle(final CurrencyIncreaseCompletedEvent currencyIncreaseCompletedEvent) {
        postToPath(currencyIncreaseCompletedEvent, "/message/eventdrop");
    }

    @Override
    public final void handle(final CurrencyDecreaseCompletedEvent currencyDecreaseCompletedEvent) {
        postToPath(currencyDecreaseCompletedEvent, "/message/eventdrop");
    }

    @Override
    public final void handle(final PurchaseValidationCompletedEvent purchaseValidationCompletedEvent) {
        postToPath(purchaseValidationCompletedEvent, "/message/eventdrop");
    }

    /**
     * SessionEvent goes to eventdrop, while the session start and stop messages go to their own
     * paths in the command handler.
     */
    @Override
    public final void handle(final SessionEvent sessionEvent) {
        postToPath(sessionEvent, "/message/eventdrop");
    }

    @Override
    public final void handle(final GrantRedeemedEvent grantRedeemedEvent) {
        postToPath(grantRedeemedEvent, "/message/eventdrop");
    }

    @Override
    public final void handle(final PaymentWallViewedEvent paymentWallViewedEvent) {
        postToPath(paymentWallViewedEvent, "/message/eventdrop");
    }

    @Override
    public final void handle(final PaymentWallClosedEvent paymentWallClosedEvent) {
        postToPath(paymentWallClosedEvent, "/message/eventdrop");
    }

    @Override
    public final void handle(final EcosystemPaymentMethodViewedEvent ecosystemPaymentMethodViewedEvent) {
        postToPath(ecosystemPaymentMethodViewedEvent, "/message/eventdrop");
    }

    @Override
    public final void handle(final CharacterProfileUpdated characterProfileUpdated) {
        postToPath(characterProfileUpdated, "/message/eventdrop");
    }

    @Override
    public final void handle(final UserProfileUpdated userProfileUpdated) {
        postToPath(userProfileUpdated, "/message/eventdrop");
    }

    @Override
    public final void handle(final TagAdded tagAdded) {
        postToPath(tagAdded, "/message/eventdrop");
    }

    @Override
    public final void handle(final TagRemoved tagRemoved) {
        postToPath(tagRemoved, "/message/eventdrop");
    }

    @Override
    public final void handle(final LocationChangedEvent locationChangedEvent) {
        postToPath(locationChangedEvent, "/message/eventdrop");
    }

    /**
     * An envelope event is posted like any other event. The reply is still parsed as a
     * SoftTransmissionEnvelope, and its messages are dispatched.
     */
    @Override
    public final void handle(final TransmissionEnvelopeEvent transmissionEnvelopeEvent) {
        postToPath(transmissionEnvelopeEvent, "/message/eventdrop");
    }

    /**
     * Each call blocks until the server has answered and every reply message has been handed to
     * the dispatcher.
     */
    @Override
    public final void handle(final AdvertisingInfoEvent advertisingInfoEvent) {
        postToPath(advertisingInfoEvent, "/message/eventdrop");
    }
}
