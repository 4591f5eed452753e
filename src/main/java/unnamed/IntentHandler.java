/*
 * Callback contract for code that consumes an Intent; MessageDispatcher implements it.
 */
package unnamed;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
