package unnamed;

import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.dormevo.messages.payload.LocaleInfo;

import java.util.Locale;

/**
 * Scraper responsible of scanning the available {@link LocaleInfo}, which consist some locale settings and the applying SIM country code.
 * 
 */
public final class LocaleInfoCollector implements Scraper {

    private ScraperFieldStore sink;
    private SystemServices systemServices;
    private boolean changed;

    /**
     * Creates a new LocaleInfoCollector.
     * 
     * @param sink
     *            - the datastore in which to put the data collected by the LocaleInfoCollector
     * @param systemServices
     *            - Object that provides necessary system services
     */
    public LocaleInfoCollector(ScraperFieldStore sink, SystemServices systemServices) {
        this.sink = sink;
        this.systemServices = systemServices;
    }

    @Override
    public void scrape(ScrapeResult result) {
        changed = false;
        Configuration config = systemServices.getConfiguration();
        Locale locale = config.locale;
        putField("country", locale.getCountry());
        putField("language", locale.getLanguage());

        // Stays null when no TelephonyManager is available, and the null is passed to the store
        // and to LocaleInfo as is.
        String simCountryIso = null;
        TelephonyManager telephonyManager = systemServices.getTelephonyManager();
        if (telephonyManager != null) {
            simCountryIso = telephonyManager.getSimCountryIso();
        }
        putField("simCountryIso", simCountryIso);

        LocaleInfo localeInfo = new LocaleInfo(locale, simCountryIso);
        // Set on every scrape, regardless of whether any stored field changed.
        result.localeInfo = localeInfo;
    }

    private void putField(String key, String value) {
        boolean valueChanged = sink.saveField(key, value);
        changed = changed || valueChanged;
    }
}
