/*
 * Acts as the Android entry point for message, purchase, delivery and grant intents. onCreate
 * builds the stores over the SDK's single database and creates one PurchaseValidator and one
 * GrantRedeemer. It passes them to the handlers that need them, fills the action-to-handler map
 * and registers the incoming handlers on the dispatcher. onStartCommand then routes each intent by
 * its action. Stores, validator and dispatcher are shared between handlers, so all of them see the
 * same purchase and grant records.
 */
package com.dormevo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import unnamed.BillingServiceBinder;
import unnamed.ConsumedGrantHandler;
import unnamed.GrantHandler;
import unnamed.GrantRedeemer;
import unnamed.GrantStore;
import unnamed.IntentCommandHandler;
import unnamed.IntentHandler;
import unnamed.MessageDispatcher;
import unnamed.PricingSdk;
import unnamed.PurchaseCommandHandler;
import unnamed.PurchaseInvalidatedHandler;
import unnamed.PurchaseStore;
import unnamed.PurchaseValidatedHandler;
import unnamed.PurchaseValidator;
import unnamed.UndeliveredPurchaseStore;

/**
 * The SDK's Android service. On create it builds the intent handlers over the PricingSdk instance;
 * each start command is handed to the handler registered for the intent's action.
 */
public class PricingService extends Service {

    /** Intents carrying a "MESSAGE" builder, for MessageDispatcher. */
    public static final String ACTION_MESSAGE = "com.dormevo.service.MESSAGE";

    /** Purchase-flow commands, for IntentCommandHandler. */
    public static final String ACTION_PURCHASE_FLOW = "com.dormevo.service.PURCHASE_FLOW";

    /** Delivery commands (deliveryComplete, deliverAll), for PurchaseCommandHandler. */
    public static final String ACTION_DELIVERY = "com.dormevo.service.DELIVERY";

    /** Grant requests, for GrantRedeemer. */
    public static final String ACTION_REQUEST_GRANT = "com.dormevo.service.REQUEST_GRANT";

    /** Consumed grants, for ConsumedGrantHandler. */
    public static final String ACTION_CONSUME_GRANT = "com.dormevo.service.CONSUME_GRANT";

    /**
     * Keyed by action string. It is filled once in onCreate, which Android runs before any
     * onStartCommand, and both run on the main thread.
     */
    private final Map<String, IntentHandler> handlers = new HashMap<String, IntentHandler>();

    /**
     * Returns an explicit intent for this service with the given action.
     */
    public static Intent createIntent(Context context, String action) {
        // Naming the class makes the intent explicit, so it reaches only this service. The action
        // picks the handler.
        Intent intent = new Intent(context, PricingService.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * PricingSdk.start has built the instance before it starts this service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PricingSdk sdk = PricingSdk.getInstance();
        SQLiteOpenHelper database = sdk.getDatabase();
        MessageDispatcher dispatcher = sdk.getMessageDispatcher();
        // The app's package name is the caller id for Google Play billing.
        String callerId = getPackageName();
        BillingServiceBinder billing = PricingSdk.createBillingHelper(this);

        // Both stores use the SDK database. The same instances go to the validator and the command
        // handlers, so they share one set of records.
        PurchaseStore purchaseStore = new PurchaseStore(database);
        UndeliveredPurchaseStore undeliveredStore = new UndeliveredPurchaseStore(database);
        PurchaseValidator validator = new PurchaseValidator(
                sdk.getPurchaseFlow(), purchaseStore, undeliveredStore, sdk.getWalletManager(), dispatcher);
        GrantStore grantStore = new GrantStore(database);
        // The redeemer receives the config's fallback grant and the SDK timeout. It handles
        // grant-request intents and is also the target of GrantHandler below.
        GrantRedeemer grantRedeemer = new GrantRedeemer(
                sdk.getSessionManager(), dispatcher, grantStore, sdk.getConfig().getFallbackGrant(),
                PricingSdk.getTimeoutMillis());

        // The dispatcher is itself an IntentHandler and takes message intents directly.
        handlers.put(ACTION_MESSAGE, dispatcher);
        handlers.put(ACTION_PURCHASE_FLOW, new IntentCommandHandler(
                sdk.getPurchaseFlow(), validator, purchaseStore, billing, callerId, dispatcher));
        handlers.put(ACTION_DELIVERY, new PurchaseCommandHandler(
                dispatcher, undeliveredStore, sdk.getDeliveryManager(), billing, validator, callerId));
        handlers.put(ACTION_REQUEST_GRANT, grantRedeemer);
        handlers.put(ACTION_CONSUME_GRANT, new ConsumedGrantHandler(dispatcher, grantStore));

        // The server's answers that nothing else registers for.
        dispatcher.addIncomingHandler(new PurchaseValidatedHandler(validator));
        dispatcher.addIncomingHandler(new PurchaseInvalidatedHandler(validator));
        dispatcher.addIncomingHandler(new GrantHandler(grantRedeemer));
    }

    /**
     * An intent without an action (the one PricingSdk.start sends) only starts the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under START_STICKY, Android can restart the service with a null intent. Null intents and
        // intents without an action both fall through to the return.
        if (intent != null && intent.getAction() != null) {
            IntentHandler handler = handlers.get(intent.getAction());
            // Actions with no registered handler are ignored.
            if (handler != null) {
                handler.handleIntent(intent);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. All work arrives as start intents built by
        // createIntent.
        return null;
    }
}
