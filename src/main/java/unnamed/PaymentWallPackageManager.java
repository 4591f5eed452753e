package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonIOException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages {@link com.dormevo.api.PaymentWallPackage PaymentWallPackages}
 */
public final class PaymentWallPackageManager
{
	private final SessionManager sessionManager;
	final PackageStorage storage;
	public final PaymentWallPackage initialPackage;
	/**
	 * Keyed by package ID. ConcurrentHashMap rejects null keys and values, so a package with a
	 * null ID makes put throw NullPointerException.
	 */
	private final Map<String, PaymentWallPackage> packagesById;

	public PaymentWallPackageManager(final SessionManager sessionManager,
									 final PackageStorage storage,
									 final PaymentWallPackage initialPackage)
	{
		this.sessionManager = sessionManager;
		this.storage = storage;
		this.initialPackage = initialPackage;

		// Defensive copy
		final Map<String, PaymentWallPackage> savedPackages = storage.getAllPackages();
		this.packagesById = new ConcurrentHashMap<>();
		this.packagesById.putAll(savedPackages);
		// Put after the stored packages, so initialPackage replaces any stored package with the
		// same ID.
		this.packagesById.put(initialPackage.getPaymentWallPackageId(), initialPackage);
	}

	/**
	 * Get the {@link com.dormevo.api.PaymentWall PaymentWalls} from
	 * a {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage}
	 *
	 * @param paymentWallPackageId {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage} ID
	 * @return All {@link com.dormevo.api.PaymentWall PaymentWalls}, or null
	 * if paymentWallPackageId is null or the {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage}
	 * can't be found by Id
	 */
	public final Set<PaymentWall> getPaymentWallsForPackage(final String paymentWallPackageId)
	{
		final Set<PaymentWall> paymentWalls;
		// Null is answered before the lookup, since ConcurrentHashMap.get(null) throws
		// NullPointerException.
		if (paymentWallPackageId == null)
		{
			paymentWalls = null;
		}
		else
		{
			final PaymentWallPackage paymentWallPackage = packagesById.get(paymentWallPackageId);
			if (paymentWallPackage == null)
			{
				Log.w(PricingSdk.LOG_TAG, "No PaymentWallPackage for " + paymentWallPackageId);
				paymentWalls = null;
			}
			else
			{
				paymentWalls = paymentWallPackage.getPaymentWalls();
			}
		}
		return paymentWalls;
	}

	/**
	 * Get the {@link com.dormevo.api.PaymentWall PaymentWall} from
	 * a {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage}
	 *
	 * @param paymentWallPackageId {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage} ID
	 * @param paymentWallKey       {@link com.dormevo.api.PaymentWall PaymentWall} key
	 * @return The {@link com.dormevo.api.PaymentWall PaymentWall} or null
	 * if the {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage}
	 * or {@link com.dormevo.api.PaymentWall PaymentWall} can't be found by Id/Key
	 */
	public final PaymentWall findPaymentWall(final String paymentWallPackageId, final String paymentWallKey)
	{
		final Set<PaymentWall> paymentWalls = getPaymentWallsForPackage(paymentWallPackageId);
		// An unknown package and an empty wall set both return null; the warning is logged only
		// when walls exist but no key matches.
		if (paymentWalls != null && !paymentWalls.isEmpty())
		{
			for (final PaymentWall paymentWall : paymentWalls)
			{
				// A null paymentWallKey never matches, so the result is null.
				if (paymentWall.getPaymentWallKey().equals(paymentWallKey))
				{
					return paymentWall;
				}
			}
			Log.w(PricingSdk.LOG_TAG, "No PaymentWall for paymentWallKey=" + paymentWallKey);
		}
		return null;
	}

	/**
	 * Install new {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage}/{@link com.dormevo.api.PaymentWall PaymentWall}s
	 * for a User
	 *
	 * @param userId           User ID
	 * @param paymentWallPackages {@link com.dormevo.api.PaymentWallPackage PaymentWallPackage}s for the User
	 */
	public final void installPackages(final UserId userId, final Set<PaymentWallPackage> paymentWallPackages)
	{
		// Looked up first. When no session exists, memory and database are still updated and only
		// the ad provider install is skipped.
		final PricingSessionImpl session = sessionManager.findSession(userId);

		// Entries are added or replaced, never removed, so a user's older packages stay in memory
		// after their rows are deleted below.
		for (PaymentWallPackage paymentWallPackage : paymentWallPackages)
		{
			/* Update the in-memory copy */
			this.packagesById.put(paymentWallPackage.getPaymentWallPackageId(), paymentWallPackage);
		}

		/* Persist the new packages */
		final SQLiteDatabase database = this.storage.dbHelper.getWritableDatabase();
		// The delete and the inserts share one transaction. If anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the old rows survive.
		database.beginTransaction();
		try
		{
			final String userIdKey = UserKeys.toKey(userId);

			/* Remove the user's old PaymentWallPackages */
			database.delete("packages", "userId=?",
					new String[]{userIdKey});

			/* Store the new PaymentWallPackages */
			for (PaymentWallPackage paymentWallPackage : paymentWallPackages)
			{
				final String json;
				try
				{
					json = GsonMapper.getInstance().toJson(paymentWallPackage);
				}
				catch (JsonIOException e)
				{
					Log.w(PricingSdk.LOG_TAG, "JsonIOException saving PaymentWallPackage");
					// A package that fails to serialize is not stored, but it is already in memory
					// and is still passed to install below.
					continue;
				}

				final ContentValues values = new ContentValues();
				values.put("packageId",
						paymentWallPackage.getPaymentWallPackageId());
				values.put("userId", userIdKey);
				values.put("package", json);
				// Replaces any existing row that conflicts with this one under the table's
				// constraints.
				database.insertWithOnConflict("packages", null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}

		if (session != null)
		{
			session.getPaymentWallAdProviderImpl().setPackages(paymentWallPackages);
		}
		else
		{
			Log.i(PricingSdk.LOG_TAG, "installPaymentWallPackages: No PricingSession for userId=" + userId);
		}
	}
}
