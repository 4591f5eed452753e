/*
 * Subtracts a fixed amount from the cached xp and persists the result to the character row matched
 * by name and user id. It then updates the cache and spends the amount from the xp wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.WalletDecreaseReason;

final class DecreaseXpTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    DecreaseXpTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int xp = profile.data.getXp();
        xp -= amount;

        // Results below zero are skipped as a whole. For example, xp 100 minus 40 stores 60 and
        // spends 40, while xp 30 minus 40 does nothing.
        if (xp >= 0) {
            SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("xp", xp);
            db.update(
                    "character",
                    values,
                    "name=? AND user_id=?",
                    new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

            profile.data.setXp(xp);
            profile.wallet.decrease(CharacterStat.XP.toReferenceCode(), amount, WalletDecreaseReason.SPEND);
        }
    }
}
