/*
 * Mutable holder that every scraper writes into during one session start. The fields are
 * package-visible and set directly, with no copying or checks.
 */
package unnamed;

import com.dormevo.messages.payload.DeviceInfo;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.IntegrationInfo;
import com.dormevo.messages.payload.LocaleInfo;
import com.dormevo.messages.payload.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the scrapers of one session start found. A field no scraper set stays null, and is sent as
 * null in the BatchScraperPayload.
 */
public final class ScrapeResult {

    DeviceInfo deviceInfo;

    LocaleInfo localeInfo;

    LocationInfo locationInfo;

    IntegrationInfo integrationInfo;

    /**
     * The four billingCountry strings are separate fields; each stays null unless a scraper sets
     * it.
     */
    String billingCountryPrice;

    String billingCountryPriceMicros;

    String billingCountryCurrencyCode;

    String billingCountryTitle;

    List<GooglePurchasePayload> subscriptions;

    /**
     * Messages of the scrapers that failed, in the order they were added.
     */
    final List<String> scraperErrors = new ArrayList<String>();

    /**
     * Appends without checking for null or duplicates, so the same message can appear twice.
     */
    final void addScraperError(String error) {
        scraperErrors.add(error);
    }
}
