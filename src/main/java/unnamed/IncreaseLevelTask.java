/*
 * Raises the cached level by a fixed amount and persists the sum to the character row matched by
 * name and user id. It then updates the cache and grants the amount to the level wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.WalletIncreaseReason;

final class IncreaseLevelTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    IncreaseLevelTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int amountToIncrease = this.amount;

        int level = profile.data.getLevel();
        // The sum is applied without a bound check. For example, level 4 plus 2 writes 6
        // everywhere, and the wallet receives only the difference of 2.
        level += amountToIncrease;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("level",  level);
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setLevel(level);
        profile.wallet.increase(CharacterStat.LEVEL.toReferenceCode(), amountToIncrease, WalletIncreaseReason.GRANT);
    }
}
