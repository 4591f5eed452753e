/*
 * Handles PricingService command intents, selecting the work by their "command" extra.
 * "deliveryComplete" queues removal of a delivered PurchaseId from the undelivered store.
 * "deliverAll" queues loading of the user's undelivered purchases, then opens a new billing
 * connection that restores unconsumed purchases. Any other value throws.
 */
package unnamed;

import android.content.Intent;

import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;

public final class PurchaseCommandHandler implements IntentHandler {

    final MessageDispatcher dispatcher;

    final UndeliveredPurchaseStore undeliveredStore;

    final DeliveryManager deliveryManager;

    private final BillingServiceBinder taskFactory;

    private final PurchaseValidator validation;

    private final String packageName;

    public PurchaseCommandHandler(MessageDispatcher dispatcher,
                                  UndeliveredPurchaseStore undeliveredStore,
                                  DeliveryManager deliveryManager,
                                  BillingServiceBinder taskFactory,
                                  PurchaseValidator validation,
                                  String packageName) {
        this.dispatcher = dispatcher;
        this.undeliveredStore = undeliveredStore;
        this.deliveryManager = deliveryManager;
        this.taskFactory = taskFactory;
        this.validation = validation;
        this.packageName = packageName;
    }

    @Override
    public final void handleIntent(Intent intent) {
        final String command = intent.getStringExtra("command");
        // If the "command" extra is missing, getStringExtra returns null and this call throws
        // NullPointerException.
        if (command.equals("deliveryComplete")) {
            final PurchaseId purchaseId = (PurchaseId) intent
                    .getSerializableExtra("purchaseId");
            dispatcher.executeIncoming(new RemoveDeliveredPurchaseRunnable(this, purchaseId));
        } else if (command.equals("deliverAll")) {
            final UserId userId = (UserId) intent
                    .getSerializableExtra("userId");
            dispatcher.executeIncoming(new LoadUndeliveredPurchasesRunnable(this, userId));
            // Each deliverAll builds a new connection. The task is given that same connection, so
            // it can unbind it through unbindAfter when it finishes.
            BillingServiceConnection connection = new BillingServiceConnection(taskFactory, dispatcher);

            UnconsumedPurchaseRestorer restorer = new UnconsumedPurchaseRestorer(packageName, null, userId, validation, dispatcher);

            connection.execute(new CheckUnconsumedPurchasesTask(connection, restorer));
        } else
            throw new RuntimeException("Unknown command: " + command);
    }

}
