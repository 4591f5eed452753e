/*
 * Adds a fixed amount to the cached health and writes the sum to the character row that matches
 * the current name and user id. It then updates the cache and grants the same amount to the health
 * wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.WalletIncreaseReason;

final class IncreaseHealthTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    IncreaseHealthTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int amountToIncrease = this.amount;

        int health = profile.data.getHealth();
        // There is no range check, unlike in DecreaseHealthTask. For example, health 10 plus 5
        // stores 15 in the row and the cache, and increases the wallet by 5.
        health += amountToIncrease;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("health",  health);
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setHealth(health);
        profile.wallet.increase(CharacterStat.HEALTH.toReferenceCode(), amountToIncrease, WalletIncreaseReason.GRANT);
    }
}
