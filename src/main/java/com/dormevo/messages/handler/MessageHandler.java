/*
 * Visitor interface for the message types: each message's accept method calls handle(this) on an
 * implementation, and because Java picks an overload from the argument's compile-time type, every
 * message class lands in the method declared for exactly its own class. An implementation
 * therefore gets each message already typed, with no instanceof checks, but must provide all 44
 * methods, 15 for commands and 29 for events. The shown messages also accept an AnyMessageHandler
 * by casting it to this interface, so a handler passed that way that is not a MessageHandler fails
 * with ClassCastException before any handle method runs.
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

public interface MessageHandler
        extends AnyMessageHandler {

    /**
     * Command overloads; a new message class needs its own overload here, because its accept
     * method calls handle(this) with its concrete type.
     */
    void handle(final ConfigureMessageBatchingCommand message);
    void handle(final ConsumeGooglePlayPurchaseCommand message);
    void handle(final DecreaseCurrencyCommand message);
    void handle(final GrantCommand message);
    void handle(final IncreaseCurrencyCommand message);
    void handle(final InstallNewPaymentWallsCommand message);
    void handle(final PingCommand message);
    void handle(final QueryBalanceCommand message);
    void handle(final ReconcileCommand message);
    void handle(final RepudiatePurchaseCommand message);
    void handle(final RetrieveAssignedIdentityCommand message);
    /**
     * Reached from SessionStartCommand.accept; the message carries a BatchScraperPayload.
     */
    void handle(final SessionStartCommand message);
    void handle(final SetCurrencyBalanceCommand message);
    void handle(final ValidateAppleItunesPurchaseCommand message);
    void handle(final ValidateGooglePlayPurchaseCommand message);

    /**
     * Event overloads, dispatched the same way as the commands above.
     */
    void handle(final AckEvent message);
    void handle(final AdvertisingInfoEvent message);
    void handle(final BalanceQueriedEvent message);
    /**
     * Reached from CharacterProfileUpdated, whose payload is a CharacterProfileInfo.
     */
    void handle(final CharacterProfileUpdated message);
    void handle(final ConsumptionFailedEvent message);
    void handle(final ConsumptionSucceededEvent message);
    void handle(final CurrencyDecreaseCompletedEvent message);
    void handle(final CurrencyIncreaseCompletedEvent message);
    void handle(final EcosystemPaymentMethodViewedEvent message);
    void handle(final GrantRedeemedEvent message);
    void handle(final IdentityCreatedEvent message);
    /**
     * LocationChangedEvent carries a LocationInfo payload.
     */
    void handle(final LocationChangedEvent message);
    void handle(final MerchandiseDeliveredEvent message);
    void handle(final PaymentWallClosedEvent message);
    void handle(final PaymentWallViewedEvent message);
    void handle(final PingReceivedEvent message);
    void handle(final PurchaseInvalidatedEvent message);
    void handle(final PurchaseRepudiatedEvent message);
    void handle(final PurchaseReturnedEvent message);
    void handle(final PurchaseValidatedEvent message);
    void handle(final PurchaseValidationCompletedEvent message);
    void handle(final ReturnPurchaseCommand message);
    /**
     * SessionEvent carries a SessionAction and SessionStopEvent a SessionDuration, so the two
     * arrive at separate overloads even though both concern sessions.
     */
    void handle(final SessionEvent message);
    void handle(final SessionStopEvent message);
    void handle(final SoftTransmissionEnvelopeEvent message);
    /**
     * TagAdded and TagRemoved both carry a UserTag; only the overload reached tells the handler
     * whether the tag was added or removed, so the two must stay distinct types.
     */
    void handle(final TagAdded message);
    void handle(final TagRemoved message);
    void handle(final TransmissionEnvelopeEvent message);
    /**
     * UserProfileUpdated delivers a UserProfileInfo payload.
     */
    void handle(final UserProfileUpdated message);
}
