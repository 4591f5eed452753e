/*
 * Handles the consume-grant intent. It reads the user id from the intent and, on the scheduler,
 * marks that user's initial grant row as consumed in GrantStore. It logs a warning when the row
 * was not already marked redeemed.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.dormevo.messages.payload.UserId;

public final class ConsumedGrantHandler implements IntentHandler {
    private TaskScheduler scheduler;
    GrantStore store;

    public ConsumedGrantHandler(TaskScheduler scheduler, GrantStore store) {
        this.scheduler = scheduler;
        this.store = store;
    }

    @Override
    public final void handleIntent(Intent intent) {
        // Read on the calling thread and captured as final, so the posted runnable uses this
        // intent's value.
        final UserId userId = (UserId) intent.getSerializableExtra("userId");
        this.scheduler.post(new Runnable() {
            @Override
            public final void run() {
                Log.i(PricingSdk.LOG_TAG, "Consumed grant, userId= " + userId);
                if (!store.isFlagSet(userId, "redeemed")) {
                    Log.w(PricingSdk.LOG_TAG, "Grant consumed but unredeemed, userId=" + userId);
                }
                // Set even when the grant is unredeemed; that case only adds the warning above.
                store.setConsumed(userId, true);
            }
        });
    }
}
