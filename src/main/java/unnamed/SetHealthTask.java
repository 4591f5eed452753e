/*
 * Replaces health with the given value in the character row, the cache and the health wallet
 * balance, rather than adding or subtracting.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class SetHealthTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    SetHealthTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int amountToSet = this.amount;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("health",  amountToSet);
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setHealth(amountToSet);
        // The wallet receives the absolute value here, whereas the increase and decrease tasks
        // pass only the difference.
        profile.wallet.setBalance(CharacterStat.HEALTH.toReferenceCode(), amountToSet);
    }
}
