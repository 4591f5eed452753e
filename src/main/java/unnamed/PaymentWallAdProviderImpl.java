/*
 * Chooses which payment wall package is active and exposes its ads, keyed by ad key, to listeners.
 * The constructor loads the user's packages, falling back to the manager's initial package, picks
 * one and schedules PeriodicUpdateTask once a minute. refreshCurrentAd re-picks on each tick and
 * after setPackages. applyPackage builds a fresh ad map and swaps it into the volatile currentAds.
 * The dispatcher-posted AllListenersNotifier and AdChangedNotifier later read that map and push it
 * to listeners.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallAdListener;
import com.dormevo.api.PaymentWallAdProvider;
import com.dormevo.api.PaymentWallCondition;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.api.PaymentWallTimeWindowCondition;
import com.dormevo.messages.payload.UserId;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public final class PaymentWallAdProviderImpl implements PaymentWallAdProvider
{
    private final MessageDispatcher dispatcher;
    private final PurchaseFlow purchaseFlow;
    private final DateWindowChecker evaluator;
    private final PaymentWallPackage defaultPackage;

    /**
     * Within this class the map is replaced whole by applyPackage, never edited in place. The
     * field is package-visible so the notifier tasks can read it when they run.
     */
    volatile Map<String, PaymentWallAd> currentAds;
    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and iteration in
     * AllListenersNotifier works on a snapshot.
     */
    final Set<PaymentWallAdListener>    listeners;
    private Set<PaymentWallPackage> packages;

    /**
     * Id of the applied package. It stays null until the first package is applied, which is why
     * that first pick notifies nobody.
     */
    private volatile String currentPackageId;

    public PaymentWallAdProviderImpl(UserId userId, MessageDispatcher dispatcher, PaymentWallPackageManager manager, PurchaseFlow purchaseFlow, DateWindowChecker evaluator, PaymentWallPackage defaultPackage)
    {
        this.dispatcher = dispatcher;
        this.purchaseFlow = purchaseFlow;
        this.evaluator = evaluator;
        this.defaultPackage = defaultPackage;
        this.currentAds = new ConcurrentHashMap<String, PaymentWallAd>();
        this.currentPackageId = null;
        this.listeners = new CopyOnWriteArraySet<PaymentWallAdListener>();
        Set<PaymentWallPackage> source = manager.storage.getPackagesForUser(userId);
        // No stored packages for this user, so fall back to a one-element set holding the
        // manager's initial package.
        if (source.isEmpty()) {
            source = Collections.singleton(manager.initialPackage);
        }
        this.packages = source;
        // Runs before any listener exists and with currentPackageId still null, so it only applies
        // the first pick and posts nothing. If no package is usable, currentAds stays the empty
        // map.
        refreshCurrentAd();

        // Minute-by-minute updates for time windows.
        long modulo = new Date().getTime() % (60 * 1000);
        // The first delay aligns ticks to whole minutes. At 12.5 s past a minute, modulo is 12500,
        // so the first run comes 47500 ms later and then every 60000 ms. At exactly 0 ms past, the
        // delay is a full minute.
        dispatcher.scheduleOutgoingAtFixedRate(new PeriodicUpdateTask(this), 60 * 1000 - modulo, 60 * 1000, TimeUnit.MILLISECONDS);
    }

    @Override public final void requestAdUpdates(PaymentWallAdListener listener)
    {
        // The notifier is posted before the listener is added, and it reads currentAds only when
        // it runs, so the new listener first receives the ads current at that time.
        dispatcher.post(new AdChangedNotifier(this, listener));
        listeners.add(listener);
    }

    @Override public final void removeAdUpdates(PaymentWallAdListener listener)
    {
        listeners.remove(listener);
    }

    final void setPackages(Set<PaymentWallPackage> packages)
    {
        // Replaces the candidate set and re-picks at once instead of waiting for the next minute
        // tick.
        this.packages = packages;
        refreshCurrentAd();
    }

    @Override public final Map<String, PaymentWallAd> getCurrentAds()
    {
        // Returns the map reference itself. After a package switch, callers holding the old
        // reference keep seeing the old ads.
        return this.currentAds;
    }

    final void refreshCurrentAd()
    {
        if (packages == null) {
            return;
        }

        // select PaymentWallPackage according to priority
        PaymentWallPackage newPaymentWallPackage = null;
        for (PaymentWallPackage pwp : packages) {

            // A package with no conditions is always usable. With conditions, it is usable only if
            // at least one is a time window containing the current time in the device's default
            // time zone. Other condition types never make it usable.
            boolean usable = true;
            Set<PaymentWallCondition> conditions = pwp.getConditions();
            if (conditions != null && !conditions.isEmpty()) {
                usable = false;
                for (PaymentWallCondition condition : conditions) {
                    if (condition instanceof PaymentWallTimeWindowCondition) {
                        PaymentWallTimeWindowCondition timeWindow = (PaymentWallTimeWindowCondition) condition;
                        if (evaluator.isWithinTimeWindow(timeWindow, new Date(), TimeZone.getDefault())) {
                            usable = true;
                            break;
                        }
                    }
                }
            }

            // CurrentPaymentWallPackage has lowest priority value and matching conditions.
            if (usable && (newPaymentWallPackage == null || pwp.getPriority() < newPaymentWallPackage.getPriority())) {
                // Strict < means the lowest priority value wins, and on a tie the package met
                // first in the set's iteration order is kept. Example: A with priority 2 and no
                // conditions, and B with priority 1 and a closed window, give A; once B's window
                // opens, the next tick picks B.
                newPaymentWallPackage = pwp;
            }
        }

        // Nothing usable, so the previously applied ads stay in place.
        if (newPaymentWallPackage == null) {
            Log.w(PricingSdk.LOG_TAG, "newPaymentWallPackage is null");
            return;
        }
        String newPaymentWallPackageId = newPaymentWallPackage.getPaymentWallPackageId();

        // swap current package when a new is active
        if (currentPackageId != null) {
            // Changes are detected by package id only. Listeners are notified only when a package
            // was already applied and the new id differs.
            if (!newPaymentWallPackageId.equals(currentPackageId)) {
                applyPackage(newPaymentWallPackage);
                dispatcher.post(new AllListenersNotifier(this));
            }
        }
        else {
            // First successful pick: applied silently, since there is no earlier package to
            // compare against.
            applyPackage(newPaymentWallPackage);
        }
    }

    /**
     * swap the {@link PaymentWallPackage} as the current package
     *
     * @param newPaymentWallPackage PaymentWallPackage to swap with previous one
     */
    private void applyPackage(PaymentWallPackage newPaymentWallPackage)
    {
        // map PaymentWallAdKeys to the PaymentWallAds
        Map<String, PaymentWallAd> newPaymentWallAds = new ConcurrentHashMap<String, PaymentWallAd>();

        // use the default package as a fallback if the more recent package doesn't have a PaymentWallAd for a given
        // PaymentWallAdKey.
        for (PaymentWallAd ad : newPaymentWallPackage.getPaymentWallAds()) {
            // Ads of the chosen package take precedence and the default package fills keys it
            // lacks. Example: chosen has keys a and b, default has b and c, giving a and b from
            // the chosen package and c from the default.
            newPaymentWallAds.put(ad.getPaymentWallAdKey(), ad);
        }
        for (PaymentWallAd ad : defaultPackage.getPaymentWallAds()) {
            if (!newPaymentWallAds.containsKey(ad.getPaymentWallAdKey())) {
                newPaymentWallAds.put(ad.getPaymentWallAdKey(), ad);
            }
        }

        // The map is fully built before the volatile write, so readers of currentAds never see a
        // half-filled map.
        currentPackageId = newPaymentWallPackage.getPaymentWallPackageId();
        currentAds = newPaymentWallAds;
    }
}
