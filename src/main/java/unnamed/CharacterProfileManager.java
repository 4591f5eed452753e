/*
 * Implements the character profile interface by keeping the current name, profession, race,
 * health, level and xp in a CharacterData cache and turning every change into a task handed to the
 * scheduler. Getters read the cache directly, so they only see a change after its task has run.
 * The constructor queues a LoadProfileTask that fills the cache from the character table, or
 * inserts a default row when there is none. Each stat task writes the table, then the cache, then
 * mirrors the change to the wallet. The name, profession and race tasks instead send a
 * profile-updated message built through messageFactory.
 */
package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.api.CharacterProfile;
import com.dormevo.api.Wallet;
import com.dormevo.messages.payload.UserId;

public final class CharacterProfileManager implements CharacterProfile {

	/**
	 * Unlike the other fields this one is not final; the stat tasks read it on every run to mirror
	 * xp, level and health changes as wallet balances.
	 */
	Wallet wallet;
	/**
	 * Shared with every task created here. Its synchronized setters ignore negative numbers, so
	 * the cache never holds a negative stat.
	 */
	final CharacterData data;
	final MessageFinalizer messageFactory;
	final UserId userId;
	final TaskScheduler executor;
	final SQLiteOpenHelper dbHelper;

	public CharacterProfileManager(
			SQLiteOpenHelper dbHelper,
			TaskScheduler executor,
			MessageFinalizer messageFactory,
			UserId userId,
			Wallet wallet)
	{

		this.dbHelper = dbHelper;
		this.executor = executor;
		this.messageFactory = messageFactory;
		this.userId = userId;
		this.wallet = wallet;
		// The cache is assigned before the load task is queued, because that task reads and writes
		// profile.data.
		data = new CharacterData();

		executor.submit(new LoadProfileTask(this));
	}

	@Override
	public int getXP() {
		return data.getXp();
	}

	@Override
	public int increaseXP(int amountToIncrease) {
        // Amounts of zero or below are dropped without queuing anything. The method returns 0 in
        // every case, not the new xp.
        if (amountToIncrease > 0) {
            IncreaseXpTask task = new IncreaseXpTask(this, amountToIncrease);
            executor.execute(task);
        }

        return 0;
	}

	@Override
	public int decreaseXP(int amountToDecrease) {
        // As with increaseXP, the return is always 0; whether the decrease actually happens is
        // decided later by DecreaseXpTask.
        if (amountToDecrease > 0) {
            DecreaseXpTask task = new DecreaseXpTask(this, amountToDecrease);
            executor.execute(task);
        }

        return 0;
	}

	@Override
	public void setXP(int amountToSet) {
        // Zero is accepted here, while setLevel and setHealth only accept values above zero.
        if (amountToSet >= 0) {
            SetXpTask task = new SetXpTask(this, amountToSet);
            executor.execute(task);
        }
	}

	@Override
	public int getLevel() {
		return data.getLevel();
	}

	@Override
	public int increaseLevel(int amountToIncrease) {
        if (amountToIncrease > 0) {
            IncreaseLevelTask task = new IncreaseLevelTask(this, amountToIncrease);
            executor.execute(task);
        }

        return 0;
	}

	@Override
	public int decreaseLevel(int amountToDecrease) {
        if (amountToDecrease > 0) {
            DecreaseLevelTask task = new DecreaseLevelTask(this, amountToDecrease);
            executor.execute(task);
        }

        return 0;
	}

	@Override
	public void setLevel(int amountToSet) {
        // A level of 0 fails this check, so setLevel(0) does nothing.
        if (amountToSet > 0) {
            SetLevelTask task = new SetLevelTask(this, amountToSet);
            executor.execute(task);
        }
	}

	@Override
	public int getHealth() {
		return data.getHealth();
	}

	@Override
	public int increaseHealth(int amountToIncrease) {
        if (amountToIncrease > 0) {
            IncreaseHealthTask task = new IncreaseHealthTask(this, amountToIncrease);
            executor.execute(task);
        }

        return 0;
	}

	@Override
	public int decreaseHealth(int amountToDecrease) {
        if (amountToDecrease > 0) {
            DecreaseHealthTask task = new DecreaseHealthTask(this, amountToDecrease);
            executor.execute(task);
        }

        return 0;
	}

	@Override
	public void setHealth(int amountToSet) {
        // As with setLevel, a value of 0 is dropped, so health can only reach 0 through
        // decreaseHealth.
        if (amountToSet > 0) {
            SetHealthTask task = new SetHealthTask(this, amountToSet);
            executor.execute(task);
        }
	}

	@Override
	public void setCharacterName(String characterName) {
		// The name is passed on without a null or empty check. Once the task runs, later row
		// lookups match on this new name.
		SetCharacterNameTask task = new SetCharacterNameTask(this, characterName);
		executor.submit(task);
	}

	@Override
	public String getCharacterName() {
		return data.getCharacterName();
	}

	@Override
	public void setCharacterProfession(String characterProfession) {
		SetCharacterProfessionTask task = new SetCharacterProfessionTask(this, characterProfession);
		executor.submit(task);
	}

	@Override
	public String getCharacterProfession() {
		return data.getProfession();
	}

	@Override
	public void setCharacterRace(String characterRace) {
		SetCharacterRaceTask task = new SetCharacterRaceTask(this, characterRace);
		executor.submit(task);
	}

	@Override
	public String getCharacterRace() {
		return data.getRace();
	}
}
