/*
 * Holds one client-reported batch as a serializable value object: application actions, running
 * apps, device, locale, location and integration details, a client hash, scraper errors, user
 * flags, UI locale, billing-country pricing and purchase records. Instances are built either empty
 * or through the all-arguments constructor, and read back through getters. The equals, hashCode
 * and toString methods all cover the same seventeen fields, so two payloads are equal only when
 * every field matches, with nulls on both sides counting as a match.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Java serialization of an instance also requires the runtime objects held in each non-null field
 * to be serializable, or writing it throws NotSerializableException.
 */
public class BatchScraperPayload implements Serializable {

	private Set<ApplicationAction> applicationActions;
	private Set<AppId> runningApplications;
	private DeviceInfo deviceInfo;
	private LocaleInfo localeInfo;
	private LocationInfo locationInfo;
	private IntegrationInfo integrationInfo;
	private String clientSha;
	/**
	 * Compared through List.equals, so the same errors in a different order make two payloads
	 * unequal.
	 */
	private List<String> scraperErrors;
	private boolean newUser;
	private boolean qaUser;
	private Locale uiLocale;
	private String billingCountryPrice;
	/**
	 * Kept as text rather than a number, so equality is textual: "1000000" and "01000000" count as
	 * different values.
	 */
	private String billingCountryPriceMicros;
	private String billingCountryCurrencyCode;
	private String billingCountryTitle;
	private Locale billingCountry;
	private List<GooglePurchasePayload> subscriptions;

	/**
	 * Leaves every reference field null and both flags false; equals and hashCode accept this
	 * state because each field check is null-guarded.
	 */
	public BatchScraperPayload() {
	}

	/**
	 * Stores the given references directly without copying, so later changes to the caller's sets
	 * or lists show up in the getters, equals and hashCode of this payload.
	 */
	public BatchScraperPayload(Set<ApplicationAction> applicationActions, Set<AppId> runningApplications,
	                           DeviceInfo deviceInfo, LocaleInfo localeInfo, LocationInfo locationInfo,
	                           IntegrationInfo integrationInfo, String clientSha, List<String> scraperErrors,
	                           boolean newUser, boolean qaUser, Locale uiLocale, String billingCountryPrice,
	                           String billingCountryPriceMicros, String billingCountryCurrencyCode,
	                           String billingCountryTitle, Locale billingCountry, List<GooglePurchasePayload> subscriptions) {
		this.applicationActions = applicationActions;
		this.runningApplications = runningApplications;
		this.deviceInfo = deviceInfo;
		this.localeInfo = localeInfo;
		this.locationInfo = locationInfo;
		this.integrationInfo = integrationInfo;
		this.clientSha = clientSha;
		this.scraperErrors = scraperErrors;
		this.newUser = newUser;
		this.qaUser = qaUser;
		this.uiLocale = uiLocale;
		this.billingCountryPrice = billingCountryPrice;
		this.billingCountryPriceMicros = billingCountryPriceMicros;
		this.billingCountryCurrencyCode = billingCountryCurrencyCode;
		this.billingCountryTitle = billingCountryTitle;
		this.billingCountry = billingCountry;
		this.subscriptions = subscriptions;
	}

	/**
	 * Returns the stored set itself, so callers that modify it change this payload's state and
	 * hash.
	 */
	public Set<ApplicationAction> getApplicationActions() {
		return applicationActions;
	}

	public Set<AppId> getRunningApplications() {
		return runningApplications;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public LocaleInfo getLocaleInfo() {
		return localeInfo;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public IntegrationInfo getIntegrationInfo() {
		return integrationInfo;
	}

	public String getClientSha() {
		return clientSha;
	}

	public List<String> getScraperErrors() {
		return scraperErrors;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public boolean isQaUser() {
		return qaUser;
	}

	public Locale getUiLocale() {
		return uiLocale;
	}

	public String getBillingCountryPrice() {
		return billingCountryPrice;
	}

	public String getBillingCountryPriceMicros() {
		return billingCountryPriceMicros;
	}

	public String getBillingCountryCurrencyCode() {
		return billingCountryCurrencyCode;
	}

	public String getBillingCountryTitle() {
		return billingCountryTitle;
	}

	public Locale getBillingCountry() {
		return billingCountry;
	}

	public List<GooglePurchasePayload> getSubscriptions() {
		return subscriptions;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// BatchScraperPayload, which keeps equality symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		BatchScraperPayload that = (BatchScraperPayload) o;

		// The primitive flags are checked first because they are cheap and need no null handling.
		if (newUser != that.newUser) return false;
		if (qaUser != that.qaUser) return false;
		// Each reference field follows the same pattern: if this side is null the other must also
		// be null, otherwise the field's own equals decides.
		if (applicationActions != null ? !applicationActions.equals(that.applicationActions) : that.applicationActions != null) return false;
		if (runningApplications != null ? !runningApplications.equals(that.runningApplications) : that.runningApplications != null) return false;
		if (deviceInfo != null ? !deviceInfo.equals(that.deviceInfo) : that.deviceInfo != null) return false;
		if (localeInfo != null ? !localeInfo.equals(that.localeInfo) : that.localeInfo != null) return false;
		if (locationInfo != null ? !locationInfo.equals(that.locationInfo) : that.locationInfo != null) return false;
		if (integrationInfo != null ? !integrationInfo.equals(that.integrationInfo) : that.integrationInfo != null) return false;
		if (clientSha != null ? !clientSha.equals(that.clientSha) : that.clientSha != null) return false;
		if (scraperErrors != null ? !scraperErrors.equals(that.scraperErrors) : that.scraperErrors != null) return false;
		if (uiLocale != null ? !uiLocale.equals(that.uiLocale) : that.uiLocale != null) return false;
		if (billingCountry != null ? !billingCountry.equals(that.billingCountry) : that.billingCountry != null)
			return false;
		if (billingCountryPrice != null ? !billingCountryPrice.equals(that.billingCountryPrice) : that.billingCountryPrice != null)
			return false;
		if (billingCountryCurrencyCode != null ? !billingCountryCurrencyCode.equals(that.billingCountryCurrencyCode) : that.billingCountryCurrencyCode != null) return false;
		if (billingCountryTitle != null ? !billingCountryTitle.equals(that.billingCountryTitle) : that.billingCountryTitle != null) return false;
		if (subscriptions != null ? !subscriptions.equals(that.subscriptions) : that.subscriptions != null) return false;
		// The negated ternary yields true only when both micros strings are null or textually
		// equal, finishing the chain of field checks.
		return !(billingCountryPriceMicros != null ? !billingCountryPriceMicros.equals(that.billingCountryPriceMicros) : that.billingCountryPriceMicros != null);
	}

	@Override
	public int hashCode() {
		// Folds the same fields equals compares, in a fixed order, using the usual multiply-by-31
		// scheme so equal payloads always hash alike. A null field adds 0, so with
		// applicationActions null and runningApplications hashing to 5, the result after two steps
		// is 31 * 0 + 5 = 5. Int overflow wraps silently, which is harmless for hashing.
		int result = applicationActions != null ? applicationActions.hashCode() : 0;
		result = 31 * result + (runningApplications != null ? runningApplications.hashCode() : 0);
		result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
		result = 31 * result + (localeInfo != null ? localeInfo.hashCode() : 0);
		result = 31 * result + (locationInfo != null ? locationInfo.hashCode() : 0);
		result = 31 * result + (integrationInfo != null ? integrationInfo.hashCode() : 0);
		result = 31 * result + (clientSha != null ? clientSha.hashCode() : 0);
		result = 31 * result + (scraperErrors != null ? scraperErrors.hashCode() : 0);
		// Booleans contribute 1 for true and 0 for false.
		result = 31 * result + (newUser ? 1 : 0);
		result = 31 * result + (qaUser ? 1 : 0);
		result = 31 * result + (uiLocale != null ? uiLocale.hashCode() : 0);
		result = 31 * result + (billingCountry != null ? billingCountry.hashCode() : 0);
		result = 31 * result + (billingCountryPrice != null ? billingCountryPrice.hashCode() : 0);
		result = 31 * result + (billingCountryPriceMicros != null ? billingCountryPriceMicros.hashCode() : 0);
		result = 31 * result + (billingCountryCurrencyCode != null ? billingCountryCurrencyCode.hashCode() : 0);
		result = 31 * result + (billingCountryTitle != null ? billingCountryTitle.hashCode() : 0);
		result = 31 * result + (subscriptions != null ? subscriptions.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// String fields and the subscriptions list are wrapped in single quotes, so a null value
		// prints as 'null' for them and as bare null elsewhere.
		return "BatchScraperPayload{" +
				"applicationActions=" + applicationActions +
				", runningApplications=" + runningApplications +
				", deviceInfo=" + deviceInfo +
				", localeInfo=" + localeInfo +
				", locationInfo=" + locationInfo +
				", integrationInfo=" + integrationInfo +
				", clientSha='" + clientSha + '\'' +
				", scraperErrors=" + scraperErrors +
				", newUser=" + newUser +
				", qaUser=" + qaUser +
				", uiLocale=" + uiLocale +
				", billingCountry=" + billingCountry +
				", billingCountryPrice='" + billingCountryPrice + '\'' +
				", billingCountryPriceMicros='" + billingCountryPriceMicros + '\'' +
				", billingCountryCurrencyCode='" + billingCountryCurrencyCode + '\'' +
				", billingCountryTitle='" + billingCountryTitle + '\'' +
				", subscriptions='" + subscriptions + '\'' +
				'}';
	}
}
