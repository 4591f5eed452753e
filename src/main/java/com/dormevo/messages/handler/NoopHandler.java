/*
 * Implements every handle overload of MessageHandler with an empty body, so a message passed to
 * any of them is dropped with no effect, no exception and nothing stored. Java picks the overload
 * at compile time from the argument's declared type, and the override at run time from the
 * handler's class. A new abstract handle overload in MessageHandler needs a matching empty method
 * here; otherwise this class no longer compiles, and neither do its subclasses. The class has no
 * fields, so one instance can be shared by any number of callers.
 */
package com.dormevo.messages.handler;

import com.dormevo.messages.command.ConfigureMessageBatchingCommand;
import com.dormevo.messages.command.ConsumeGooglePlayPurchaseCommand;
import com.dormevo.messages.command.DecreaseCurrencyCommand;
import com.dormevo.messages.command.GrantCommand;
import com.dormevo.messages.command.IncreaseCurrencyCommand;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.QueryBalanceCommand;
import com.dormevo.messages.command.ReconcileCommand;
import com.dormevo.messages.command.RepudiatePurchaseCommand;
import com.dormevo.messages.command.RetrieveAssignedIdentityCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.SetCurrencyBalanceCommand;
import com.dormevo.messages.command.ValidateAppleItunesPurchaseCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.AckEvent;
import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.event.BalanceQueriedEvent;
import com.dormevo.messages.event.CharacterProfileUpdated;
import com.dormevo.messages.event.ConsumptionFailedEvent;
import com.dormevo.messages.event.ConsumptionSucceededEvent;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.GrantRedeemedEvent;
import com.dormevo.messages.event.IdentityCreatedEvent;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.event.MerchandiseDeliveredEvent;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.event.PingReceivedEvent;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.event.PurchaseRepudiatedEvent;
import com.dormevo.messages.event.PurchaseReturnedEvent;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.ReturnPurchaseCommand;
import com.dormevo.messages.event.SessionEvent;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.event.SoftTransmissionEnvelopeEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;
import com.dormevo.messages.event.UserProfileUpdated;

/**
 * A MessageHandler that ignores every message. Handlers extend it and override only the
 * overloads for the messages they care about.
 */
public class NoopHandler implements MessageHandler {

    /**
     * The command overloads run from here through ValidateGooglePlayPurchaseCommand in
     * alphabetical order, matching the imports; the event overloads follow.
     */
    @Override
    public void handle(final ConfigureMessageBatchingCommand message) {
    }

    @Override
    public void handle(final ConsumeGooglePlayPurchaseCommand message) {
    }

    @Override
    public void handle(final DecreaseCurrencyCommand message) {
    }

    @Override
    public void handle(final GrantCommand message) {
    }

    @Override
    public void handle(final IncreaseCurrencyCommand message) {
    }

    @Override
    public void handle(final InstallNewPaymentWallsCommand message) {
    }

    /**
     * PingCommand and PingReceivedEvent, further down, are separate overloads, so overriding one
     * leaves the other empty.
     */
    @Override
    public void handle(final PingCommand message) {
    }

    @Override
    public void handle(final QueryBalanceCommand message) {
    }

    @Override
    public void handle(final ReconcileCommand message) {
    }

    @Override
    public void handle(final RepudiatePurchaseCommand message) {
    }

    @Override
    public void handle(final RetrieveAssignedIdentityCommand message) {
    }

    @Override
    public void handle(final SessionStartCommand message) {
    }

    @Override
    public void handle(final SetCurrencyBalanceCommand message) {
    }

    @Override
    public void handle(final ValidateAppleItunesPurchaseCommand message) {
    }

    @Override
    public void handle(final ValidateGooglePlayPurchaseCommand message) {
    }

    /**
     * The event overloads start here, also in alphabetical order. An override must keep the exact
     * parameter type: a method with a wider or narrower parameter is a new overload, and this
     * empty one still receives the message.
     */
    @Override
    public void handle(final AckEvent message) {
    }

    @Override
    public void handle(final AdvertisingInfoEvent message) {
    }

    @Override
    public void handle(final BalanceQueriedEvent message) {
    }

    @Override
    public void handle(final CharacterProfileUpdated message) {
    }

    @Override
    public void handle(final ConsumptionFailedEvent message) {
    }

    @Override
    public void handle(final ConsumptionSucceededEvent message) {
    }

    @Override
    public void handle(final CurrencyDecreaseCompletedEvent message) {
    }

    @Override
    public void handle(final CurrencyIncreaseCompletedEvent message) {
    }

    @Override
    public void handle(final EcosystemPaymentMethodViewedEvent message) {
    }

    @Override
    public void handle(final GrantRedeemedEvent message) {
    }

    @Override
    public void handle(final IdentityCreatedEvent message) {
    }

    @Override
    public void handle(final LocationChangedEvent message) {
    }

    @Override
    public void handle(final MerchandiseDeliveredEvent message) {
    }

    @Override
    public void handle(final PaymentWallClosedEvent message) {
    }

    @Override
    public void handle(final PaymentWallViewedEvent message) {
    }

    @Override
    public void handle(final PingReceivedEvent message) {
    }

    /**
     * PurchaseInvalidatedEvent and PurchaseValidationCompletedEvent both carry a
     * PurchaseValidationResult, as their builders show, yet reach two overloads; overriding one
     * does not cover the other.
     */
    @Override
    public void handle(final PurchaseInvalidatedEvent message) {
    }

    /**
     * PurchaseRepudiatedEvent, PurchaseReturnedEvent and ReturnPurchaseCommand all carry a
     * PurchaseReversalPayload, as their builders show, yet each arrives through its own overload.
     */
    @Override
    public void handle(final PurchaseRepudiatedEvent message) {
    }

    @Override
    public void handle(final PurchaseReturnedEvent message) {
    }

    @Override
    public void handle(final PurchaseValidatedEvent message) {
    }

    @Override
    public void handle(final PurchaseValidationCompletedEvent message) {
    }

    /**
     * ReturnPurchaseCommand is imported from the event package, so it sits here in alphabetical
     * order among the events rather than with the commands above.
     */
    @Override
    public void handle(final ReturnPurchaseCommand message) {
    }

    /**
     * SessionEvent carries a SessionAction payload covering START, STOP and the screen actions;
     * SessionStopEvent, next, carries a SessionDuration instead.
     */
    @Override
    public void handle(final SessionEvent message) {
    }

    @Override
    public void handle(final SessionStopEvent message) {
    }

    /**
     * The soft and plain envelope events carry different classes, SoftTransmissionEnvelope and
     * TransmissionEnvelope, and have separate overloads.
     */
    @Override
    public void handle(final SoftTransmissionEnvelopeEvent message) {
    }

    /**
     * TagAdded and TagRemoved both carry a UserTag, each through its own overload.
     */
    @Override
    public void handle(final TagAdded message) {
    }

    @Override
    public void handle(final TagRemoved message) {
    }

    @Override
    public void handle(final TransmissionEnvelopeEvent message) {
    }

    /**
     * An override may call super.handle for any overload in this class; the call has no effect.
     */
    @Override
    public void handle(final UserProfileUpdated message) {
    }
}
