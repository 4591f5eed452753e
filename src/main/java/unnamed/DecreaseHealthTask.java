/*
 * Lowers the cached health by a fixed amount and stores the result in the character row that
 * matches the current name and user id. It then updates the cache and spends the same amount from
 * the health wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.WalletDecreaseReason;

final class DecreaseHealthTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    DecreaseHealthTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int health = profile.data.getHealth();
        health -= amount;

        // A decrease that would go below zero is dropped entirely. For example, with health 5 and
        // amount 8 the result is -3, so the table, the cache and the wallet all stay unchanged.
        if (health >= 0) {
            SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("health", health);
            db.update(
                    "character",
                    values,
                    "name=? AND user_id=?",
                    new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

            profile.data.setHealth(health);
            profile.wallet.decrease(CharacterStat.HEALTH.toReferenceCode(), amount, WalletDecreaseReason.SPEND);
        }
    }
}
