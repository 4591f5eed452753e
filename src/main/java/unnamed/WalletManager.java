/*
 * Moves wallet balances held in BalanceStore: increase adds, decrease subtracts only when the
 * balance covers the amount, and a set command stores a given balance and reports the difference.
 * The four command handlers read user and reference code from the command and send the receipt
 * through dispatcher.sendWithMessage. applyCurrencyIncrease and decreaseCurrency change the
 * balance at once but only build events, which the caller must later pass to
 * sendCurrencyIncreaseCompleted or applyDecreaseEvent to notify the listeners and the server.
 * Every read-modify-write of a balance holds this object's lock, through the synchronized increase
 * and decrease or the block in the set handler.
 */
package unnamed;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletDecreaseOutcome;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletIncreaseOutcome;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.DecreaseCurrencyCommand;
import com.dormevo.messages.command.IncreaseCurrencyCommand;
import com.dormevo.messages.command.QueryBalanceCommand;
import com.dormevo.messages.command.SetCurrencyBalanceCommand;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.builder.BalanceQueriedEventBuilder;
import com.dormevo.messages.event.builder.CurrencyDecreaseCompletedEventBuilder;
import com.dormevo.messages.event.builder.CurrencyIncreaseCompletedEventBuilder;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.BalanceQueriedPayload;
import com.dormevo.messages.payload.DecreaseReceiptPayload;
import com.dormevo.messages.payload.IncreaseReceiptPayload;
import com.dormevo.messages.payload.IntegerAmount;
import com.dormevo.messages.payload.UserId;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the wallets' balances in the BalanceStore and answers the wallet commands. Each answer is
 * built with its command as parent, so it keeps the command's trace id, and is sent through the
 * dispatcher's incoming handlers: CurrencyCompletedHandler and BalanceEventHandler pass it to the
 * user's wallet, and MessageSinkHandler sends it to the server.
 *
 * Events built here by applyCurrencyIncrease and decreaseCurrency have no command; they are handed
 * to the two wallet handlers given to the constructor and sent out with sendBatched.
 */
public final class WalletManager extends NoopHandler {

    private final MessageDispatcher dispatcher;
    /**
     * Builds the standalone events; command answers go to the dispatcher as builders.
     */
    private final MessageFinalizer messageFinalizer;
    private final BalanceStore balanceStore;
    private final CurrencyCompletedHandler currencyHandler;
    private final BalanceEventHandler balanceHandler;

    public WalletManager(MessageDispatcher dispatcher, MessageFinalizer messageFinalizer,
            BalanceStore balanceStore, CurrencyCompletedHandler currencyHandler,
            BalanceEventHandler balanceHandler) {
        this.dispatcher = dispatcher;
        this.messageFinalizer = messageFinalizer;
        this.balanceStore = balanceStore;
        this.currencyHandler = currencyHandler;
        this.balanceHandler = balanceHandler;
    }

    @Override
    public void handle(final IncreaseCurrencyCommand command) {
        UserId userId = command.getHeader().getUserId();
        IntegerAmount amount = command.getPayload();
        // The reference code, amount and reason all come from the command's IntegerAmount payload.
        IncreaseReceiptPayload receipt = increase(userId, amount.getReferenceCode(),
                amount.getAmount(), amount.getIncreaseReason());
        dispatcher.sendWithMessage(new CurrencyIncreaseCompletedEventBuilder().withPayload(receipt), command);
    }

    /**
     * Without enough balance nothing is taken, and the answer carries INSUFFICIENT_FUNDS and the
     * unchanged balance.
     */
    @Override
    public void handle(final DecreaseCurrencyCommand command) {
        UserId userId = command.getHeader().getUserId();
        IntegerAmount amount = command.getPayload();
        // The item name is carried only by this path; decreaseCurrency passes null.
        DecreaseReceiptPayload receipt = decrease(userId, amount.getReferenceCode(),
                amount.getAmount(), amount.getDecreaseReason(), amount.getItemName());
        dispatcher.sendWithMessage(new CurrencyDecreaseCompletedEventBuilder().withPayload(receipt), command);
    }

    /**
     * The new balance is stored as given, and answered as an increase or a decrease by the
     * difference from the old one (an unchanged balance is an increase of 0). Neither carries a
     * reason.
     */
    @Override
    public void handle(final SetCurrencyBalanceCommand command) {
        UserId userId = command.getHeader().getUserId();
        ReferenceCode referenceCode = command.getPayload().getReferenceCode();
        int newBalance = command.getPayload().getAmount();
        int difference;
        // The lock is the same one increase and decrease take, so no other change made here can
        // land between reading the old balance and storing the new one.
        synchronized (this) {
            difference = newBalance - balanceStore.getBalance(userId, referenceCode);
            balanceStore.setBalance(userId, referenceCode, newBalance);
        }
        // Example: old 40 and new 25 give -15, answered as a decrease of 15 with balance 25; old
        // 40 and new 40 give an increase of 0.
        if (difference >= 0) {
            IncreaseReceiptPayload receipt = new IncreaseReceiptPayload(referenceCode, difference, null,
                    WalletIncreaseOutcome.SUCCESS, newBalance);
            dispatcher.sendWithMessage(new CurrencyIncreaseCompletedEventBuilder().withPayload(receipt), command);
        } else {
            // Negating the difference gives the positive amount taken; reason and item name are
            // both null.
            DecreaseReceiptPayload receipt = new DecreaseReceiptPayload(referenceCode, -difference, null,
                    null, WalletDecreaseOutcome.SUCCESS, newBalance);
            dispatcher.sendWithMessage(new CurrencyDecreaseCompletedEventBuilder().withPayload(receipt), command);
        }
    }

    @Override
    public void handle(final QueryBalanceCommand command) {
        UserId userId = command.getHeader().getUserId();
        ReferenceCode referenceCode = command.getPayload().getReferenceCode();
        // A single read, answered with what is stored for that user and code.
        int balance = balanceStore.getBalance(userId, referenceCode);
        dispatcher.sendWithMessage(new BalanceQueriedEventBuilder()
                .withPayload(new BalanceQueriedPayload(referenceCode, balance)), command);
    }

    /**
     * Credits each merchandise's amount to the user and returns one completed event per
     * merchandise, in order, tagged with the purchase flow's id. The events are not sent; see
     * sendCurrencyIncreaseCompleted.
     */
    public Set<CurrencyIncreaseCompletedEvent> applyCurrencyIncrease(UserId userId,
            MessageLifecycleId flowId, List<VirtualCurrencyMerchandise> merchandises,
            WalletIncreaseReason reason) {
        // Insertion order is kept, so events come out in merchandise order.
        Set<CurrencyIncreaseCompletedEvent> events = new LinkedHashSet<CurrencyIncreaseCompletedEvent>();
        for (VirtualCurrencyMerchandise merchandise : merchandises) {
            // Each merchandise takes the lock on its own, so a change from another thread may land
            // between two merchandises of one call.
            IncreaseReceiptPayload receipt = increase(userId, merchandise.getReferenceCode(),
                    merchandise.getAmount(), reason);
            CurrencyIncreaseCompletedEventBuilder builder =
                    new CurrencyIncreaseCompletedEventBuilder().withPayload(receipt);
            // The flow id ties these events to the purchase flow; decreaseCurrency's events carry
            // no lifecycle id.
            builder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).withLifecycleId(flowId).build());
            events.add(messageFinalizer.buildMessage(builder));
        }
        return events;
    }

    /**
     * Hands the event to the user's wallet listeners and sends it to the server.
     */
    public void sendCurrencyIncreaseCompleted(CurrencyIncreaseCompletedEvent event) {
        // The balance was already changed by applyCurrencyIncrease and this method never touches
        // the store, so calling it twice notifies twice but credits once. Local handlers hear the
        // event before it is queued for the server.
        currencyHandler.handle(event);
        balanceHandler.handle(event);
        dispatcher.sendBatched(event);
    }

    /**
     * Debits each merchandise's amount from the user for the given reason, and returns one
     * completed event per merchandise, in order. A merchandise the balance does not cover is not debited and its
     * event carries INSUFFICIENT_FUNDS. The events are not sent; see applyDecreaseEvent.
     */
    public List<CurrencyDecreaseCompletedEvent> decreaseCurrency(UserId userId,
            List<VirtualCurrencyMerchandise> merchandises, WalletDecreaseReason reason) {
        List<CurrencyDecreaseCompletedEvent> events = new ArrayList<CurrencyDecreaseCompletedEvent>();
        for (VirtualCurrencyMerchandise merchandise : merchandises) {
            // Example: balance 50 and merchandises of 30 and 30 give SUCCESS with 20, then
            // INSUFFICIENT_FUNDS with 20 still stored.
            DecreaseReceiptPayload receipt = decrease(userId, merchandise.getReferenceCode(),
                    merchandise.getAmount(), reason, null);
            CurrencyDecreaseCompletedEventBuilder builder =
                    new CurrencyDecreaseCompletedEventBuilder().withPayload(receipt);
            builder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).build());
            events.add(messageFinalizer.buildMessage(builder));
        }
        return events;
    }

    /**
     * Hands the event to the user's wallet listeners and sends it to the server.
     */
    public void applyDecreaseEvent(CurrencyDecreaseCompletedEvent event) {
        // As in sendCurrencyIncreaseCompleted, the debit, if any, happened in decreaseCurrency, so
        // this only notifies the two handlers and then queues the event.
        currencyHandler.handle(event);
        balanceHandler.handle(event);
        dispatcher.sendBatched(event);
    }

    private synchronized IncreaseReceiptPayload increase(UserId userId, ReferenceCode referenceCode,
            int amount, WalletIncreaseReason reason) {
        // The amount is added to the stored balance, and the new total is both stored and reported
        // in the receipt.
        int balance = balanceStore.getBalance(userId, referenceCode) + amount;
        balanceStore.setBalance(userId, referenceCode, balance);
        // The outcome is always SUCCESS; an increase has no refusal path.
        return new IncreaseReceiptPayload(referenceCode, amount, reason, WalletIncreaseOutcome.SUCCESS, balance);
    }

    private synchronized DecreaseReceiptPayload decrease(UserId userId, ReferenceCode referenceCode,
            int amount, WalletDecreaseReason reason, String itemName) {
        int balance = balanceStore.getBalance(userId, referenceCode);
        // A balance equal to the amount is enough: 30 minus 30 succeeds and leaves 0, while 31 is
        // refused with the balance of 30 reported unchanged.
        if (balance < amount) {
            return new DecreaseReceiptPayload(referenceCode, amount, reason, itemName,
                    WalletDecreaseOutcome.INSUFFICIENT_FUNDS, balance);
        }
        balance -= amount;
        balanceStore.setBalance(userId, referenceCode, balance);
        // Only the success path writes to the store; the refusal above returns before setBalance.
        return new DecreaseReceiptPayload(referenceCode, amount, reason, itemName,
                WalletDecreaseOutcome.SUCCESS, balance);
    }
}
