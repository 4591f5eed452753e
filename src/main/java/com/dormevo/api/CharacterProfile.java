/*
 * Declares the character's name, profession and race texts and its XP, level and health counters.
 * Each counter has a getter, a relative increase and decrease that take an amount and return an
 * int, and an absolute set.
 */
package com.dormevo.api;

/**
 * The user's game character: name, profession, race, and the stats XP, level and health, which are
 * also kept as wallet balances. Changes are applied asynchronously.
 */
public interface CharacterProfile {
    int getXP();

    int increaseXP(int amountToIncrease);

    int decreaseXP(int amountToDecrease);

    /**
     * Set replaces the counter outright and returns nothing, unlike the relative increase and
     * decrease calls.
     */
    void setXP(int amountToSet);

    int getLevel();

    int increaseLevel(int amountToIncrease);

    int decreaseLevel(int amountToDecrease);

    void setLevel(int amountToSet);

    int getHealth();

    int increaseHealth(int amountToIncrease);

    int decreaseHealth(int amountToDecrease);

    void setHealth(int amountToSet);

    void setCharacterName(String characterName);

    String getCharacterName();

    void setCharacterProfession(String characterProfession);

    String getCharacterProfession();

    void setCharacterRace(String characterRace);

    String getCharacterRace();
}
