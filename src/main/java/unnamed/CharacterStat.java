package unnamed;

import com.dormevo.api.ReferenceCode;

/**
 * <code>CharacterStat</code> is used internally by {@link CharacterProfileManager} to convert
 * <code>CharacterProfile</code> character stats to {@link Wallet} balances.  These enums are
 * used to generate {@link ReferenceCode}s for {@link Wallet} balances.
 *
 */
public enum CharacterStat {

	/**
	 * <code>Health</code> character stat
	 */
	HEALTH,
	
	/**
	 * <code>Level</code> character stat
	 */
	LEVEL,
	
	/**
	 * <code>Xp</code> character stat
	 */
	XP;

	/**
	 * Generates a reference code that can be used with a wallet.
	 * @return generated ReferenceCode
	 */
	public ReferenceCode toReferenceCode() {
		// The code is "SR_" plus the constant name, e.g. XP gives "SR_XP". Renaming a constant
		// changes which wallet balance it refers to.
		ReferenceCode refCode = new ReferenceCode("SR_"+this.name());
		return refCode;
	}
}
