/*
 * Base for billing tasks that fetch Google Play product details for every SKU on a payment wall.
 * querySkuDetails collects each slot's SKU and optional original-price SKU and queries the service
 * with API version 3 and type "inapp". parseDetails turns the reply into PaymentWallDetails,
 * mapping each slot to its member-price and original-price details. A RemoteException, a non-zero
 * response or a slot SKU without details makes querySkuDetails return null. Each such failure, and
 * each unparsable details entry, is logged and reported to the listener as
 * ERROR_PAYMENT_WALL_UNAVAILABLE.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.PurchaseError;
import com.dormevo.messages.payload.UserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class SkuDetailsTask implements BillingTask
{
	private final String packageName;
	final PurchaseFlowCallbacks listener;
	private final UserId userId;

	protected SkuDetailsTask(final String packageName, final PurchaseFlowCallbacks listener,
							 final UserId userId)
	{
		this.packageName = packageName;
		this.listener = listener;
		this.userId = userId;
	}

	protected final PaymentWallDetails querySkuDetails(final PaymentWall paymentWall, final BillingService service)
	{
		ArrayList<String> skuList = new ArrayList<>();
		// The original-price SKU goes in before the slot SKU. Duplicates are kept, so a SKU shared
		// by two slots is listed twice.
		for (PaymentWallSlot slot : paymentWall.getPaymentWallSlots())
		{
			if (slot.getOriginalPriceSku() != null)
			{
				skuList.add(slot.getOriginalPriceSku());
			}
			skuList.add(slot.getMarketCatalogEntry().getSku());
		}
		Log.i(PricingSdk.LOG_TAG, "SKU list: " + skuList);
		final Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		try
		{
			final Bundle skuDetails = service.getSkuDetails(3, packageName, "inapp", querySkus);
			return parseDetails(paymentWall, skuDetails);
		}
		catch (RemoteException e)
		{
			logSkuFailure("RemoteException from getSkuDetails()");
		}
		return null;
	}


	private PaymentWallDetails parseDetails(final PaymentWall paymentWall,
											final Bundle skuDetails)
	{
		// Bundle.getInt gives 0 when the key is missing, so a reply without RESPONSE_CODE takes
		// the success path.
		final int response = skuDetails.getInt("RESPONSE_CODE");

		final PaymentWallDetails paymentWallDetails;
		if (response == 0)
		{
			final ArrayList<String> jsonList = skuDetails.getStringArrayList("DETAILS_LIST");
			final Map<String, GooglePlayProductDetails> marketProductMap = new HashMap<>();
			for (final String jsonDetails : jsonList)
			{
				try
				{
					final GooglePlayProductDetails productDetails =
							GooglePlayParser.parseProductDetails(jsonDetails);
					// Keyed by productId so slots can look up details by their SKU; a repeated
					// productId keeps the last entry.
					marketProductMap.put(productDetails.getProductId(), productDetails);
					Log.i(PricingSdk.LOG_TAG, "Product details found for productId=" +
							productDetails.getProductId());
				}
				catch (JSONException e)
				{
					// A bad entry is reported, but the loop goes on. If a slot then lacks that
					// SKU's details, the failure is reported again below.
					logSkuFailure("JSONException from SKU details");
				}
			}

			final Map<PaymentWallSlot, GooglePlayProductDetails> slotMemberProductMap =
					new HashMap<>();
			final Map<PaymentWallSlot, GooglePlayProductDetails> slotOriginalPriceProductMap =
					new HashMap<>();
			// Every slot is checked before deciding, so each missing SKU gets its own warning. Two
			// slots, one missing its member SKU and one missing its original-price SKU, log two
			// warnings, report one error and return null.
			boolean missingDetails = false;
			for (final PaymentWallSlot slot : paymentWall.getPaymentWallSlots())
			{
				//add member prices to slot member product map
				final String sku = slot.getMarketCatalogEntry().getSku();
				if (!addDetails(sku, slot, marketProductMap, slotMemberProductMap))
				{
					Log.w(PricingSdk.LOG_TAG, "No details for SKU=\"" + sku + "\"");
					missingDetails = true;
				}
				if (slot.getOriginalPriceSku() != null)
				{
					if (!addDetails(slot.getOriginalPriceSku(), slot, marketProductMap,
							slotOriginalPriceProductMap))
					{
						Log.w(PricingSdk.LOG_TAG, "No details for original price SKU=\"" +
								slot.getOriginalPriceSku() + "\"");
						missingDetails = true;
					}
				}
			}

			if (missingDetails)
			{
				logSkuFailure("Missing SKU detail(s)");
				paymentWallDetails = null;
			}
			else
			{
				// The original-price map only holds slots that have an original-price SKU, so it
				// can be smaller than the member map.
				paymentWallDetails = new PaymentWallDetails(paymentWall, slotMemberProductMap,
						slotOriginalPriceProductMap);
			}
		}
		else
		{
			logSkuFailure("Error response=" + response);
			paymentWallDetails = null;
		}
		return paymentWallDetails;
	}


	// Adds the product details for the SKU to the map if found; returns true if successful and false otherwise
	private static boolean addDetails(final String sku,
									  final PaymentWallSlot slot,
									  final Map<String, GooglePlayProductDetails> marketProductMap,
									  final Map<PaymentWallSlot, GooglePlayProductDetails> slotProductDetailMap)
	{
		final GooglePlayProductDetails productDetails;
		productDetails = marketProductMap.get(sku);
		if (productDetails == null)
		{
			return false;
		}
		else
		{
			slotProductDetailMap.put(slot, productDetails);
			return true;
		}
	}

	private void logSkuFailure(final String message)
	{
		Log.w(PricingSdk.LOG_TAG, "Querying SKU details failed: " + message);
		// Each call reports to the listener, so one query can report the same error more than
		// once.
		listener.reportError(userId, PurchaseError.ERROR_PAYMENT_WALL_UNAVAILABLE);
	}
}
