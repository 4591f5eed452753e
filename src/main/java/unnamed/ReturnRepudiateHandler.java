/*
 * Handles the return and repudiation commands in the same steps. It takes back the virtual
 * currency that the purchase slot granted, applying each completed decrease to the wallet. It then
 * builds the matching event with the command as parent, hands that event to the user's session
 * notifier, which posts it to the app's listeners, and sends it batched on the message bus. Only
 * virtual currency is taken back; in-game item adjustments in the slot are not touched.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.messages.command.RepudiatePurchaseCommand;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.PurchaseRepudiatedEvent;
import com.dormevo.messages.event.PurchaseReturnedEvent;
import com.dormevo.messages.event.ReturnPurchaseCommand;
import com.dormevo.messages.event.builder.PurchaseRepudiatedEventBuilder;
import com.dormevo.messages.event.builder.PurchaseReturnedEventBuilder;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.UserId;

import java.util.List;

public final class ReturnRepudiateHandler extends NoopHandler {
    private final WalletManager wallet;
    private final MessageDispatcher eventBus;
    private final SessionManager userSessions;
    private final MessageFinalizer eventFactory;

    public ReturnRepudiateHandler(final MessageDispatcher eventBus,
                                  final SessionManager userSessions,
                                  final MessageFinalizer eventFactory,
                                  final WalletManager wallet) {
        this.eventBus = eventBus;
        this.userSessions = userSessions;
        this.eventFactory = eventFactory;
        this.wallet = wallet;
    }

    @Override
    public final void handle(final ReturnPurchaseCommand command) {
        // Gathers the slot's currency adjustments and its main merchandise if that merchandise is
        // currency.
        final List<VirtualCurrencyMerchandise> currency = PurchaseSlotUtils.toVirtualCurrencyList(command.getPayload().getSlot());

        final UserId userId = command.getHeader().getUserId();
        Log.i(PricingSdk.LOG_TAG, String.format("Processing ReturnPurchaseCommand, userId=%s", userId));

        // Every completed decrease that is returned is applied in turn. An empty currency list
        // gives no wallet change.
        for (CurrencyDecreaseCompletedEvent event : this.wallet.decreaseCurrency(userId, currency, WalletDecreaseReason.RETURN)) {
            this.wallet.applyDecreaseEvent(event);
        }

        final PurchaseReturnedEventBuilder builder = new PurchaseReturnedEventBuilder().withPayload(command.getPayload());
        // Built with the command as parent before local listeners or the bus see it.
        final PurchaseReturnedEvent event = this.eventFactory.buildWithParent(builder, command);
        // Visiting the session's PurchaseNotifier reaches its handle(PurchaseReturnedEvent), which
        // only posts to the Handler. The bus send is not held up by listener callbacks.
        event.accept(this.userSessions.findSession(userId).getPurchaseNotificationServiceImpl());
        this.eventBus.sendBatched(event);
    }

    /**
     * Same sequence as returns, with REPUDIATION as the wallet reason and repudiation events and
     * listeners.
     */
    @Override
    public final void handle(final RepudiatePurchaseCommand command) {
        final List<VirtualCurrencyMerchandise> currency = PurchaseSlotUtils.toVirtualCurrencyList(command.getPayload().getSlot());

        final UserId userId = command.getHeader().getUserId();
        Log.i(PricingSdk.LOG_TAG, String.format("Processing RepudiatePurchaseCommand, userId=%s", userId));

        for (CurrencyDecreaseCompletedEvent event : this.wallet.decreaseCurrency(userId, currency, WalletDecreaseReason.REPUDIATION)) {
            this.wallet.applyDecreaseEvent(event);
        }

        final PurchaseRepudiatedEventBuilder builder = new PurchaseRepudiatedEventBuilder().withPayload(command.getPayload());
        final PurchaseRepudiatedEvent event = this.eventFactory.buildWithParent(builder, command);
        event.accept(this.userSessions.findSession(userId).getPurchaseNotificationServiceImpl());
        this.eventBus.sendBatched(event);
    }
}
