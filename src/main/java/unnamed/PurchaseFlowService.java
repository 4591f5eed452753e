/*
 * Implements the public purchase API on top of one shared PurchaseFlow session. Calls that start,
 * retry, buy, validate, consume or stop are posted to the handler, where they either change the
 * session's state or start PricingService with a command Intent; the paymentwall and notify calls
 * instead run on the caller's thread and write the session directly. Every Intent carries a
 * "command" extra naming the operation, plus the ids that operation needs. The expected order is
 * that a paymentwall view call creates the flow id, notifyPurchaseStart or purchase reuses it,
 * handlePurchaseResult adds a purchase id, and stopPurchaseFlow clears them. Posted calls check
 * this instance's userId against the session's user and the session state before acting.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.PurchaseError;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseService;
import com.dormevo.api.SignedPaymentWall;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.EcosystemPaymentMethodViewedEventBuilder;
import com.dormevo.messages.event.builder.PaymentWallViewedEventBuilder;
import com.dormevo.messages.payload.PaymentWallViewInfo;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public final class PurchaseFlowService implements PurchaseService {
   /**
    * Runs every posted runnable; the runnables that call PricingSdk.checkMainThread need this
    * handler to deliver on the main thread.
    */
   private final Handler handler;
   /**
    * Flow state shared by every call here. Posted work is ordered by the handler queue, but the
    * unposted calls overwrite the same ids and user from whatever thread calls them.
    */
   final PurchaseFlow session;
   /**
    * The user this instance acts for; posted calls compare it with session.userId and refuse to
    * act when another user owns the flow.
    */
   final UserId userId;

   public PurchaseFlowService(Handler handler, PurchaseFlow session, UserId userId) {
      this.handler = handler;
      this.session = session;
      this.userId = userId;
   }

   @Override
   public final void startPurchaseFlow(final PaymentWallAd paymentWallAd) {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            session.startPurchaseFlow(userId, paymentWallAd, null);
         }
      });
   }

   @Override
   public final void startPurchaseFlow(final PaymentWallAd paymentWallAd, final String developerPayload) {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            session.startPurchaseFlow(userId, paymentWallAd, developerPayload);
         }
      });
   }

   @Override
   public final void consumePurchase(final Purchase purchase) {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            // The launcher's context starts the service with a "consumePurchase" command, and the
            // purchase and user travel as extras.
            PurchaseFlowLauncher starter = session.purchaseStarter;
            Intent intent = PricingService.createIntent(starter.context, PricingService.ACTION_PURCHASE_FLOW);
            intent.putExtra("command", "consumePurchase");
            intent.putExtra("purchase", purchase);
            intent.putExtra("userId", userId);
            starter.context.startService(intent);
         }
      });
   }

   @Override
   public final void consumeInvalidPurchase(final String googlePurchaseData, final String googleSignature) {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            // Takes the same route as consumePurchase, but passes the raw store purchase data and
            // signature instead of a Purchase object.
            PurchaseFlowLauncher starter = session.purchaseStarter;
            Intent intent = PricingService.createIntent(starter.context, PricingService.ACTION_PURCHASE_FLOW);
            intent.putExtra("command", "consumeInvalidPurchase");
            intent.putExtra("googlePurchaseData", googlePurchaseData);
            intent.putExtra("googleSignature", googleSignature);
            intent.putExtra("userId", userId);
            starter.context.startService(intent);
         }
      });
   }

   @Override
   public final Set<PaymentWallSlot> getPaymentWallSlots(final PaymentWallAd paymentWallAd, final String developerPayload) {
      // A fresh random lifecycle id marks a new flow; later notifyPurchaseStart and purchase calls
      // reuse it in their event headers and Intents.
      session.flowId = new MessageLifecycleId(UUID.randomUUID().toString());
      session.paymentWallPackageId = paymentWallAd.getPaymentWallPackageId();
      session.paymentWallKey = paymentWallAd.getPaymentWallKey();
      session.developerPayload = developerPayload;
      session.userId = userId;
      // The wall is looked up before the viewed event is sent, but its result is used only for the
      // return value.
      PaymentWall wall = PricingSdk.getInstance().getPaymentWallPackageManager().findPaymentWall(session.paymentWallPackageId, session.paymentWallKey);
      PaymentWallViewedEventBuilder builder = new PaymentWallViewedEventBuilder();
      builder.withPayload(new PaymentWallViewInfo(session.paymentWallPackageId, session.paymentWallKey, session.developerPayload));
      builder.withHeader(new SRMessageHeaderBuilder().withLifecycleId(session.flowId).withUserId(session.userId).build());
      // Sends the paymentwall-viewed event with the new flow id and this user;
      // notifyPaymentWallDisplayed sends the same event.
      session.messageSender.send(builder);
      return wall.getPaymentWallSlots();
   }

   @Override
   public final PaymentWallSlot[] getPaymentWallSlots(final PaymentWallAd paymentWallAd) {
      // Unlike the two-argument overload, this one keeps the current flowId and developerPayload
      // and sends no event.
      session.paymentWallPackageId = paymentWallAd.getPaymentWallPackageId();
      session.paymentWallKey = paymentWallAd.getPaymentWallKey();
      session.userId = userId;
      Set<PaymentWallSlot> slots = PricingSdk.getInstance().getPaymentWallPackageManager().findPaymentWall(session.paymentWallPackageId, session.paymentWallKey).getPaymentWallSlots();
      // Slots are placed by display position, so positions must be distinct and lie within
      // 0..size-1. Positions 2, 0, 1 give the array [pos0, pos1, pos2]. A repeated position
      // overwrites an entry and leaves a null gap, and a position at or beyond size throws
      // ArrayIndexOutOfBoundsException.
      PaymentWallSlot[] slotArray = new PaymentWallSlot[slots.size()];
      Iterator<PaymentWallSlot> iterator = slots.iterator();

      while(iterator.hasNext()) {
         PaymentWallSlot slot = iterator.next();
         slotArray[slot.getDisplayPosition()] = slot;
      }

      return slotArray;
   }

   @Override
   public final PaymentWallSlot getPurchasedSlot(final String sku) {
      // Reads the undelivered store without removing the row. It returns null when sku is null,
      // when no store is set, when no row matches, or when the row fails to parse.
      if(sku != null && session.undeliveredStore != null) {
         PurchaseRecord record = session.undeliveredStore.findDetails(sku);
         if(record != null) {
            return record.slot;
         }
      }
      return null;
   }

   @Override
   public final void notifyPaymentWallDisplayed(final PaymentWallAd paymentWallAd, final String developerPayload) {
      // Does the same view bookkeeping as getPaymentWallSlots(ad, payload) without looking up the
      // wall: it makes a new flow id, records the ad and payload, and sends the viewed event.
      session.flowId = new MessageLifecycleId(UUID.randomUUID().toString());
      session.paymentWallPackageId = paymentWallAd.getPaymentWallPackageId();
      session.paymentWallKey = paymentWallAd.getPaymentWallKey();
      session.developerPayload = developerPayload;
      session.userId = userId;
      PaymentWallViewedEventBuilder builder = new PaymentWallViewedEventBuilder();
      builder.withPayload(new PaymentWallViewInfo(session.paymentWallPackageId, session.paymentWallKey, session.developerPayload));
      builder.withHeader(new SRMessageHeaderBuilder().withLifecycleId(session.flowId).withUserId(session.userId).build());
      session.messageSender.send(builder);
   }

   @Override
   public final SignedPaymentWall notifyPurchaseStart(final String sku, final PaymentWallAd paymentWallAd) {
      // Runs on the caller's thread and keeps session.flowId, so it belongs after a view call in
      // the same flow.
      session.paymentWallPackageId = paymentWallAd.getPaymentWallPackageId();
      session.paymentWallKey = paymentWallAd.getPaymentWallKey();
      session.userId = userId;
      EcosystemPaymentMethodViewedEventBuilder builder = new EcosystemPaymentMethodViewedEventBuilder().withPayload(session.paymentWallPackageId);
      builder.withHeader(new SRMessageHeaderBuilder().withLifecycleId(session.flowId).withUserId(userId).build());
      session.messageSender.send(builder);
      PaymentWall wall = PricingSdk.getInstance().getPaymentWallPackageManager().findPaymentWall(session.paymentWallPackageId, session.paymentWallKey);
      Iterator<PaymentWallSlot> iterator = wall.getPaymentWallSlots().iterator();

      PaymentWallSlot slot;
      // Searches linearly for the first slot whose catalog SKU matches while ignoring case. For
      // sku "gems_100", a slot with "GEMS_100" matches; with no match, slot stays null and is
      // still sent.
      while(true) {
         if(iterator.hasNext()) {
            PaymentWallSlot paymentWallSlot = iterator.next();
            if(!paymentWallSlot.getMarketCatalogEntry().getSku().equalsIgnoreCase(sku)) {
               continue;
            }

            slot = paymentWallSlot;
            break;
         }

         slot = null;
         break;
      }

      PurchaseFlowLauncher starter = session.purchaseStarter;
      MessageLifecycleId flowId = session.flowId;
      String paymentWallPackageId = session.paymentWallPackageId;
      String paymentWallKey = session.paymentWallKey;
      Intent intent = PricingService.createIntent(starter.context, PricingService.ACTION_PURCHASE_FLOW);
      intent.putExtra("command", "persistSkuDetails");
      intent.putExtra("sku", sku);
      intent.putExtra("slot", slot);
      // The explicit null means the service receives no details, and the cast selects the
      // Serializable overload of putExtra, since a bare null would be ambiguous.
      intent.putExtra("skuDetails", (Serializable)null);
      intent.putExtra("flowId", flowId);
      intent.putExtra("paymentWallPackageId", paymentWallPackageId);
      intent.putExtra("paymentWallKey", paymentWallKey);
      starter.context.startService(intent);
      // Returns the wall's signed JSON and signature as held by the package manager's wall.
      return new SignedPaymentWall(wall.getSignedJson(), wall.getSignature());
   }

   @Override
   public final void notifyPurchaseSuccess(final String productId, final String currencyCode, final long priceAmount, final String googlePurchaseData, final String signature) {
      // Not posted: it builds and sends the Intent on the caller's thread and uses no flow state
      // apart from the launcher.
      PurchaseFlowLauncher starter = session.purchaseStarter;
      Intent intent = PricingService.createIntent(starter.context, PricingService.ACTION_PURCHASE_FLOW);
      intent.putExtra("command", "notifyPurchaseSuccess");
      intent.putExtra("userId", userId);
      intent.putExtra("sku", productId);
      intent.putExtra("priceCurrencyCode", currencyCode);
      // The long amount travels under the key priceAmountMicros.
      intent.putExtra("priceAmountMicros", priceAmount);
      intent.putExtra("googlePurchaseData", googlePurchaseData);
      intent.putExtra("signature", signature);
      starter.context.startService(intent);
   }

   @Override
   public final void notifyPurchaseAborted(final String productId) {
   }

   @Override
   public final void notifyPaymentWallClosed() {
      // Delegates to the session and, unlike stopPurchaseFlow, changes no state or ids.
      session.sendPaymentWallClosed();
   }

   @Override
   public final void retryPurchaseFlow() {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            // Acts only when the session belongs to this user and is in RETRY_READY. It then moves
            // to STARTING before asking the launcher to start again with the stored package id and
            // key.
            PricingSdk.checkMainThread();
            if(!userId.equals(session.userId)) {
               Log.w(PricingSdk.LOG_TAG, "retryPurchaseFlow() called with wrong UserId=" + userId + ", current UserId=" + session.userId);
            } else if(session.state != PurchaseFlowState.RETRY_READY) {
               Log.w(PricingSdk.LOG_TAG, "retryPurchaseFlow() called in invalid state: " + session.state.toString());
            } else {
               session.state = PurchaseFlowState.STARTING;
               session.purchaseStarter.startPurchaseFlow(userId, session.paymentWallPackageId, session.paymentWallKey);
            }
         }
      });
   }

   @Override
   public final void purchase(final Activity activity, final PaymentWallSlot paymentWallSlot, final int requestCode, final String developerPayload) {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            // Both rejections report ERROR_PURCHASE_NOT_STARTED to listeners. On success, the
            // activity and request code are kept on the session, and the state becomes PURCHASING
            // before the service is told.
            PricingSdk.checkMainThread();
            if(!userId.equals(session.userId)) {
               Log.w(PricingSdk.LOG_TAG, "purchase() called with wrong UserId=" + userId + ", current UserId=" + session.userId);
               session.listenerRegistry.reportError(userId, PurchaseError.ERROR_PURCHASE_NOT_STARTED);
            } else if(session.state != PurchaseFlowState.PURCHASE_READY) {
               Log.w(PricingSdk.LOG_TAG, "purchase() called in invalid state: " + session.state.toString());
               session.listenerRegistry.reportError(userId, PurchaseError.ERROR_PURCHASE_NOT_STARTED);
            } else {
               session.activity = activity;
               session.requestCode = requestCode;
               session.state = PurchaseFlowState.PURCHASING;
               // Store product details for the chosen slot come from the details loaded for this
               // flow and go to the service together with the slot.
               GooglePlayProductDetails details = session.paymentWallDetails.getPlayDetails(paymentWallSlot);
               PurchaseFlowLauncher starter = session.purchaseStarter;
               MessageLifecycleId flowId = session.flowId;
               String paymentWallPackageId = session.paymentWallPackageId;
               String paymentWallKey = session.paymentWallKey;
               Intent intent = PricingService.createIntent(starter.context, PricingService.ACTION_PURCHASE_FLOW);
               intent.putExtra("command", "purchase");
               intent.putExtra("userId", userId);
               intent.putExtra("slot", paymentWallSlot);
               intent.putExtra("skuDetails", details);
               intent.putExtra("flowId", flowId);
               intent.putExtra("paymentWallPackageId", paymentWallPackageId);
               intent.putExtra("paymentWallKey", paymentWallKey);
               intent.putExtra("developerPayload", developerPayload);
               starter.context.startService(intent);
               // This event is sent after the service start and carries the same flow id as the
               // Intent.
               EcosystemPaymentMethodViewedEventBuilder builder = new EcosystemPaymentMethodViewedEventBuilder().withPayload(session.paymentWallPackageId);
               builder.withHeader(new SRMessageHeaderBuilder().withLifecycleId(session.flowId).withUserId(session.userId).build());
               session.messageSender.send(builder);
            }
         }
      });
   }

   @Override
   public final void handlePurchaseResult(final int resultCode, final Intent intent) {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            PricingSdk.checkMainThread();
            if(!userId.equals(session.userId)) {
               Log.w(PricingSdk.LOG_TAG, "handlePurchaseResult() called with wrong UserId=" + userId + ", current UserId=" + session.userId);
            } else if(session.state != PurchaseFlowState.VALIDATE_READY) {
               // A result in any other state is ignored.
            } else {
               // Each accepted result gets its own random purchase id, which goes to the service
               // with the result.
               session.purchaseId = new PurchaseId(UUID.randomUUID().toString());
               session.state = PurchaseFlowState.VALIDATING;
               PurchaseFlowLauncher starter = session.purchaseStarter;
               String paymentWallPackageId = session.paymentWallPackageId;
               PurchaseId purchaseId = session.purchaseId;
               String paymentWallKey = session.paymentWallKey;
               Intent serviceIntent = PricingService.createIntent(starter.context, PricingService.ACTION_PURCHASE_FLOW);
               serviceIntent.putExtra("command", "handlePurchaseResult");
               serviceIntent.putExtra("userId", userId);
               serviceIntent.putExtra("resultCode", resultCode);
               serviceIntent.putExtra("purchaseId", purchaseId);
               // The result's extras are merged after userId, resultCode and purchaseId, so a
               // same-named extra in the result replaces them. The package id and key are put
               // afterwards, so they win over any in the result.
               if (intent != null) {
                  serviceIntent.putExtras(intent);
               }
               serviceIntent.putExtra("paymentWallPackageId", paymentWallPackageId);
               serviceIntent.putExtra("paymentWallKey", paymentWallKey);
               starter.context.startService(serviceIntent);
            }
         }
      });
   }

   @Override
   public final void stopPurchaseFlow() {
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            // Refuses when the session is idle or another user owns the flow. Otherwise it reports
            // the wall closed while the session still holds this flow's ids, clears the flow
            // fields, enters STOPPING and asks the launcher to stop.
            PricingSdk.checkMainThread();
            Log.i(PricingSdk.LOG_TAG, "Stopping purchase flow paymentWallKey=" + session.paymentWallKey + ", paymentWallPackageId=" + session.paymentWallPackageId);
            if(session.isIdle()) {
               Log.w(PricingSdk.LOG_TAG, "stopPurchaseFlow() while not started");
            } else if(!session.userId.equals(userId)) {
               Log.w(PricingSdk.LOG_TAG, "stopPurchaseFlow() when purchase flow started for another PricingSession");
            } else {
               session.sendPaymentWallClosed();
               session.activity = null;
               session.paymentWallPackageId = null;
               session.paymentWallDetails = null;
               session.userId = null;
               session.flowId = null;
               session.purchaseId = null;
               session.state = PurchaseFlowState.STOPPING;
               session.purchaseStarter.stopPurchaseFlow();
            }
         }
      });
   }

   /**
    * Reads the state directly on the caller's thread, not through the handler, so it can miss a
    * transition whose runnable is still queued.
    */
   public final boolean isValidateReady() {
      return this.session.state == PurchaseFlowState.VALIDATE_READY;
   }
}
