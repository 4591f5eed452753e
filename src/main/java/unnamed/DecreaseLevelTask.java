/*
 * Lowers the cached level by a fixed amount and writes the result to the character row that
 * matches the current name and user id. It then updates the cache and spends the same amount from
 * the level wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.WalletDecreaseReason;

final class DecreaseLevelTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    DecreaseLevelTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int level = profile.data.getLevel();
        level -= amount;

        // A decrease past zero changes nothing. For example, level 2 minus 3 gives -1, so it is
        // skipped, while level 3 minus 3 stores 0 and spends 3.
        if (level >= 0) {
            SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("level", level);
            db.update(
                    "character",
                    values,
                    "name=? AND user_id=?",
                    new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

            profile.data.setLevel(level);
            profile.wallet.decrease(CharacterStat.LEVEL.toReferenceCode(), amount, WalletDecreaseReason.SPEND);
        }
    }
}
