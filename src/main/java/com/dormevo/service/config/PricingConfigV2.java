/*
 * Holds the pricing settings mapped from the "V2" section of the configuration, with getters that
 * read the fields and supply defaults in two cases: a missing environment reads as PRODUCTION, and
 * a missing serverUrls map makes every URL lookup return null. Callers choose the server URL by
 * passing an environment, typically the one getEnvironment returns.
 */
package com.dormevo.service.config;

import com.dormevo.api.Grant;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.service.Environment;

import java.util.Map;

/**
 * What default.json holds under "V2", read by PricingConfigLoader through the GsonMapper. For
 * example:
 *
 * <pre>
 * { "V2": {
 *     "environment": "PRODUCTION",
 *     "programId": "my-program",
 *     "billingCountrySku": "billing.country.sku",
 *     "serverUrls": { "DEVELOPMENT": "http://127.0.0.1:8080", "PRODUCTION": "https://..." },
 *     "paymentWallPackage": { ... },
 *     "fallbackGrant": { ... } } }
 * </pre>
 *
 * Keys left out read as null.
 */
public final class PricingConfigV2 {

    /**
     * Null when the key is absent; getEnvironment substitutes PRODUCTION for it, so read it
     * through that getter.
     */
    private Environment environment;

    private String programId;

    private String billingCountrySku;

    /**
     * Server base URL per environment; getServerUrl picks the one of the configured environment.
     */
    private Map<Environment, String> serverUrls;

    private PaymentWallPackage paymentWallPackage;

    private Grant fallbackGrant;

    public PricingConfigV2() {
    }

    /**
     * A config without "environment" counts as PRODUCTION.
     */
    public Environment getEnvironment() {
        return environment == null ? Environment.PRODUCTION : environment;
    }

    public String getProgramId() {
        return programId;
    }

    public String getBillingCountrySku() {
        return billingCountrySku;
    }

    /**
     * Returns null when no URL is configured for the environment.
     */
    public String getServerUrl(Environment environment) {
        // The null check covers a config with no "serverUrls" key; a map holding only a
        // DEVELOPMENT entry also yields null for getServerUrl(PRODUCTION).
        return serverUrls == null ? null : serverUrls.get(environment);
    }

    /**
     * The package shown until the server installs others.
     */
    public PaymentWallPackage getPaymentWallPackage() {
        return paymentWallPackage;
    }

    /**
     * The grant GrantRedeemer gives when the server sends none in time; null when not configured.
     */
    public Grant getFallbackGrant() {
        return fallbackGrant;
    }
}
