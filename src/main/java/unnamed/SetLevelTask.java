/*
 * Overwrites the level with the given value in the character row matched by name and user id, in
 * the cache and in the level wallet balance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class SetLevelTask implements Runnable {
    final CharacterProfileManager profile;
    final int amount;

    SetLevelTask(CharacterProfileManager profile, int amount) {
        this.profile = profile;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int amountToSet = this.amount;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("level",  amountToSet);
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setLevel(amountToSet);
        // This passes the full new level as the balance. For example, setting level 7 gives a
        // balance of 7, whatever earlier changes had recorded.
        profile.wallet.setBalance(CharacterStat.LEVEL.toReferenceCode(), amountToSet);
    }
}
