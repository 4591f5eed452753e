/*
 * Starts server-side validation of a Google Play purchase and keeps the state that the result
 * tasks use. validatePurchase looks up the SKU's catalog record, records the purchase as pending,
 * sends a validate command and schedules a 10-second timeout. The pending map is shared:
 * PurchaseValidatedHandler removes an entry when a result arrives, and ValidationTimeoutRunnable
 * removes it when the timeout fires. Whichever removes it first decides whether the timeout is
 * reported. The session, dispatcher and storage fields are read directly by the handler and task
 * classes.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.builder.ValidateGooglePlayPurchaseCommandBuilder;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.UserId;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Provide validation services through the server-side component.
 *
 * @see #validatePurchase(PurchaseId, UserId, GooglePlayPurchase)
 */
public final class PurchaseValidator {
    /**
     * The one purchase flow whose state and current purchase id the validated, invalidated and
     * timeout tasks check and reset.
     */
    final PurchaseFlow session;
    final PurchaseStore skuCatalog;
    final MessageDispatcher dispatcher;
    final UndeliveredPurchaseStore storage;
    private final WalletManager wallet;
    /**
     * Holds each purchase sent for validation until a validated result or the timeout removes it.
     * Unknown SKUs are never added.
     */
    final Map<PurchaseId, GooglePlayPurchase> pendingPurchases;

    public PurchaseValidator(
        final PurchaseFlow session,
        final PurchaseStore skuCatalog,
        final UndeliveredPurchaseStore storage,
        final WalletManager walletManager,
        final MessageDispatcher dispatcher
    ) {
        this.session = session;
        this.skuCatalog = skuCatalog;
        this.storage = storage;
        this.wallet = walletManager;
        this.dispatcher = dispatcher;
        pendingPurchases = new HashMap<PurchaseId, GooglePlayPurchase>();
    }

    /**
     * Validate a purchase via the server-side component.
     * @param purchaseId the ID of the purchase being validated
     * @param userId the ID of the user making the purchase
     * @param purchase the Google play purchase
     * @return true if the purchase was sent for validation, false otherwise
     */
    final boolean validatePurchase(final PurchaseId purchaseId,
                                   final UserId userId,
                                   final GooglePlayPurchase purchase) {

        final String sku = purchase.getProductId();
        final PurchaseRecord details = this.skuCatalog.findDetails(sku);
        // An unknown SKU stops here. Nothing is sent, no timeout is scheduled, and the caller gets
        // false.
        if (details == null) {
            Log.w(PricingSdk.LOG_TAG, "Couldn't find purchase details for SKU=" + sku);
            return false;
        }

        // Recorded before the command is sent, so a fast reply still finds and removes the entry.
        this.pendingPurchases.put(purchaseId, purchase);
        final String paymentWallId = details.paymentWallId;
        final GooglePurchasePayload payload = new GooglePurchasePayload(paymentWallId, details.details, details.slot, purchase.getPurchaseData(), purchase.getSignature(), null);
        final ValidateGooglePlayPurchaseCommandBuilder builder = new ValidateGooglePlayPurchaseCommandBuilder();
        builder.withPayload(payload);
        // The message id reuses the purchase id's value.
        builder.withId(new MessageId(purchaseId.getValue()));
        builder.withHeader(new SRMessageHeaderBuilder().withLifecycleId(details.flowId).withUserId(userId).build());

        this.dispatcher.send(builder);

        final Runnable timeoutTask = new ValidationTimeoutRunnable(this, purchaseId, userId);
        // The timeout is always scheduled. If a result has already removed the pending entry, the
        // timeout returns without effect.
        dispatcher.schedule(timeoutTask, 10L, TimeUnit.SECONDS);

        // True means the command was sent, not that the purchase is valid. The outcome comes later
        // through the result tasks.
        return true;
    }
}
