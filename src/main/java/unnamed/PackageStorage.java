/*
 * Reads payment wall packages stored as JSON in the "packages" SQLite table, either every row
 * keyed by packageId or the rows of one user. Both queries close their cursor in a finally block.
 * Each parser deserialises rows with the shared GsonMapper, logs and skips rows whose JSON fails
 * to parse, and drops rows that come back null. PaymentWallPackageManager opens its writable
 * database through the package-visible dbHelper field.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PackageStorage
{
	SQLiteOpenHelper dbHelper;

	PackageStorage(SQLiteOpenHelper dbHelper)
	{
		this.dbHelper = dbHelper;
	}

	final Map<String, PaymentWallPackage> getAllPackages()
	{
		final SQLiteDatabase database = this.dbHelper.getReadableDatabase();
		// Column order matters: parsePackages reads index 0 as the id and index 1 as the JSON.
		final Cursor cursor = database.query("packages",
				new String[]{"packageId", "package"},
				/* Selection */ null, /* Selection Args */ null, null, null, null
		);
		try
		{
			return parsePackages(cursor);
		}
		finally
		{
			cursor.close();
		}
	}

	private static Map<String, PaymentWallPackage> parsePackages(final Cursor cursor)
	{
		final Map<String, PaymentWallPackage> paymentWallPackages = new HashMap<>();
		// Rows sharing a packageId collapse to the last one read, because put overwrites the
		// earlier entry.
		while (cursor.moveToNext())
		{
			final String paymentWallPackageId = cursor.getString(0);
			final String json = cursor.getString(1);

			final PaymentWallPackage paymentWallPackage;
			try
			{
				// In Gson, JsonSyntaxException and JsonIOException both extend JsonParseException,
				// so the last catch handles any other parse failure; each case skips only the
				// current row.
				paymentWallPackage = GsonMapper.getInstance().fromJson(json,
						PaymentWallPackage.class);
			}
			catch (JsonSyntaxException e)
			{
				Log.w(PricingSdk.LOG_TAG, "JsonSyntaxException reading PaymentWallPackage");
				continue;
			}
			catch (JsonIOException e)
			{
				Log.w(PricingSdk.LOG_TAG, "JsonIOException reading PaymentWallPackage");
				continue;
			}
			catch (JsonParseException e)
			{
				Log.w(PricingSdk.LOG_TAG, "JsonParseException reading PaymentWallPackage");
				continue;
			}
			// A null result, as from a null JSON column, is skipped rather than stored.
			if (paymentWallPackage != null)
			{
				paymentWallPackages.put(paymentWallPackageId, paymentWallPackage);
			}
		}
		return paymentWallPackages;
	}


	/**
	 * Get all {@link com.dormevo.api.PaymentWallPackage PaymentWallPackages}
	 * for a User
	 *
	 * @param userId User ID
	 * @return {@link com.dormevo.api.PaymentWallPackage PaymentWallPackages}
	 */
	final Set<PaymentWallPackage> getPackagesForUser(final UserId userId)
	{
		final SQLiteDatabase database = this.dbHelper.getReadableDatabase();
		// Rows are matched on the UserKeys.toKey form of the id, the same form installPackages
		// writes into the userId column.
		final String userIdKey = UserKeys.toKey(userId);
		final Cursor cursor = database.query("packages",
				new String[]{"package"}, "userId=?", new String[]{userIdKey},
				null, null, null
		);
		try
		{
			return parsePackageSet(cursor);
		}
		finally
		{
			cursor.close();
		}
	}

	private static Set<PaymentWallPackage> parsePackageSet(final Cursor cursor)
	{
		// Packages that compare equal collapse into one entry, as decided by PaymentWallPackage
		// equality.
		final Set<PaymentWallPackage> paymentWallPackages = new HashSet<>();
		while (cursor.moveToNext())
		{
			final String json = cursor.getString(0);
			final PaymentWallPackage paymentWallPackage;
			try
			{
				paymentWallPackage = GsonMapper.getInstance().fromJson(json,
						PaymentWallPackage.class);
			}
			catch (JsonSyntaxException e)
			{
				Log.w(PricingSdk.LOG_TAG, "JsonSyntaxException reading PaymentWallPackage");
				continue;
			}
			catch (JsonIOException e)
			{
				Log.w(PricingSdk.LOG_TAG, "JsonIOException reading PaymentWallPackage");
				continue;
			}
			catch (JsonParseException e)
			{
				Log.w(PricingSdk.LOG_TAG, "JsonParseException reading PaymentWallPackage");
				continue;
			}

			if (paymentWallPackage != null)
			{
				paymentWallPackages.add(paymentWallPackage);
			}
		}
		return paymentWallPackages;
	}
}
