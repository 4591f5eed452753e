/*
 * Implementations write into the passed result and return nothing.
 */
package unnamed;

/**
 * One source of session-start data. SessionReporter runs every added scraper into the same
 * ScrapeResult; a scraper sets only the fields it knows.
 */
public interface Scraper {

    void scrape(ScrapeResult result);
}
