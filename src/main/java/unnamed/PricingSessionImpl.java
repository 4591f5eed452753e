/*
 * Per-user implementation of the public PricingSession. The constructor builds each user-facing
 * component once and shares the dispatcher, handler and database among them. Start, stop, pause
 * and resume are posted as runnables through executeIncoming and act on the shared
 * CurrentSessionTracker, so they take effect in posting order when the dispatcher runs them. The
 * running flag and uiLocale are the only state that changes, and the getters return the same
 * component instances for the session's whole life.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.dormevo.api.CharacterProfile;
import com.dormevo.api.GrantProvider;
import com.dormevo.api.PaymentWallAdProvider;
import com.dormevo.api.PricingSession;
import com.dormevo.api.PurchaseNotificationService;
import com.dormevo.api.PurchaseService;
import com.dormevo.api.UserProfile;
import com.dormevo.api.Wallet;
import com.dormevo.messages.payload.UserId;

import java.util.Locale;

/**
 * Per-user session. Equality and hash depend only on the user id.
 */
public final class PricingSessionImpl implements PricingSession {
    /**
     * Each component is built in the constructor and returned both by a public-interface getter
     * and by an Impl getter, so both views share one object.
     */
    private final PaymentWallAdProviderImpl paymentWallAdProvider;
    private final PurchaseNotifier purchaseNotificationService;
    private final CurrentSessionTracker currentSession;
    private final UserId userId;
    private final PurchaseFlowService purchaseService;
    private final UserWallet wallet;
    private final GrantProviderImpl grantProvider;
    private final CharacterProfile characterProfile;
    private final SrUserProfile userProfile;

    /**
     * Left null by the constructor. Set by startSession(newUser, uiLocale).
     */
    Locale uiLocale;
    /**
     * Written inside runnables passed to executeIncoming and read by isRunning, possibly on
     * another thread, hence volatile.
     */
    volatile boolean running;

    /**
     * Assigned only in the constructor and used only to post lifecycle runnables.
     */
    private MessageDispatcher dispatcher;

    /**
     * PricingSdk.getInstance() must already be non-null, since its payment wall package manager,
     * purchase flow, config and database are read here.
     */
    PricingSessionImpl(UserId userId, Context context,
                    MessageDispatcher dispatcher,
                    Handler handler,
                    MessageFinalizer messageFinalizer,
                    CurrentSessionTracker currentSession) {
        this.userId = userId;
        this.currentSession = currentSession;
        // Gets the same dispatcher as the other components and a DateWindowChecker of its own.
        paymentWallAdProvider = new PaymentWallAdProviderImpl(
                userId,
                dispatcher,
                PricingSdk.getInstance().getPaymentWallPackageManager(),
                PricingSdk.getInstance().getPurchaseFlow(),
                new DateWindowChecker(),
                PricingSdk.getInstance().getConfig().getPaymentWallPackage());
        grantProvider = new GrantProviderImpl(userId, context);
        // PurchaseFlowHolder.flow must be assigned before any session is built. PricingSdk's
        // constructor does this before sessions can be requested.
        purchaseService = new PurchaseFlowService(handler, PurchaseFlowHolder.flow, userId);
        purchaseNotificationService = new PurchaseNotifier(handler, userId);
        wallet = new UserWallet(dispatcher, userId);
        // One database helper feeds both profiles.
        SQLiteOpenHelper database = PricingSdk.getInstance().getDatabase();
        characterProfile =
                new CharacterProfileManager(database, dispatcher, messageFinalizer, userId, wallet);
        userProfile = new SrUserProfile(database, dispatcher, messageFinalizer, userId);
        this.dispatcher = dispatcher;
    }

    /**
     * Returns the typed id, whereas getUserId returns its string value.
     */
    public UserId getUserIdValue() {
        return userId;
    }

    @Override
    public String getUserId() {
        return userId.getValue();
    }

    @Override
    public GrantProvider getGrantProvider() {
        return grantProvider;
    }

    @Override
    public void startSession(final boolean newUser) {
        // The flag and tracker updates happen when the dispatcher runs this job, but
        // setNewUserSession below runs at once on the caller's thread. So the grant provider can
        // see the new-user value before the session counts as started.
        dispatcher.executeIncoming(new Runnable() {
            @Override
            public void run() {
                // running takes the value of newUser, so a session started with newUser false
                // reports isRunning false.
                running = newUser;
                currentSession.startSession(PricingSessionImpl.this);
            }
        });
        grantProvider.setNewUserSession(newUser);
    }

    @Override
    public void startSession(final boolean newUser, final Locale uiLocale) {
        // Same as the one-argument form, but the posted job also stores uiLocale. getUiLocale
        // returns null until that job has run.
        dispatcher.executeIncoming(new Runnable() {
            @Override
            public void run() {
                running = newUser;
                PricingSessionImpl.this.uiLocale = uiLocale;
                currentSession.startSession(PricingSessionImpl.this);
            }
        });
        grantProvider.setNewUserSession(newUser);
    }

    /**
     * Reads the flag without posting anything, so it reflects only jobs already run.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Only clears the flag. Nothing is posted to the dispatcher.
     */
    public void markStopped() {
        running = false;
    }

    @Override
    public void stopSession() {
        // Does not itself clear running.
        dispatcher.executeIncoming(new Runnable() {
            @Override
            public void run() {
                currentSession.stopSession(PricingSessionImpl.this);
            }
        });
    }

    public GrantProviderImpl getGrantProviderImpl() {
        return grantProvider;
    }

    /**
     * Posted to the dispatcher, like start and stop.
     */
    @Override
    public void pauseSession(final boolean background) {
        dispatcher.executeIncoming(new Runnable() {
            @Override
            public void run() {
                currentSession.pauseSession(PricingSessionImpl.this, background);
            }
        });
    }

    @Override
    public void resumeSession() {
        // Reuses the tracker's startSession. Unlike the start methods, it leaves running and the
        // grant provider's new-user flag untouched.
        dispatcher.executeIncoming(new Runnable() {
            @Override
            public void run() {
                currentSession.startSession(PricingSessionImpl.this);
            }
        });
    }

    public PurchaseFlowService getPurchaseServiceImpl() {
        return purchaseService;
    }

    @Override
    public PurchaseService getPurchaseService() {
        return purchaseService;
    }

    public PaymentWallAdProviderImpl getPaymentWallAdProviderImpl() {
        return paymentWallAdProvider;
    }

    @Override
    public PaymentWallAdProvider getPaymentWallAdProvider() {
        return paymentWallAdProvider;
    }

    public PurchaseNotifier getPurchaseNotificationServiceImpl() {
        return purchaseNotificationService;
    }

    @Override
    public PurchaseNotificationService getPurchaseNotificationService() {
        return purchaseNotificationService;
    }

    @Override
    public CharacterProfile getCharacterProfile() {
        return characterProfile;
    }

    @Override
    public UserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public Wallet getWallet() {
        return wallet;
    }

    public UserWallet getWalletImpl() {
        return wallet;
    }

    @Override
    public Locale getUiLocale() {
        return uiLocale;
    }

    /**
     * Two sessions are equal when their user ids are equal. All other fields are ignored, matching
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so only exact PricingSessionImpl
        // instances can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        PricingSessionImpl that = (PricingSessionImpl) o;

        if (!userId.equals(that.userId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: sessions with the same user id share a hash, so a hash set holds at most
        // one session per user.
        return userId.hashCode();
    }

    @Override
    public String toString() {
        // Only the user id is printed.
        return "PricingSessionImpl{" +
                "userId=" + userId +
                '}';
    }
}
