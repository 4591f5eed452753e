/*
 * Three constants whose declaration order fixes their ordinal and compareTo order.
 */
package com.dormevo.service;

/**
 * The server environment a build talks to, as named by "environment" in default.json. DEVELOPMENT
 * also makes misuse (API calls off the main thread, an unusable queue file) throw instead of only
 * logging.
 */
public enum Environment {
    DEVELOPMENT,
    STAGING,
    PRODUCTION
}
