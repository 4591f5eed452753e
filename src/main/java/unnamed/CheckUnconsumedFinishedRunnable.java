/*
 * Runnable that holds the CheckUnconsumedPurchasesTask it was created for and changes no state
 * when run.
 */
package unnamed;

import static unnamed.PricingSdk.LOG_TAG;

import android.util.Log;

final
class CheckUnconsumedFinishedRunnable implements Runnable {

    final CheckUnconsumedPurchasesTask task;

    CheckUnconsumedFinishedRunnable(CheckUnconsumedPurchasesTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // This is the callback given to unbindAfter, and all it does is log completion.
        Log.i(LOG_TAG, "CheckUnconsumedPurchasesTask finished");
    }
}
