package unnamed;

/**
 * <code>CharacterProfile</code> helper class. Used to store Character profile values in memory.
 *
 */
public final class CharacterData {
	
	/**
	 * These defaults are what LoadProfileTask inserts for a user with no row. Each accessor holds
	 * the lock for one call only, so a task's read and later set are two separate locked steps.
	 */
	private String characterName = "";
	private String profession = "";
	private String race = "";
	private int level = 0;
	private int xp = 0;
	private int health = 0;
	
	/**
	 * @return the characterName
	 */
	public synchronized String getCharacterName() {
		return characterName;
	}

	/**
	 * @param characterName the characterName to set
	 */
	public synchronized void setCharacterName(String characterName) {
		// The string setters do no checks; null is stored as given.
		this.characterName = characterName;
	}

	/**
	 * @return the profession
	 */
	public synchronized String getProfession() {
		return profession;
	}

	/**
	 * @param profession the profession to set
	 */
	public synchronized void setProfession(String profession) {
		this.profession = profession;
	}

	/**
	 * @return the race
	 */
	public synchronized String getRace() {
		return race;
	}

	/**
	 * @param race the race to set
	 */
	public synchronized void setRace(String race) {
		this.race = race;
	}

	/**
	 * @return the level
	 */
	public synchronized int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
     *
     * Setting the level to a negative value will be ignored.
	 */
	public synchronized void setLevel(int level) {
        // Zero is accepted here, as in the other numeric setters.
        if (level >= 0) {
            this.level = level;
        }
	}

	/**
	 * @return the xp
	 */
	public synchronized int getXp() {
		return xp;
	}

	/**
	 * @param xp the xp to set
     *
     * Setting xp to a negative value is ignored.
	 */
	public synchronized void setXp(int xp) {
        if (xp >= 0) {
            this.xp = xp;
        }
	}

	/**
	 * @return the health
	 */
	public synchronized int getHealth() {
		return health;
	}

	/**
	 * @param health the health to set
     *
     * Setting this value to a negative will be ignored.
	 */
	public synchronized void setHealth(int health) {
        if (health >= 0) {
            this.health = health;
        }
	}
}
