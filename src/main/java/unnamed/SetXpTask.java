/*
 * Replaces xp with the given value in the character row, the cache and the xp wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class SetXpTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    SetXpTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        // Zero can reach this task, because setXP accepts values of 0 and above, so xp can be
        // reset to 0 here.
        int amountToSet = this.amount;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("xp",  amountToSet);
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setXp(amountToSet);
        profile.wallet.setBalance(CharacterStat.XP.toReferenceCode(), amountToSet);
    }
}
