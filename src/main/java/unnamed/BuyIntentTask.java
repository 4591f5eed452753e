/*
 * Requests a purchase intent for one payment wall slot's SKU and passes the result to
 * PurchaseFlowCallbacks. runWithService first stores the slot, flow and product details under the
 * SKU through PurchaseStore. It then calls getBuyIntent with API version 3 and type "inapp" and
 * normalises the response code. On success it queues reportPurchaseIntent on the callbacks'
 * billing connection; otherwise it reports an error.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.PurchaseError;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.payload.UserId;

final class BuyIntentTask implements BillingTask
{
	private final String packageName;
	private final PaymentWallSlot slot;
	private final GooglePlayProductDetails productDetails;
	private final MessageLifecycleId lifecycleId;
	private final String flowId;
	private final String developerPayload;
	private final PurchaseStore tracker;
	private final PurchaseFlowCallbacks callbacks;
	private final UserId userId;

	BuyIntentTask(final String packageName, final PaymentWallSlot slot,
				  final GooglePlayProductDetails productDetails,
				  final MessageLifecycleId lifecycleId, final String flowId,
				  final String developerPayload, final PurchaseStore tracker,
				  final PurchaseFlowCallbacks callbacks, final UserId userId)
	{
		this.packageName = packageName;
		this.slot = slot;
		this.productDetails = productDetails;
		this.lifecycleId = lifecycleId;
		this.flowId = flowId;
		this.developerPayload = developerPayload;
		this.tracker = tracker;
		this.callbacks = callbacks;
		this.userId = userId;
	}

	@Override
	public final void runWithService(final BillingService service)
	{
		try
		{
			final String sku = slot.getMarketCatalogEntry().getSku();
			// The details are stored before the request, so they are kept even when the request
			// then fails.
			tracker.persistDetails(sku, this.lifecycleId, this.flowId, this.slot, this.productDetails);

			final Bundle bundle = service.getBuyIntent(3, packageName, sku, "inapp",
					developerPayload);
			// RESPONSE_CODE may be missing, Integer or Long. A missing code counts as success (0)
			// and a Long is narrowed to int. Any other type becomes -1, which takes the generic
			// failure branch.
			final Object responseCodeObj = bundle.get("RESPONSE_CODE");
			final int responseCode;
			if (responseCodeObj == null)
			{
				responseCode = 0;
			}
			else if (responseCodeObj instanceof Integer)
			{
				responseCode = (Integer) responseCodeObj;
			}
			else if (responseCodeObj instanceof Long)
			{
				responseCode = (int) ((Long) responseCodeObj).longValue();
			}
			else
			{
				responseCode = -1;
			}

			if (responseCode == 0)
			{
				// Success
				final PendingIntent purchaseIntent = bundle.getParcelable("BUY_INTENT");
				// The success callback is queued on the billing connection; the errors below are
				// reported directly.
				callbacks.connection.enqueue(new Runnable()
				{
					@Override
					public final void run()
					{
						callbacks.reportPurchaseIntent(userId, purchaseIntent);
					}
				});
			}
			else if (responseCode == 7)
			{
				Log.w(PricingSdk.LOG_TAG, "Error from getBuyIntent BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
				callbacks.reportError(this.userId, PurchaseError.ERROR_ITEM_ALREADY_OWNED);
			}
			else
			{
				Log.w(PricingSdk.LOG_TAG, "Error from getBuyIntent: " + responseCode);
				callbacks.reportError(this.userId, PurchaseError.ERROR_PURCHASE_FAILED);
			}
		}
		catch (RemoteException e)
		{
			// A failed binder call is reported the same way as a failed response code.
			callbacks.reportError(this.userId, PurchaseError.ERROR_PURCHASE_FAILED);
		}
	}
}
