/*
 * Drives a CharacterProfile through a TestSdk and checks the stored values, their mirror as wallet
 * balances, and what happens to out-of-range changes. Each test waits with sdk.until on the last
 * change's effect before reading, since the asserts need every earlier change applied.
 * statBalances reads the three stat balances by asking the wallet once per CharacterStat and
 * collecting the listener calls. A second TestSdk.start checks that the values survive a restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.dormevo.api.CharacterProfile;
import com.dormevo.api.Pricing;
import com.dormevo.api.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterProfileTest {

    private static String describe(CharacterProfile character) {
        return character.getCharacterName() + " " + character.getCharacterRace() + " " + character.getCharacterProfession()
                + " xp " + character.getXP() + " level " + character.getLevel() + " health " + character.getHealth();
    }

    /** Asks the wallet for the three stat balances and returns what its listener got. */
    private static String statBalances(TestSdk sdk, Wallet wallet) throws InterruptedException {
        WalletTest.Calls balances = new WalletTest.Calls();
        wallet.requestWalletUpdates(balances);
        for (CharacterStat stat : CharacterStat.values()) {
            wallet.requestBalance(stat.toReferenceCode());
        }
        sdk.until("stat balances", () -> balances.got.size() == 3);
        // Removed so the listener hears nothing from later requests.
        wallet.removeWalletUpdates(balances);
        return balances.got.toString();
    }

    @Test
    public void changesAreStoredReloadedAndMirroredToTheWallet() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            CharacterProfile character = Pricing.getSession().getCharacterProfile();
            Wallet wallet = Pricing.getSession().getWallet();
            WalletTest.Calls updates = new WalletTest.Calls();
            wallet.requestWalletUpdates(updates);
            character.setCharacterName("Ayla");
            character.setCharacterRace("elf");
            character.setCharacterProfession("mage");
            character.increaseXP(30);
            character.decreaseXP(12);
            // XP: 30 minus 12 is 18; taking 19 more would go below zero, so it is ignored and 18
            // stays.
            character.decreaseXP(19);
            character.setLevel(4);
            // Level: 4 plus 2 is 6.
            character.increaseLevel(2);
            character.setHealth(80);
            character.decreaseHealth(30);
            // Health: 80 minus 30 plus 5 is 55, the value the wait below looks for.
            character.increaseHealth(5);
            sdk.until("changes", () -> character.getHealth() == 55);
            assertEquals("Ayla elf mage xp 18 level 6 health 55", describe(character));
            assertEquals("[balance SR_HEALTH 55, balance SR_LEVEL 6, balance SR_XP 18]", statBalances(sdk, wallet));
            // Stat changes are not broadcast as wallet changes.
            assertEquals(3, updates.got.size());
        }
        try (TestSdk sdk = TestSdk.start()) {
            CharacterProfile character = Pricing.getSession().getCharacterProfile();
            // A fresh start reads the values back from storage; the wait covers the reload.
            sdk.until("reload", () -> character.getHealth() == 55);
            assertEquals("Ayla elf mage xp 18 level 6 health 55", describe(character));
        }
    }

    /** CharacterProfileManager and its tasks: setXP takes 0, setLevel and setHealth need 1 or more, non-positive changes and drops below zero do nothing. */
    @Test
    public void outOfRangeChangesAreIgnored() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            CharacterProfile character = Pricing.getSession().getCharacterProfile();
            character.increaseXP(7);
            character.setLevel(3);
            character.setHealth(9);
            // setXP(0) is accepted, so XP goes from 7 to 0; setLevel(0) and setHealth(0) are
            // refused.
            character.setXP(0);
            character.setLevel(0);
            character.setHealth(0);
            character.increaseXP(-5);
            character.increaseLevel(0);
            character.decreaseHealth(-1);
            // 3 minus 4 and 9 minus 10 would both go below zero, so neither applies.
            character.decreaseLevel(4);
            character.decreaseHealth(10);
            // Set last as a marker, so the wait on it comes after all the earlier calls.
            character.setCharacterName("done");
            sdk.until("changes", () -> "done".equals(character.getCharacterName()));
            // Race and profession were never set and print as empty, hence three spaces after
            // done.
            assertEquals("done   xp 0 level 3 health 9", describe(character));
            assertEquals("[balance SR_HEALTH 9, balance SR_LEVEL 3, balance SR_XP 0]",
                    statBalances(sdk, Pricing.getSession().getWallet()));
        }
    }
}
