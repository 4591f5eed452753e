/*
 * Both methods build an ACTION_PURCHASE_FLOW intent whose "command" extra chooses start or stop,
 * then hand it to startService. The start command also carries the user id and the payment wall
 * package id and key as extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;

/**
 * Sends purchase flow commands to the PricingService.
 */
public
final class PurchaseFlowLauncher {

    final Context context;

    public PurchaseFlowLauncher(Context context) {
        this.context = context;
    }

    final
    void startPurchaseFlow(UserId userId, String paymentWallPackageId, String paymentWallKey) {
        Intent command = PricingService.createIntent(context, PricingService.ACTION_PURCHASE_FLOW);
        command.putExtra("command", "startPurchaseFlow");
        command.putExtra("userId", userId);
        command.putExtra("paymentWallPackageId", paymentWallPackageId);
        command.putExtra("paymentWallKey", paymentWallKey);
        context.startService(command);
    }

    final
    void stopPurchaseFlow() {
        Intent command = PricingService.createIntent(context, PricingService.ACTION_PURCHASE_FLOW);
        command.putExtra("command", "stopPurchaseFlow");
        context.startService(command);
    }

}
