/*
 * Billing task that asks the bound service for the details of every payment wall, one
 * querySkuDetails call each. It decides from the results whether the purchase flow may continue:
 * only a full set of results hands QueryCompleteRunnable to the connection's unbindAfter.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.messages.payload.UserId;

import java.util.HashSet;
import java.util.Set;

final
class QuerySkuDetailsTask extends SkuDetailsTask {

    /**
     * Queried in the set's iteration order. An empty set yields no results, so only the
     * empty-result message is logged.
     */
    private final Set<PaymentWall> paymentWalls;

    QuerySkuDetailsTask(String packageName, Set<PaymentWall> paymentWalls, PurchaseFlowCallbacks listener, UserId userId) {
        super(packageName, listener, userId);
        this.paymentWalls = paymentWalls;
    }

    @Override
    public final void runWithService(BillingService service) {
        // A HashSet drops any result equal to one already added, so the count compares distinct
        // results against payment walls. A failed query returns null and is not counted.
        Set<PaymentWallDetails> successfulCalls = new HashSet<PaymentWallDetails>();
        for (PaymentWall paymentWall : paymentWalls) {
            PaymentWallDetails details = querySkuDetails(paymentWall, service);
            if (details != null) {
                successfulCalls.add(details);
            }
        }

        // The flow hears of completion only when the counts match. Empty or partial results are
        // only logged, and unbindAfter is not called.
        if (successfulCalls.isEmpty()) {
            Log.i(LOG_TAG, "Error occured getting SKU details");
        }
        else if (successfulCalls.size() != paymentWalls.size()) {
            Log.i(LOG_TAG, "Error occured getting SKU details. SKUs partially received");
        }
        else {
            listener.connection.unbindAfter(new QueryCompleteRunnable(listener));
        }
    }
    
}
