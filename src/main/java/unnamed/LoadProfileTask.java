/*
 * Fills the profile cache from the database for the profile's user, and creates the row when none
 * exists. CharacterProfileManager queues this task once, from its constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class LoadProfileTask implements Runnable {
    final CharacterProfileManager profile;

    LoadProfileTask(CharacterProfileManager profile) {
        this.profile = profile;
    }

    @Override
    public final void run() {
        SQLiteDatabase readableDb = profile.dbHelper.getReadableDatabase();
        // Columns are read back by position, so the order in this array must match the indexes 0
        // to 5 used below.
        Cursor loaded = readableDb.query("character",
                new String[] { "name", "profession", "race", "health", "level", "xp" },
                "user_id=?",
                new String[] { String.valueOf(profile.userId.getValue()) }, null, null, null);
        try {
            // If the user has more than one row, only the first one is used.
            if (loaded.moveToFirst()) {
                profile.data.setCharacterName(loaded.getString(0));
                profile.data.setProfession(loaded.getString(1));
                profile.data.setRace(loaded.getString(2));
                // The CharacterData setters ignore negative stored numbers, so those stats stay at
                // 0 in the cache.
                profile.data.setHealth(loaded.getInt(3));
                profile.data.setLevel(loaded.getInt(4));
                profile.data.setXp(loaded.getInt(5));
            } else {
                // With no row, the cache still holds its initial empty strings and zeros, and
                // those values become the new row. Later updates that match on name and user id
                // can then find it.
                SQLiteDatabase writableDb = profile.dbHelper.getWritableDatabase();
                ContentValues newProfile = new ContentValues();
                newProfile.put("user_id", profile.userId.getValue());
                newProfile.put("name", profile.data.getCharacterName());
                newProfile.put("profession", profile.data.getProfession());
                newProfile.put("race", profile.data.getRace());
                newProfile.put("health", profile.data.getHealth());
                newProfile.put("level", profile.data.getLevel());
                newProfile.put("xp", profile.data.getXp());
                writableDb.insert("character", null, newProfile);
            }
        }
        finally {
            // Closing in finally releases the cursor even if a read or the insert throws.
            loaded.close();
        }
    }
}
