/*
 * Pairs a Locale with a SIM country code. Both are set once, and equality and hash cover both,
 * with nulls matched as equal.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Locale;

/**
 * The device's locale and the country of its SIM card (null when there is no telephony).
 */
public final class LocaleInfo implements Serializable {

    private Locale locale;
    private String simCountryIso;

    public LocaleInfo(Locale locale, String simCountryIso) {
        this.locale = locale;
        this.simCountryIso = simCountryIso;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocaleInfo that = (LocaleInfo) o;

        if (locale != null ? !locale.equals(that.locale) : that.locale != null) return false;
        // simCountryIso is compared as exact text, so case differences such as "de" and "DE" make
        // two instances unequal.
        return simCountryIso != null ? simCountryIso.equals(that.simCountryIso) : that.simCountryIso == null;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, so a LocaleInfo with both fields null hashes to 0.
        int result = (locale != null ? locale.hashCode() : 0);
        result = 31 * result + (simCountryIso != null ? simCountryIso.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocaleInfo{" +
                "locale=" + locale +
                ", simCountryIso='" + simCountryIso + '\'' +
                '}';
    }
}
