/*
 * Adds a fixed amount to the cached xp and writes the total to the character row matched by name
 * and user id. It then updates the cache and grants the amount to the xp wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.WalletIncreaseReason;

final class IncreaseXpTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    IncreaseXpTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int amountToIncrease = this.amount;

        int xp = profile.data.getXp();
        // The change is unconditional. For example, xp 90 plus 10 stores 100, while the wallet is
        // increased by 10 rather than set to 100.
        xp += amountToIncrease;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("xp",  xp);
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setXp(xp);
        profile.wallet.increase(CharacterStat.XP.toReferenceCode(), amountToIncrease, WalletIncreaseReason.GRANT);
    }
}
