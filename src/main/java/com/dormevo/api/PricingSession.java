/*
 * Entry point for one user. Start, pause, resume and stop calls drive the session's life, and
 * getters hand out the wallet, the profiles, the grant and ad providers and the purchase services
 * that act for that user.
 */
package com.dormevo.api;

import java.util.Locale;

/**
 * The SDK for one user: session start and stop, and the services that act for that user.
 */
public interface PricingSession {
    /**
     * Identifies the user that every service from this session acts for.
     */
    String getUserId();

    /**
     * Starts the session; newUser marks a user playing for the first time.
     */
    void startSession(boolean newUser);

    /**
     * As startSession(newUser), also reporting the locale the game's UI is shown in.
     */
    void startSession(boolean newUser, Locale uiLocale);

    void stopSession();

    /**
     * Pauses the session; background tells whether the app went to the background.
     */
    void pauseSession(boolean background);

    void resumeSession();

    Locale getUiLocale();

    Wallet getWallet();

    CharacterProfile getCharacterProfile();

    UserProfile getUserProfile();

    GrantProvider getGrantProvider();

    PaymentWallAdProvider getPaymentWallAdProvider();

    PurchaseService getPurchaseService();

    PurchaseNotificationService getPurchaseNotificationService();
}
