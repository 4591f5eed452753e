/*
 * Binds a caller-supplied ServiceConnection to the in-app billing service, after asking the
 * PackageManager whether any service answers the billing intent. If none does, it logs a warning
 * and throws BillingUnavailableException instead of binding. unbindBillingService releases a
 * connection, so callers pass the same connection object to the bind and the unbind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public final class BillingServiceBinder {
    private final Context context;

    public BillingServiceBinder(Context context) {
        this.context = context;
    }

    public void bindBillingService(ServiceConnection billingIntentConnection) {
        boolean billingServicesAvailable = true;
        // Flags 0 adds no extra match filtering, and a null result is handled the same way as an
        // empty list.
        List<ResolveInfo> billingServices = context.getPackageManager()
                .queryIntentServices(billingIntent(), 0);
        if (billingServices == null || billingServices.isEmpty()) {
            billingServicesAvailable = false;
            Log.w(PricingSdk.LOG_TAG, "No matching services for InAppBillingService");
        }

        if (!billingServicesAvailable) {
            throw new BillingUnavailableException();
        } else {
            context.bindService(billingIntent(), billingIntentConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Each call builds a fresh intent, so the query and the bind use the same action and package.
     */
    private static Intent billingIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }

    public void unbindBillingService(ServiceConnection billingIntentConnection) {
        context.unbindService(billingIntentConnection);
    }
}
