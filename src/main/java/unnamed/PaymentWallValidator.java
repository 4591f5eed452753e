/*
 * Decides whether a payment wall package is complete enough to use; it logs the first problem
 * found and returns false at once. It needs at least one payment wall, each with a non-null slot
 * set and a default position inside that set. Every slot needs a Google Play catalog entry with a
 * SKU, plus merchandise and labels. The package also needs at least one ad, every ad must carry
 * this package's id, and a non-null condition set must contain no null entries.
 */
package unnamed;

import android.util.Log;

import com.dormevo.api.MarketCatalogEntry;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallCondition;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.kinds.MarketKind;

import java.util.Set;

public final class PaymentWallValidator
{
	public static boolean isValidPackage(final PaymentWallPackage paymentWallPackage)
	{
		if (paymentWallPackage == null)
		{
			Log.e(PricingSdk.LOG_TAG, "paymentWallPackage is null");
			return false;
		}

		// Check PaymentWalls
		final Set<PaymentWall> paymentWalls;
		paymentWalls = paymentWallPackage.getPaymentWalls();
		if (paymentWalls == null || paymentWalls.isEmpty())
		{
			Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWallPackage: No Payment Wall");
			return false;
		}

		// Check PaymentWallSlots
		for (final PaymentWall paymentWall : paymentWalls)
		{
			final Set<PaymentWallSlot> paymentWallSlots = paymentWall.getPaymentWallSlots();
			if (paymentWallSlots == null)
			{
				Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWall: No slots");
				return false;
			}

			final int defaultSlotPosition = paymentWall.getDefaultSlotPosition();
			// The position must index into the slot set: with 3 slots, 0 to 2 pass and 3 fails. An
			// empty slot set fails for any position, since size 0 leaves no valid index.
			if (defaultSlotPosition < 0 || defaultSlotPosition >= paymentWallSlots.size())
			{
				Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWall: Invalid default position");
				return false;
			}

			for (final PaymentWallSlot slot : paymentWallSlots)
			{
				// The else-if chain stops at the first missing field, so only that field is logged
				// for the slot.
				boolean isValid = true;

				final MarketCatalogEntry mce = slot.getMarketCatalogEntry();
				if (mce == null)
				{
					Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWallSlot: No Market Catalog Entry");
					isValid = false;
				}
				else if (mce.getMarketKind() != MarketKind.GOOGLE_PLAY)
				{
					Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWallSlot: Wrong market");
					isValid = false;
				}
				else if (mce.getSku() == null)
				{
					Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWallSlot: No SKU");
					isValid = false;
				}
				else if (slot.getMerchandise() == null)
				{
					Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWallSlot: No Merchandise");
					isValid = false;
				}
				else if (slot.getLabels() == null)
				{
					Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWallSlot: Not PaymentWallSlotLabels");
					isValid = false;
				}

				if (!isValid)
				{
					return false;
				}
			}
		}

		// Check Payment Wall Ad
		final Set<PaymentWallAd> paymentWallAds = paymentWallPackage.getPaymentWallAds();
		if (paymentWallAds == null || paymentWallAds.isEmpty())
		{
			Log.e(PricingSdk.LOG_TAG, "Invalid PaymentWall: No Price Advertisement");
			return false;
		}

		// Verify ads match package
		for (final PaymentWallAd paymentWallAd : paymentWallAds)
		{
			// A single ad whose package id differs from the package's own id rejects the whole
			// package.
			if (!paymentWallAd.getPaymentWallPackageId().equals(paymentWallPackage.getPaymentWallPackageId()))
			{
				Log.e(PricingSdk.LOG_TAG, "Invalid Payment Wall: ad paymentWallPackageId doesn't match paymentWallPackageId");
				return false;
			}
		}

		// Check that all Conditions were deserialized
		if (paymentWallPackage.getConditions() != null)
		{
			for (final PaymentWallCondition condition : paymentWallPackage.getConditions())
			{
				if (condition == null)
				{
					Log.w(PricingSdk.LOG_TAG, "Invalid PaymentWallPackage: condition wasn't deserialized");
					return false;
				}
			}
		}
		return true;
	}
}
