/*
 * Holds three optional strings for a character's race, name and profession; equality and hash
 * cover all three, and any of them may be null.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * The character profile fields that changed; the ones that did not are null.
 */
public final class CharacterProfileInfo implements Serializable {

    private String race;
    private String name;
    private String profession;

    public CharacterProfileInfo(final String race, final String name, final String profession) {
        this.race = race;
        this.name = name;
        this.profession = profession;
    }

    public String getRace() {
        return race;
    }

    public String getName() {
        return name;
    }

    public String getProfession() {
        return profession;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CharacterProfileInfo that = (CharacterProfileInfo) o;

        // A null field equals only null, so an info setting only the name differs from one setting
        // both name and profession.
        if (race != null ? !race.equals(that.race) : that.race != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return profession != null ? profession.equals(that.profession) : that.profession == null;
    }

    @Override
    public int hashCode() {
        int result = race != null ? race.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (profession != null ? profession.hashCode() : 0);
        // Hashes r, n and p give 961r + 31n + p; all null gives 0, and only a name with hash n
        // gives 31n.
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes, the same text as the four-letter string.
        return "CharacterProfileInfo{" +
                "race='" + race + '\'' +
                ", name='" + name + '\'' +
                ", profession='" + profession + '\'' +
                '}';
    }
}
