/*
 * State machine that runs one purchase flow at a time. startPurchaseFlow records the wall, payload
 * and user, then starts at once from STOPPED, or marks START_AFTER so the pending start runs once
 * a query completes, an error arrives, or a stop command comes in. startFlow makes a new lifecycle
 * id and asks the launcher to start. An error while STARTING triggers a single retry with the
 * initial package, and a second error sets RETRY_READY and tells the user's listener that
 * purchases are unavailable. Purchase completion and errors go to whichever listener is registered
 * for the user.
 */
package unnamed;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.PaymentWallClosedEventBuilder;
import com.dormevo.messages.payload.PaymentWallCloseInfo;
import com.dormevo.messages.payload.UserId;

import java.util.UUID;

public final class PurchaseFlow
{
    final PurchaseFlowLauncher purchaseStarter;

    final DeliveryManager listenerRegistry;

    final MessageDispatcher messageSender;

    /**
     * Starts as STOPPED; it is changed here and also by IntentCommandHandler's stopPurchaseFlow
     * branch.
     */
    PurchaseFlowState state;

    /**
     * Replaced with a new random id on every startFlow; the closed event carries it as its
     * lifecycle id.
     */
    MessageLifecycleId flowId;
    String paymentWallPackageId;
    String developerPayload;
    String paymentWallKey;
    UserId userId;
    Activity activity;

    PurchaseId purchaseId;

    PaymentWallDetails paymentWallDetails;

    /**
     * Created here from the given helper.
     */
    PurchaseStore undeliveredStore;

    int requestCode;

    public PurchaseFlow(PurchaseFlowLauncher purchaseStarter, DeliveryManager listenerRegistry, MessageDispatcher messageSender, SQLiteOpenHelper dbHelper) {
        this.purchaseStarter = purchaseStarter;
        this.listenerRegistry = listenerRegistry;
        this.messageSender = messageSender;
        undeliveredStore = new PurchaseStore(dbHelper);
        state = PurchaseFlowState.STOPPED;
    }

    final void startPurchaseFlow(UserId userId, PaymentWallAd paymentWall, String payload) {
        // Must be called on the main thread.
        PricingSdk.checkMainThread();
        // Accepted only in STOPPED, STOPPING or QUERYING, the same states isIdle reports; any
        // other state is logged and the call is ignored.
        if ((state != PurchaseFlowState.STOPPED) && (state != PurchaseFlowState.STOPPING) && (state != PurchaseFlowState.QUERYING)) {
            Log.w(PricingSdk.LOG_TAG, "startPurchaseFlow() called in invalid state: " + state.toString());
            return;
        }

        // These fields are stored before the start or defer decision, so a deferred startFlow uses
        // them later.
        paymentWallPackageId = paymentWall.getPaymentWallPackageId();
        paymentWallKey = paymentWall.getPaymentWallKey();
        developerPayload = payload;
        this.userId = userId;

        if (state == PurchaseFlowState.STOPPED) {
            startFlow();
        } else {
            // The state here is STOPPING or QUERYING; START_AFTER is resolved by onQueryComplete,
            // onError or the stopPurchaseFlow command.
            state = PurchaseFlowState.START_AFTER;
            // started once the previous flow has stopped or its query has completed
            Log.i(PricingSdk.LOG_TAG, "Waiting for previous purchase flow to stop"
              + " paymentWallKey=" + paymentWallKey
              + ", paymentWallPackageId=" + paymentWallPackageId);
        }
    }

    final void startFlow() {
        Log.i(PricingSdk.LOG_TAG, "Starting purchase flow"
          + " paymentWallKey=" + paymentWallKey
          + ", paymentWallPackageId=" + paymentWallPackageId);
        state = PurchaseFlowState.STARTING;
        flowId = new MessageLifecycleId(UUID.randomUUID().toString());

        purchaseStarter.startPurchaseFlow(userId, paymentWallPackageId, paymentWallKey);
     }

    final void onPurchaseComplete(UserId userId, Purchase purchase)
    {
        PurchaseNotifier listener = listenerRegistry.getListener(userId);
        if (listener != null) {
            listener.notifyConsumed(purchase, userId);
        }
    }

    final void onPurchaseError(UserId userId, Purchase purchase, PurchaseError error)
    {
        PurchaseNotifier listener = listenerRegistry.getListener(userId);
        if (listener != null) {
            listener.notifyConsumedFailed(userId, purchase, error);
        }
    }

    /**
     * What an error means depends on the state: a queued start proceeds, a first start failure
     * retries with fallback, and a failure during purchase or validation resets to PURCHASE_READY.
     */
    final void onError(UserId userId,PurchaseError error) {
        switch(state) {
            case START_AFTER:
                startFlow();
                break;
            case STARTING:
                retryWithFallback();
                break;
            case STARTING_WITH_FALLBACK:
                // Second start failure: no further retry is made, and the listener is told that
                // purchases are unavailable.
                state = PurchaseFlowState.RETRY_READY;
                PurchaseNotifier listener = listenerRegistry.getListener(userId);
                if (listener != null) {
                    listener.notifyPurchasesUnavailable(error);
                }
                break;
            case STOPPED:
            case STOPPING:
                break;
            case PURCHASE_READY:
            case VALIDATE_READY:
            case RETRY_READY:
                // An error in these ready states throws.
                throw new RuntimeException("state=" + state.toString());
            case PURCHASING:
            case VALIDATING:
                // The purchase id is cleared and the flow returns to PURCHASE_READY, so the user
                // can try again after the reported error.
                purchaseId = null;
                state = PurchaseFlowState.PURCHASE_READY;
                listenerRegistry.reportError(userId, error);
                break;
            case QUERYING:
                // An error during a query is handled as if the query had completed.
                onQueryComplete();
                break;
            default:
                throw new RuntimeException("onError in state=" + state);
        }
    }

    final void onQueryComplete() {
        if (state == PurchaseFlowState.START_AFTER) {
            Log.i(PricingSdk.LOG_TAG, "Prime completed now starting");
            startFlow();
            return;
        }
        // Any state other than START_AFTER or QUERYING throws.
        if (state != PurchaseFlowState.QUERYING) {
            throw new RuntimeException("state=" + state.toString());
        }
        // The flow stays in STOPPING until the handler's stopPurchaseFlow command sets STOPPED or
        // restarts a queued flow.
        state = PurchaseFlowState.STOPPING;
        purchaseStarter.stopPurchaseFlow();
    }

    private void retryWithFallback() {

        state = PurchaseFlowState.STARTING_WITH_FALLBACK;
        // Only the package id is replaced, by the manager's initial package; the key stays the
        // same.
        paymentWallPackageId = PricingSdk.getInstance().getPaymentWallPackageManager().initialPackage.getPaymentWallPackageId();
        Log.i(PricingSdk.LOG_TAG, "retryWithFallback()"
          + " paymentWallKey=" + paymentWallKey
          + ", paymentWallPackageId=" + paymentWallPackageId);
        purchaseStarter.startPurchaseFlow(userId, paymentWallPackageId, paymentWallKey);
    }

    final void sendPaymentWallClosed() {
        PaymentWallClosedEventBuilder builder = new PaymentWallClosedEventBuilder();
        builder.withPayload(new PaymentWallCloseInfo(paymentWallPackageId, paymentWallKey));
        builder.withHeader(new SRMessageHeaderBuilder().withLifecycleId(flowId).withUserId(userId).build());
        // The event carries the current flowId and userId, so it belongs to the most recently
        // started flow.
        messageSender.enqueueOutgoing(builder);
    }

    /**
     * True in exactly the states where startPurchaseFlow accepts a new request.
     */
    final boolean isIdle() {
        return (state == PurchaseFlowState.STOPPING)||
          (state == PurchaseFlowState.STOPPED)||
          (state == PurchaseFlowState.QUERYING);
    }
}
