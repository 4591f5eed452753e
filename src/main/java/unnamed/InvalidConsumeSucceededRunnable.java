/*
 * Queued job that tells the task's session that a consume of an invalid purchase finished for one
 * user. Completion is reported with no purchase attached.
 */
package unnamed;

import com.dormevo.api.Purchase;
import com.dormevo.messages.payload.UserId;

final
class InvalidConsumeSucceededRunnable implements Runnable {

    /**
     * Only its session field is read.
     */
    final ConsumeInvalidPurchaseTask task;

    final UserId userId;

    InvalidConsumeSucceededRunnable(
            ConsumeInvalidPurchaseTask task, UserId userId
    ) {
        this.task = task;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // Success carries a null Purchase. The cast picks the Purchase overload of
        // onPurchaseComplete.
        task.session.onPurchaseComplete(userId, (Purchase) null);
    }
}
