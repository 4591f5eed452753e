/*
 * Pages through the in-app purchases the billing service still holds for this package. Each parsed
 * purchase goes to PurchaseValidator under a new random PurchaseId. restoreUnconsumed calls
 * getPurchases with API version 3 and type "inapp", starting with a null continuation token and
 * repeating while the reply carries a non-empty one. A bad response code, or a bundle missing any
 * of the three list keys, skips that page's items but still follows its token. A RemoteException
 * ends the whole restore.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.payload.UserId;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

public final class UnconsumedPurchaseRestorer
{
	private final String packageName;
	private final String label;
	private final UserId userId;
	private final PurchaseValidator purchaseSaver;
	private final MessageDispatcher handler;

	UnconsumedPurchaseRestorer(String packageName,
									  String label,
									  UserId userId,
									  PurchaseValidator purchaseSaver,
									  MessageDispatcher handler)
	{
		this.packageName = packageName;
		this.label = label;
		this.userId = userId;
		this.purchaseSaver = purchaseSaver;
		this.handler = handler;
	}

	final void restoreUnconsumed(final BillingService billingService)
	{
		String continuationToken = null;
		do
		{
			try
			{
				final Bundle unconsumedPurchases = billingService.getPurchases(3, packageName, "inapp",
						continuationToken);
				// Missing counts as 0, Integer or Long are read as int, and any other type becomes
				// -1, which is treated as a bad response.
				final Object responseCodeObj = unconsumedPurchases.get("RESPONSE_CODE");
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

				if (responseCode != 0)
				{
					Log.i(PricingSdk.LOG_TAG, "Bad response from getPurchases(), response=" + responseCode);
				}
				else if (!unconsumedPurchases.containsKey("INAPP_PURCHASE_ITEM_LIST") ||
						!unconsumedPurchases.containsKey("INAPP_PURCHASE_DATA_LIST") ||
						!unconsumedPurchases.containsKey("INAPP_DATA_SIGNATURE_LIST"))
				{
					Log.i(PricingSdk.LOG_TAG, "Invalid Bundle from getPurchases()");
				}
				else
				{
					// The three lists are parallel: index i of the SKU, data and signature lists
					// describes the same purchase. The loop runs over the size of the data list.
					final ArrayList<String> consumedSkus = unconsumedPurchases.getStringArrayList(
							"INAPP_PURCHASE_ITEM_LIST");
					final ArrayList<String> consumedPurchaseData = unconsumedPurchases.getStringArrayList(
							"INAPP_PURCHASE_DATA_LIST");
					final ArrayList<String> consumedSignatures = unconsumedPurchases.getStringArrayList(
							"INAPP_DATA_SIGNATURE_LIST");

					if (consumedPurchaseData.size() != 0)
					{
						for (int productIndex = 0; productIndex < consumedPurchaseData.size();
							 ++productIndex)
						{
							final String sku = consumedSkus.get(productIndex);
							final String purchaseData = consumedPurchaseData.get(productIndex);
							final String signature = consumedSignatures.get(productIndex);
							Log.w(PricingSdk.LOG_TAG, "Unconsumed item PurchaseData: " + purchaseData);
							try
							{
								final GooglePlayPurchase purchase = GooglePlayParser
										.parsePurchase(purchaseData, signature);
								// A new random id is made for each purchase, so restoring the same
								// unconsumed purchase in two runs gives it two different ids.
								final PurchaseId purchaseId =
										new PurchaseId(UUID.randomUUID().toString());
								Log.i(PricingSdk.LOG_TAG, "Purchase Success purchaseId=" + purchaseId);
								purchaseSaver.validatePurchase(purchaseId, userId, purchase);
							}
							catch (JSONException e)
							{
								// Only the unparsable purchase is skipped; the rest of the page is
								// still handled.
								Log.w(PricingSdk.LOG_TAG, "JSONException from unconsumed item data");
							}
						}
					}
				}

				// The token is read even after a bad response. getString gives null when the key
				// is absent, which ends the loop, and an empty token ends it too.
				continuationToken = unconsumedPurchases.getString("RESPONSE_INAPP_CONTINUATION_TOKEN");
			}
			catch (RemoteException e)
			{
				Log.i(PricingSdk.LOG_TAG, "RemoteException from getPurchases()");
				// Stops paging; purchases from earlier pages have already been passed to
				// validatePurchase.
				return;
			}
		}
		while (continuationToken != null && !continuationToken.equals(""));
	}
}
