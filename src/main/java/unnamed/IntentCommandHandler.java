/*
 * Dispatches commands carried in Intents to the purchase machinery. Each branch reads its own
 * extras, and most branches build a new BillingServiceConnection plus a PurchaseFlowCallbacks
 * around the shared PurchaseFlow, then hand one billing task to that connection to run. Payment
 * walls are resolved from a package id and key through the SDK's payment wall package manager. The
 * shared PurchaseStore links two commands that must come in order: "persistSkuDetails" saves
 * details under a sku, and a later "notifyPurchaseSuccess" for the same sku reads them to build a
 * validation command, then takes them out. The "stopPurchaseFlow" branch changes the flow's state
 * directly instead of running a billing task.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.builder.ValidateGooglePlayPurchaseCommandBuilder;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.UserId;

import java.util.Set;
import java.util.UUID;

/**
 * IntentCommandHandler handles Intents that come to the PurchaseService
 * for command dispatching.
 */
public final class IntentCommandHandler implements IntentHandler
{
    /**
     * Shared flow object: it goes into every PurchaseFlowCallbacks built here, and the
     * stopPurchaseFlow branch reads and sets its state directly.
     */
    private final PurchaseFlow purchaseFlow;
    private final BillingServiceBinder billing;
    /**
     * Passed as the first argument to every billing task; SkuDetailsCallback receives it under the
     * parameter name packageName.
     */
    private final String callerId;
    /**
     * Holds SKU details between persistSkuDetails and notifyPurchaseSuccess, and is also handed to
     * the buy and consume tasks.
     */
    private final PurchaseStore undeliveredStore;

    private final PurchaseValidator purchaseValidator;
    private final PaymentWallPackageManager paymentWallRepository;
    private final MessageDispatcher messageSender;

    public IntentCommandHandler(PurchaseFlow purchaseFlow, PurchaseValidator purchaseValidator, PurchaseStore undeliveredStore, BillingServiceBinder billing, String callerId, MessageDispatcher messageSender)
    {
        // Taken from the PricingSdk singleton rather than injected, so the SDK instance must exist
        // before this handler is constructed.
        paymentWallRepository = PricingSdk.getInstance().getPaymentWallPackageManager();
        this.purchaseFlow = purchaseFlow;
        this.purchaseValidator = purchaseValidator;
        this.undeliveredStore = undeliveredStore;
        this.billing = billing;
        this.callerId = callerId;
        this.messageSender = messageSender;
    }
    /**
    Handles the command named in the intent's "command" extra.
     */
    @Override
    public final void handleIntent(Intent intent) {
        // The command string picks exactly one branch; a value that matches none reaches the final
        // else and throws.
        String command = intent.getStringExtra("command");

        if (command.equals("querySkuDetails")) {
            // query the Google SKU details for the package's payment walls
            String paymentWallPackageId = intent.getStringExtra("paymentWallPackageId");
            // The whole set of walls for the package goes to QuerySkuDetailsTask in a single task.
            Set<PaymentWall> walls = paymentWallRepository.getPaymentWallsForPackage(paymentWallPackageId);
            final UserId userId = (UserId)intent.getSerializableExtra("userId");
            // Each command gets its own connection, and the callbacks are bound to that same
            // connection so results are posted back through it.
            final BillingServiceConnection connection = new BillingServiceConnection(billing, messageSender);
            final PurchaseFlowCallbacks purchaseFlowCallback = new PurchaseFlowCallbacks(purchaseFlow, connection);
            connection.execute(new QuerySkuDetailsTask(callerId, walls, purchaseFlowCallback, userId));

        } else if(command.equals("startPurchaseFlow")) {
            // look up the correct PaymentWall by paymentWallPackageId and Key
            String paymentWallPackageId = intent.getStringExtra("paymentWallPackageId");
            String paymentWallKey = intent.getStringExtra("paymentWallKey");
            UserId userId = (UserId)intent.getSerializableExtra("userId");
            // The package id is checked before the key; a missing extra is logged and the command
            // is dropped without touching billing.
            if (paymentWallPackageId == null) {
                Log.e(PricingSdk.LOG_TAG, "Error: paymentWallPackageId is null. Unable to start purchase flow");
            } else if (paymentWallKey == null) {
                Log.e(PricingSdk.LOG_TAG, "Error: paymentWallKey is null. Unable to start purchase flow");
            } else {
                PaymentWall paymentWall = paymentWallRepository.findPaymentWall(paymentWallPackageId, paymentWallKey);
                if(paymentWall == null) {
                    Log.e(PricingSdk.LOG_TAG, "PaymentWall is null as specified in Intent: paymentWallPackageId: " + paymentWallPackageId + " Key: " + paymentWallKey);
                } else {
                    // Contact Google billing to get the SKU details
                    final BillingServiceConnection connection = new BillingServiceConnection(billing, messageSender);
                    final PurchaseFlowCallbacks purchaseFlowCallback = new PurchaseFlowCallbacks(purchaseFlow, connection);
                    final String paymentWallId = paymentWall.getPaymentWallId();
                    // The restorer gets the wall's id, the user and the validator;
                    // SkuDetailsCallback runs it only after the wall's SKU details were fetched.
                    UnconsumedPurchaseRestorer unconsumedRestorer = new UnconsumedPurchaseRestorer(callerId, paymentWallId, userId, purchaseValidator, messageSender);
                    connection.execute(new SkuDetailsCallback(callerId, paymentWall, unconsumedRestorer, purchaseFlowCallback, userId));
                }
            }
        } else if(command.equals("purchase")) {
            // starts the purchase of the slot's SKU
            PaymentWallSlot slot = (PaymentWallSlot)intent.getSerializableExtra("slot");
            GooglePlayProductDetails skuDetails = (GooglePlayProductDetails)intent.getSerializableExtra("skuDetails");
            MessageLifecycleId flowId = (MessageLifecycleId)intent.getSerializableExtra("flowId");
            String paymentWallPackageId = intent.getStringExtra("paymentWallPackageId");
            String paymentWallKey = intent.getStringExtra("paymentWallKey");
            // Only the wall's id, not the PaymentWall object, is passed on to the buy task.
            String paymentWallId = paymentWallRepository.findPaymentWall(paymentWallPackageId, paymentWallKey).getPaymentWallId();
            String developerPayload = intent.getStringExtra("developerPayload");
            UserId userId = (UserId)intent.getSerializableExtra("userId");
            final BillingServiceConnection connection = new BillingServiceConnection(billing, messageSender);
            final PurchaseFlowCallbacks purchaseFlowCallback = new PurchaseFlowCallbacks(purchaseFlow, connection);

            // The buy task receives undeliveredStore along with the slot, SKU details and flow id
            // read from the intent.
            connection.execute(new BuyIntentTask(callerId, slot, skuDetails, flowId, paymentWallId, developerPayload, undeliveredStore, purchaseFlowCallback, userId));
        } else if(command.equals("handlePurchaseResult")) {
            // handles the purchase result Intent and delivers either a failure or a success
            int resultCode = intent.getIntExtra("resultCode", 0);
            String paymentWallPackageId = intent.getStringExtra("paymentWallPackageId");
            String paymentWallKey = intent.getStringExtra("paymentWallKey");
            UserId userId = (UserId)intent.getSerializableExtra("userId");
            PurchaseId purchaseId = (PurchaseId)intent.getSerializableExtra("purchaseId");
            PaymentWall paymentWall = paymentWallRepository.findPaymentWall(paymentWallPackageId, paymentWallKey);
            if(paymentWall == null) {
                Log.e(PricingSdk.LOG_TAG, "PaymentWall is null when handling purchase result. PackageId: " + paymentWallPackageId + " Key: " + paymentWallKey);
            } else {
                String paymentWallId = paymentWall.getPaymentWallId();
                final BillingServiceConnection connection = new BillingServiceConnection(billing, messageSender);
                final PurchaseFlowCallbacks purchaseFlowCallback = new PurchaseFlowCallbacks(purchaseFlow, connection);
                // The whole incoming intent is passed as the result intent, so
                // PurchaseResultCallback reads RESPONSE_CODE, INAPP_PURCHASE_DATA and
                // INAPP_DATA_SIGNATURE from these same extras.
                connection.execute(new PurchaseResultCallback(callerId, paymentWallId, resultCode, intent, userId, purchaseId, purchaseValidator, purchaseFlow, messageSender, purchaseFlowCallback));
            }
        } else if(command.equals("stopPurchaseFlow")) {
            // Only two states are accepted: START_AFTER restarts the flow, because a new purchase
            // was queued while the old one was stopping. STOPPING finishes as STOPPED.
            PurchaseFlow flow = purchaseFlow;
            if (flow.state == PurchaseFlowState.START_AFTER) {
                Log.i(PricingSdk.LOG_TAG, "Stopped, now restarting");
                flow.startFlow();
                return;
            } else if (flow.state != PurchaseFlowState.STOPPING) {
                // Any state other than START_AFTER or STOPPING ends here with an exception naming
                // the state.
                throw new RuntimeException("state=" + flow.state.toString());
            }
            flow.state = PurchaseFlowState.STOPPED;
        } else if(command.equals("consumePurchase")) {
            // consumes a delivered purchase
            Purchase purchase = (Purchase)intent.getSerializableExtra("purchase");
            UserId userId = (UserId)intent.getSerializableExtra("userId");
            final BillingServiceConnection connection = new BillingServiceConnection(billing, messageSender);
            final PurchaseFlowCallbacks purchaseFlowCallback = new PurchaseFlowCallbacks(purchaseFlow, connection);
            // The connection is passed both directly and inside the callbacks object.
            connection.execute(new ConsumePurchaseTask(callerId, purchase, userId, purchaseFlow, undeliveredStore, connection, purchaseFlowCallback));
        } else if(command.equals("consumeInvalidPurchase")) {
            // consumes a purchase that is not valid
            String purchaseData = (String)intent.getSerializableExtra("googlePurchaseData");
            String signature = (String)intent.getSerializableExtra("googleSignature");
            UserId userId = (UserId)intent.getSerializableExtra("userId");
            final BillingServiceConnection connection = new BillingServiceConnection(billing, messageSender);
            final PurchaseFlowCallbacks purchaseFlowCallback = new PurchaseFlowCallbacks(purchaseFlow, connection);
            connection.execute(new ConsumeInvalidPurchaseTask(callerId, purchaseData, signature, undeliveredStore, userId, connection, purchaseFlow));
        } else if(command.equals("persistSkuDetails")) {
            // take the details out of the intent
            String skuId = intent.getStringExtra("sku");
            PaymentWallSlot slot = (PaymentWallSlot)intent.getSerializableExtra("slot");
            GooglePlayProductDetails skuDetails = (GooglePlayProductDetails)intent.getSerializableExtra("skuDetails");
            MessageLifecycleId flowId = (MessageLifecycleId)intent.getSerializableExtra("flowId");
            String paymentWallPackageId = intent.getStringExtra("paymentWallPackageId");
            String paymentWallKey = intent.getStringExtra("paymentWallKey");
            String paymentWallId = paymentWallRepository.findPaymentWall(paymentWallPackageId, paymentWallKey).getPaymentWallId();
            // Persist skuDetails to database for later construction of validate command
            undeliveredStore.persistDetails(skuId, flowId, paymentWallId, slot, skuDetails);
        } else if(command.equals("notifyPurchaseSuccess")) {
            String skuId = intent.getStringExtra("sku");
            String priceCurrencyCode = intent.getStringExtra("priceCurrencyCode");
            // Defaults to 0 when absent; the value is in micros, so a price of 0.99 arrives as
            // 990000.
            Long priceAmountMicros = intent.getLongExtra("priceAmountMicros", 0);
            String googlePurchaseData = intent.getStringExtra("googlePurchaseData");
            String signature = intent.getStringExtra("signature");
            UserId userId = (UserId)intent.getSerializableExtra("userId");
            // If persistSkuDetails never ran for this sku, the record is null and nothing is sent.
            PurchaseRecord record = undeliveredStore.findDetails(skuId);
            if (record == null) {
                Log.e(PricingSdk.LOG_TAG, "No purchase details found for sku: " + skuId);
            } else {
                // Only the sku, currency code and micros amount are filled in; the other detail
                // fields are null.
                GooglePlayProductDetails skuDetails = new GooglePlayProductDetails(skuId, null, null, null, null, priceCurrencyCode, priceAmountMicros);
                GooglePurchasePayload payload = new GooglePurchasePayload(record.paymentWallId, skuDetails, record.slot, googlePurchaseData, signature, null);
                ValidateGooglePlayPurchaseCommandBuilder builder = new ValidateGooglePlayPurchaseCommandBuilder();
                builder.withPayload(payload);
                // Every notification gets a fresh random message id.
                builder.withId(new MessageId(UUID.randomUUID().toString()));
                // The lifecycle id comes from the stored record, not from the flow's current id,
                // so validation is tied to the flow that persisted the details.
                builder.withHeader(new SRMessageHeaderBuilder().withLifecycleId(record.flowId).withUserId(userId).build());
                messageSender.enqueueOutgoing(builder);
                // The details are taken out of the store only after the command has been enqueued.
                undeliveredStore.takeDetails(skuId);
            }
        } else {
            // An unknown command throws, with its name in the message.
            throw new RuntimeException("Unrecognized Intent command=" + command);
        }
    }
}
