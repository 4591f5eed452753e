/*
 * Forwards eighteen message types, commands and events alike, to the MessageStation's batched path
 * instead of posting them itself. Every override calls the private dispatch, which passes the
 * already-built message to sendBatched. HttpPostHandler, by contrast, passes reply builders to
 * send. Types without an override here keep the base handler's behaviour and never reach the
 * station.
 */
package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.GrantRedeemedEvent;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.event.PurchaseReturnedEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.SessionEvent;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.UserProfileUpdated;
import com.dormevo.messages.handler.NoopHandler;

/**
 * Sends all messages to a MessageStation.
 */
public final class MessageSinkHandler extends NoopHandler {
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * The station is used here only through sendBatched. Batching itself is the station's job.
     */
    private final MessageStation dispatcher;

    public MessageSinkHandler(final MessageStation dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Each override is a one-line call to dispatch. Adding a message type to the batch path means
     * adding another override like this one.
     */
    @Override
    public final void handle(final PingCommand command) {
        dispatch(command);
    }

    @Override
    public final void handle(final PurchaseValidationCompletedEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final CurrencyIncreaseCompletedEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final CurrencyDecreaseCompletedEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final SessionStartCommand command) {
        dispatch(command);
    }

    @Override
    public final void handle(final SessionEvent event) {
        dispatch(event);
    }

    /**
     * Here the stop event is batched, while CommandPostHandler posts the same type to its own
     * sessionstop path.
     */
    @Override
    public final void handle(final SessionStopEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final GrantRedeemedEvent event) {
        dispatch(event);
    }

    /**
     * PurchaseReturnedEvent has an override here but none in either of the two posting handlers
     * shown.
     */
    @Override
    public final void handle(final PurchaseReturnedEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final PaymentWallViewedEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final PaymentWallClosedEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final EcosystemPaymentMethodViewedEvent event) {
        dispatch(event);
    }

    /**
     * Commands share the batched path with events, so the station receives both kinds through the
     * same call.
     */
    @Override
    public final void handle(final ValidateGooglePlayPurchaseCommand command) {
        dispatch(command);
    }

    @Override
    public final void handle(final LocationChangedEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final TagAdded event) {
        dispatch(event);
    }

    @Override
    public final void handle(final TagRemoved event) {
        dispatch(event);
    }

    @Override
    public final void handle(final AdvertisingInfoEvent event) {
        dispatch(event);
    }

    @Override
    public final void handle(final UserProfileUpdated event) {
        dispatch(event);
    }

    /**
     * This is the one place every override funnels through, so changing where these messages go
     * needs an edit here only.
     */
    private <T extends SRMessage<?>> void dispatch(T message) {
        dispatcher.sendBatched(message);
    }
}
