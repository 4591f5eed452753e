/*
 * Implements the wallet for one user. Outgoing commands are built with that user's id in the
 * header and handed to MessageDispatcher, and results come back through the event handlers, which
 * call this class's package-private on and notify methods. Increase, decrease, purchase and
 * set-balance commands get a trace id from MessageFinalizer, and any supplied listener is stored
 * under that id so the matching receipt reaches only that listener. Broadcast listeners in
 * walletListeners receive balance changes and query results, except that increase and decrease
 * broadcasts skip the level, health and XP codes. Concurrent collections are used because
 * registration and delivery may happen on different threads.
 */
package unnamed;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.Wallet;
import com.dormevo.api.WalletDecreaseListener;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletDecreaseReceipt;
import com.dormevo.api.WalletIncreaseListener;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.api.WalletIncreaseReceipt;
import com.dormevo.api.WalletListener;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.builder.DecreaseCurrencyCommandBuilder;
import com.dormevo.messages.command.builder.IncreaseCurrencyCommandBuilder;
import com.dormevo.messages.command.builder.QueryBalanceCommandBuilder;
import com.dormevo.messages.command.builder.SetCurrencyBalanceCommandBuilder;
import com.dormevo.messages.payload.IntegerAmount;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UserWallet implements Wallet {

    /**
     * The three CharacterStat codes are resolved once, at class load, and compared in
     * isCoreCurrency to keep those stats out of broadcast increase and decrease notifications.
     */
    private static ReferenceCode levelCode = CharacterStat.LEVEL.toReferenceCode();

    private static ReferenceCode healthCode = CharacterStat.HEALTH.toReferenceCode();

    private static ReferenceCode xpCode = CharacterStat.XP.toReferenceCode();

    private final UserId userId;

    /**
     * Every command goes through this dispatcher. Increases, decreases and set-balance use
     * sendImmediately, balance queries use enqueueOutgoing, and each call is followed by
     * processIncoming.
     */
    private final MessageDispatcher commandSender;

    /**
     * CopyOnWriteArrayList gives each notify loop a snapshot, so a listener that adds or removes
     * listeners during a callback does not disturb the loop or cause a
     * ConcurrentModificationException.
     */
    private List<WalletListener> walletListeners;

    /**
     * Per-command listeners are keyed by trace id. An entry stays after its receipt is delivered
     * and leaves only through removeIncreaseReceiptUpdates.
     */
    private Map<TraceId, WalletIncreaseListener> increaseListeners;

    private Map<TraceId, WalletDecreaseListener> decreaseListeners;

    /**
     * Every receipt callback looks here first, so a trace id registered here wins over the
     * increase and decrease maps, and its WalletListener gets onIncreased, onDecreased or their
     * failure forms.
     */
    private Map<TraceId, WalletListener> setBalanceListeners;

    public UserWallet(MessageDispatcher commandSender, UserId userId) {
        this.userId = userId;
        this.commandSender = commandSender;
        this.walletListeners = new CopyOnWriteArrayList<WalletListener>();
        this.increaseListeners = new ConcurrentHashMap<TraceId, WalletIncreaseListener>();
        this.decreaseListeners = new ConcurrentHashMap<TraceId, WalletDecreaseListener>();
        this.setBalanceListeners = new ConcurrentHashMap<TraceId, WalletListener>();
    }

    @Override
    public void increase(final ReferenceCode referenceCode, final int amount,
            final WalletIncreaseReason reason) {
        // A null listener skips registration, so only broadcast listeners see the result.
        increase(referenceCode, amount, reason, null);
    }

    @Override
    public void increase(final ReferenceCode referenceCode, final int amount,
            final WalletIncreaseReason reason, final WalletIncreaseListener listener) {
        // The amount is wrapped in an IntegerAmount with the reference code; no sign or range
        // check is made on this side.
        IncreaseCurrencyCommandBuilder commandBuilder = new IncreaseCurrencyCommandBuilder()
                .withPayload(new IntegerAmount(amount, referenceCode)).withReason(reason);
        commandBuilder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).build());
        // assignIds fixes the trace id before the listener is stored. The listener is stored
        // before sending so that, when the receipt comes back, its trace id already has an entry.
        final MessageTraceKey traceKey = MessageFinalizer.assignIds(commandBuilder);
        if (listener != null) {
            increaseListeners.put(traceKey.traceId, listener);
        }
        commandSender.sendImmediately(commandBuilder);
        // The event handlers post their work to the Android Handler, so listener callbacks run
        // later on that Handler's thread, never inside this call.
        commandSender.processIncoming();
    }

    @Override
    public void decrease(final ReferenceCode referenceCode, final int amount,
            final WalletDecreaseReason reason) {
        // The two decrease overloads send a null item name, unlike purchase.
        sendDecrease(referenceCode, amount, reason, null, null);

    }

    @Override
    public void decrease(final ReferenceCode referenceCode, final int amount,
            final WalletDecreaseReason reason, final WalletDecreaseListener listener) {
        sendDecrease(referenceCode, amount, reason, null, listener);
    }

    @Override
    public void purchase(final ReferenceCode referenceCode, final int amount, final String itemName) {
        // A purchase is a decrease with reason SPEND plus the item name, which the decrease
        // receipt exposes through getItemName.
        sendDecrease(referenceCode, amount, WalletDecreaseReason.SPEND, itemName, null);
    }

    @Override
    public void purchase(final ReferenceCode referenceCode, final int amount,
            final String itemName, final WalletDecreaseListener listener) {
        sendDecrease(referenceCode, amount, WalletDecreaseReason.SPEND, itemName, listener);
    }

    @Override
    public void setBalance(ReferenceCode currencyId, int balance) {
        setBalance(currencyId, balance, null);
    }

    @Override
    public void setBalance(ReferenceCode currencyId, int balance, final WalletListener listener) {
        // The target balance is sent as the amount of an IntegerAmount, the same payload type that
        // increase and decrease use for their deltas.
        SetCurrencyBalanceCommandBuilder commandBuilder =
                new SetCurrencyBalanceCommandBuilder().withPayload(new IntegerAmount(balance,
                        currencyId));
        commandBuilder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).build());
        final MessageTraceKey traceKey = MessageFinalizer.assignIds(commandBuilder);
        if (listener != null) {
            // Storing the listener in setBalanceListeners makes its receipts take precedence over
            // the increase and decrease maps.
            setBalanceListeners.put(traceKey.traceId, listener);
        }
        commandSender.sendImmediately(commandBuilder);
        commandSender.processIncoming();
    }

    /**
     * Both decrease overloads and both purchase overloads use this method. itemName and listener
     * may be null, and the build, register, send order matches increase.
     */
    private void sendDecrease(ReferenceCode referenceCode, int amount, WalletDecreaseReason reason,
            String itemName, final WalletDecreaseListener listener) {

        DecreaseCurrencyCommandBuilder commandBuilder =
                new DecreaseCurrencyCommandBuilder()
                        .withPayload(new IntegerAmount(amount, referenceCode)).withReason(reason)
                        .withItemName(itemName);

        commandBuilder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).build());
        final MessageTraceKey traceKey = MessageFinalizer.assignIds(commandBuilder);
        if (listener != null) {
            decreaseListeners.put(traceKey.traceId, listener);
        }
        commandSender.sendImmediately(commandBuilder);
        commandSender.processIncoming();
    }

    @Override
    public void requestBalance(ReferenceCode currencyId) {
        com.dormevo.messages.payload.QueryBalancePayload queryBalancePayload =
                new com.dormevo.messages.payload.QueryBalancePayload(currencyId);
        QueryBalanceCommandBuilder commandBuilder =
                new QueryBalanceCommandBuilder().withPayload(queryBalancePayload);
        commandBuilder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).build());
        // Queries use enqueueOutgoing rather than sendImmediately and get no trace id or listener.
        // The answer comes back as a BalanceQueriedEvent and reaches only walletListeners, through
        // notifyBalance.
        commandSender.enqueueOutgoing(commandBuilder);
        commandSender.processIncoming();
    }

    @Override
    public void requestWalletUpdates(WalletListener listener) {
        // A listener added twice is stored twice and gets every notification twice; each remove
        // call drops one copy.
        walletListeners.add(listener);
    }

    @Override
    public void removeWalletUpdates(WalletListener listener) {
        walletListeners.remove(listener);
    }

    @Override
    public void removeSetBalanceReceiptUpdates(WalletListener listener) {
        // Matches by identity, removes the first entry found and stops. If one listener is stored
        // under several trace ids, each call removes one of them, in the map's unspecified
        // iteration order.
        for (Map.Entry<TraceId, WalletListener> entry : setBalanceListeners.entrySet()) {
            if (entry.getValue() == listener) {
                setBalanceListeners.remove(entry.getKey());
                break;
            }
        }
    }

    @Override
    public void removeIncreaseReceiptUpdates(WalletIncreaseListener listener) {
        // Uses the same identity scan as removeSetBalanceReceiptUpdates and removes at most one
        // increase entry per call.
        for (Map.Entry<TraceId, WalletIncreaseListener> entry : increaseListeners.entrySet()) {
            if (entry.getValue() == listener) {
                increaseListeners.remove(entry.getKey());
                break;
            }
        }
    }

    @Override
    public void removeDecreaseReceiptUpdates(WalletDecreaseListener listener) {
        // Uses the same identity scan and removes at most one decrease entry per call.
        for (Map.Entry<TraceId, WalletDecreaseListener> entry : decreaseListeners.entrySet()) {
            if (entry.getValue() == listener) {
                decreaseListeners.remove(entry.getKey());
                break;
            }
        }
    }

    /**
     * Called when a successful decrease receipt arrives; notifies the listener registered for the
     * trace id.
     *
     * @param tid the trace id of the command
     * @param referenceCode the currency id which changed
     * @param newBalance the updated balance after the decrease
     * @param receipt the decrease receipt
     */
    final void onDecreaseReceipt(TraceId tid, ReferenceCode referenceCode, int newBalance,
            WalletDecreaseReceipt receipt) {
        // Example: if the trace id came from setBalance, its WalletListener gets onDecreased and
        // the decrease map is not consulted. An unknown trace id returns with no callback.
        WalletListener setBalanceListener = setBalanceListeners.get(tid);
        if (setBalanceListener != null) {
            setBalanceListener.onDecreased(referenceCode, newBalance, receipt);
        } else {
            WalletDecreaseListener listener = decreaseListeners.get(tid);
            if (listener == null) {
                return;
            }
            listener.onSuccess(referenceCode, newBalance, receipt);
        }
    }

    final void onDecreaseFailedReceipt(TraceId tid, ReferenceCode referenceCode, int newBalance,
            WalletDecreaseReceipt receipt) {
        // Uses the same precedence as onDecreaseReceipt but fires the failure callbacks.
        // newBalance is the balance the payload reported for the failed attempt.
        WalletListener setBalanceListener = setBalanceListeners.get(tid);
        if (setBalanceListener != null) {
            setBalanceListener.onDecreaseFailed(referenceCode, newBalance, receipt);
        } else {
            WalletDecreaseListener listener = decreaseListeners.get(tid);
            if (listener == null) {
                return;
            }
            listener.onFailure(referenceCode, newBalance, receipt);
        }
    }

    /**
     * Called when a successful increase receipt arrives; notifies the listener registered for the
     * trace id.
     *
     * @param tid the trace id of the command
     * @param referenceCode the currency id which changed
     * @param newBalance the updated balance after the increase
     * @param receipt the increase receipt
     */
    final void onIncreaseReceipt(TraceId tid, ReferenceCode referenceCode, int newBalance,
            WalletIncreaseReceipt receipt) {
        // setBalance listeners take precedence. Otherwise the increase listener for this trace id
        // gets onSuccess, or nothing happens if none is registered.
        WalletListener setBalanceListener = setBalanceListeners.get(tid);
        if (setBalanceListener != null) {
            setBalanceListener.onIncreased(referenceCode, newBalance, receipt);
        } else {
            WalletIncreaseListener listener = increaseListeners.get(tid);
            if (listener == null) {
                return;
            }
            listener.onSuccess(referenceCode, newBalance, receipt);
        }
    }

    final void onIncreaseFailedReceipt(TraceId tid, ReferenceCode referenceCode, int newBalance,
            WalletIncreaseReceipt receipt) {
        // Uses the same lookup order as onIncreaseReceipt; a matching increase listener gets
        // onFailure with the reported balance.
        WalletListener setBalanceListener = setBalanceListeners.get(tid);
        if (setBalanceListener != null) {
            setBalanceListener.onIncreaseFailed(referenceCode, newBalance, receipt);
        } else {
            WalletIncreaseListener listener = increaseListeners.get(tid);
            if (listener == null) {
                return;
            }
            listener.onFailure(referenceCode, newBalance, receipt);
        }
    }

    /**
     * Called when a balance receive arrives and the player should be notified of the change of
     * balance.
     *
     * @param currencyId the currency id which changed
     * @param balance the updated balance after the decrease
     */
    final void notifyDecreased(ReferenceCode currencyId, int balance, WalletDecreaseReceipt receipt) {
        // Example: a decrease of the XP code reaches no broadcast listener, while a decrease of
        // any other code makes each listener see onDecreased and then onBalance with the same
        // balance.
        if ( ! isCoreCurrency(currencyId)) {
            for (WalletListener l : walletListeners) {
                l.onDecreased(currencyId, balance, receipt);
                l.onBalance(currencyId, balance);
            }
        }
    }

    /**
     * Called when a balance receive arrives and the player should be notified of the change of
     * balance.
     *
     * @param currencyId the currency id which changed
     * @param balance the updated balance after the increase
     */
    final void notifyIncreased(ReferenceCode currencyId, int balance, WalletIncreaseReceipt receipt) {
        // Filters the same way for increases: core codes are skipped, and every other code gives
        // each listener onIncreased followed by onBalance.
        if ( ! isCoreCurrency(currencyId)) {
            for (WalletListener l : walletListeners) {
                l.onIncreased(currencyId, balance, receipt);
                l.onBalance(currencyId, balance);
            }
        }
    }

    /**
     * Called when a balance receive arrives and the player should be notified of the new balance.
     *
     * @param currencyId the currency id which changed
     * @param balance the updated balance after the change
     */
    final void notifyBalance(ReferenceCode currencyId, int balance) {
        // There is no core-currency filter here, so a balance query for level, health or XP still
        // reaches every broadcast listener.
        for (WalletListener l : walletListeners) {
            l.onBalance(currencyId, balance);
        }
    }

    /**
     * Establishes if the currency is one of the three core ones (level, health, XP). Used to
     * determine which notification path to take.
     *
     * @param referenceCode the reference code to check
     * @return true if it's a core currency
     */
    private static boolean isCoreCurrency(ReferenceCode referenceCode) {
        // equals is called on the argument, so a null referenceCode throws NullPointerException
        // rather than counting as non-core.
        return referenceCode.equals(levelCode) || referenceCode.equals(healthCode)
                || referenceCode.equals(xpCode);
    }
}
