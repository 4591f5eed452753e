/*
 * Checks wallet commands through TestSdk by recording every callback as a Calls string. A listener
 * passed with a command receives only that command's answer, while the one given to
 * requestWalletUpdates sees each change followed by a balance callback, plus every requestBalance
 * answer. Each test issues its commands, waits with sdk.until for the expected number of update
 * entries, then compares the recorded lists whole, so callback order is part of what is checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.dormevo.api.Pricing;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.Wallet;
import com.dormevo.api.WalletDecreaseListener;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletDecreaseReceipt;
import com.dormevo.api.WalletIncreaseListener;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.api.WalletIncreaseReceipt;
import com.dormevo.api.WalletListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    static final ReferenceCode GOLD = new ReferenceCode("gold");

    /** Records each callback as "kind code balance amount reason outcome [item]". */
    static final class Calls implements WalletListener, WalletIncreaseListener, WalletDecreaseListener {
        /**
         * Filled from callbacks while the until conditions read its size, so it needs a list that
         * tolerates concurrent use.
         */
        final List<String> got = new CopyOnWriteArrayList<String>();

        public void onIncreased(ReferenceCode c, int b, WalletIncreaseReceipt r) { got.add("increased " + inc(c, b, r)); }
        public void onIncreaseFailed(ReferenceCode c, int b, WalletIncreaseReceipt r) { got.add("increaseFailed " + inc(c, b, r)); }
        public void onDecreased(ReferenceCode c, int b, WalletDecreaseReceipt r) { got.add("decreased " + dec(c, b, r)); }
        public void onDecreaseFailed(ReferenceCode c, int b, WalletDecreaseReceipt r) { got.add("decreaseFailed " + dec(c, b, r)); }
        public void onBalance(ReferenceCode c, int b) { got.add("balance " + c.getValue() + " " + b); }
        /**
         * Each onSuccess/onFailure pair is told apart only by the receipt type, increase or
         * decrease.
         */
        public void onSuccess(ReferenceCode c, int b, WalletIncreaseReceipt r) { got.add("success " + inc(c, b, r)); }
        public void onFailure(ReferenceCode c, int b, WalletIncreaseReceipt r) { got.add("failure " + inc(c, b, r)); }
        public void onSuccess(ReferenceCode c, int b, WalletDecreaseReceipt r) { got.add("success " + dec(c, b, r)); }
        public void onFailure(ReferenceCode c, int b, WalletDecreaseReceipt r) { got.add("failure " + dec(c, b, r)); }

        private static String inc(ReferenceCode c, int b, WalletIncreaseReceipt r) {
            return c.getValue() + " " + b + " " + r.getAmount() + " " + r.getIncreaseReason() + " " + r.getIncreaseOutcome();
        }

        /**
         * Decreases also end with the item name, which is null for anything but a purchase.
         */
        private static String dec(ReferenceCode c, int b, WalletDecreaseReceipt r) {
            return c.getValue() + " " + b + " " + r.getAmount() + " " + r.getDecreaseReason() + " "
                    + r.getDecreaseOutcome() + " " + r.getItemName();
        }
    }

    @Test
    public void commandsReachTheirListenersAndTheBalancePersists() throws Exception {
        Calls updates = new Calls();
        Calls own = new Calls();
        try (TestSdk sdk = TestSdk.start()) {
            Wallet wallet = Pricing.getSession().getWallet();
            wallet.requestWalletUpdates(updates);
            wallet.increase(GOLD, 50, WalletIncreaseReason.GRANT, own);
            wallet.decrease(GOLD, 20, WalletDecreaseReason.SPEND, own);
            wallet.decrease(GOLD, 31, WalletDecreaseReason.SPEND, own);
            wallet.purchase(GOLD, 10, "sword", own);
            wallet.setBalance(GOLD, 5, own);
            wallet.requestBalance(GOLD);
            // Eleven entries: each of the five commands gives a change and a balance, and
            // requestBalance one more. Balances run 50, then 30 after spending 20, still 30 when
            // spending 31 fails, 20 after the purchase of 10, then 5.
            sdk.until("all answers", () -> updates.got.size() == 11);
            // setBalance's own listener is answered through onDecreased, not onSuccess, with a
            // null reason and an amount of 15, from 20 down to 5.
            assertEquals("[success gold 50 50 GRANT SUCCESS,"
                    + " success gold 30 20 SPEND SUCCESS null,"
                    + " failure gold 30 31 SPEND INSUFFICIENT_FUNDS null,"
                    + " success gold 20 10 SPEND SUCCESS sword,"
                    + " decreased gold 5 15 null SUCCESS null]", own.got.toString());
            // The failed spend reaches the updates listener as decreased with INSUFFICIENT_FUNDS,
            // not as decreaseFailed.
            assertEquals("[increased gold 50 50 GRANT SUCCESS, balance gold 50,"
                    + " decreased gold 30 20 SPEND SUCCESS null, balance gold 30,"
                    + " decreased gold 30 31 SPEND INSUFFICIENT_FUNDS null, balance gold 30,"
                    + " decreased gold 20 10 SPEND SUCCESS sword, balance gold 20,"
                    + " decreased gold 5 15 null SUCCESS null, balance gold 5,"
                    + " balance gold 5]", updates.got.toString());
        }
        // A new SDK instance on the same app data reads the stored balance back.
        try (TestSdk sdk = TestSdk.start()) {
            Wallet wallet = Pricing.getSession().getWallet();
            Calls again = new Calls();
            wallet.requestWalletUpdates(again);
            wallet.requestBalance(GOLD);
            sdk.until("balance after restart", () -> !again.got.isEmpty());
            // Only the balance 5 left by the first instance is read back after the restart.
            assertEquals("[balance gold 5]", again.got.toString());
        }
    }

    /** WalletManager: set-balance by the difference, a decrease of the whole balance, unknown codes and users. */
    @Test
    public void setBalanceAnswersTheDifferenceAndBalancesAreKeptPerUserAndCode() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            Wallet wallet = Pricing.getSession().getWallet();
            Wallet otherWallet = Pricing.getSession("other").getWallet();
            Calls own = new Calls();
            Calls updates = new Calls();
            Calls otherUpdates = new Calls();
            wallet.requestWalletUpdates(updates);
            otherWallet.requestWalletUpdates(otherUpdates);
            // From 0, setting 7 is answered as an increase of 7 with a null reason.
            wallet.setBalance(GOLD, 7, own);
            otherWallet.requestBalance(GOLD);
            // Setting the same 7 again still answers as an increase, of 0.
            wallet.setBalance(GOLD, 7, own);
            // Decreasing by the whole balance succeeds and leaves 0.
            wallet.decrease(GOLD, 7, WalletDecreaseReason.SPEND, own);
            // A code never used reads as balance 0.
            wallet.requestBalance(new ReferenceCode("gems"));
            // The other user starts at 0, and this increase without a listener shows only in
            // otherUpdates.
            otherWallet.increase(GOLD, 2, WalletIncreaseReason.PURCHASE);
            // Seven entries for the first user, two each for both setBalance calls and the
            // decrease plus one for gems; three for the other: balance 0, the increase, balance 2.
            sdk.until("answers", () -> updates.got.size() == 7 && otherUpdates.got.size() == 3);
            assertEquals("[increased gold 7 7 null SUCCESS, increased gold 7 0 null SUCCESS,"
                    + " success gold 0 7 SPEND SUCCESS null]", own.got.toString());
            assertEquals("balance gems 0", updates.got.get(6));
            assertEquals("[balance gold 0, increased gold 2 2 PURCHASE SUCCESS, balance gold 2]",
                    otherUpdates.got.toString());
        }
    }

    /** UserWallet: a receipt goes only to the listener stored under its command's trace id. */
    @Test
    public void eachReceiptReachesOnlyItsOwnCommandsListener() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            Wallet wallet = Pricing.getSession().getWallet();
            Calls first = new Calls();
            Calls second = new Calls();
            Calls setter = new Calls();
            Calls removed = new Calls();
            Calls updates = new Calls();
            wallet.requestWalletUpdates(updates);
            wallet.increase(GOLD, 5, WalletIncreaseReason.GRANT, first);
            wallet.increase(GOLD, 7, WalletIncreaseReason.GRANT, second);
            // From 12 after the two grants, setting 20 answers its listener as an increase of 8.
            wallet.setBalance(GOLD, 20, setter);
            wallet.decrease(GOLD, 3, WalletDecreaseReason.SPEND, removed);
            // Removed right after its decrease, the listener records nothing, so the receipt is
            // not delivered to it.
            wallet.removeDecreaseReceiptUpdates(removed);
            wallet.purchase(GOLD, 4, "shield");
            // Ten entries: a change and a balance for each of the five commands.
            sdk.until("broadcasts", () -> updates.got.size() == 10);
            assertEquals("[success gold 5 5 GRANT SUCCESS]", first.got.toString());
            assertEquals("[success gold 12 7 GRANT SUCCESS]", second.got.toString());
            assertEquals("[increased gold 20 8 null SUCCESS]", setter.got.toString());
            assertEquals("[]", removed.got.toString());
            // Index 8 is the last change: 20 minus 3 leaves 17, and the purchase of 4 leaves 13.
            assertEquals("decreased gold 13 4 SPEND SUCCESS shield", updates.got.get(8));
        }
    }
}
