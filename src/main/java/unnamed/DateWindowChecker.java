package unnamed;

import android.util.Log;

import com.dormevo.api.PaymentWallTimeWindowCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Checks if a {@link com.dormevo.api.PaymentWallTimeWindowCondition PaymentWallTimeWindowCondition} is true
 */
public final class DateWindowChecker
{
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>()
	{
		@Override
		protected final SimpleDateFormat initialValue()
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		}
	};

	/**
	 * Tests if a {@link com.dormevo.api.PaymentWallTimeWindowCondition PaymentWallTimeWindowCondition}
	 * is true or not
	 *
	 * @param condition {@link com.dormevo.api.PaymentWallTimeWindowCondition PaymentWallTimeWindowCondition} to be checked
	 * @param now Point in time to be checked
	 * @param localTimeZone Time zone used to parse the condition's date/times unless the condition is in UTC
	 * @return True if the now value satisfies the {@link com.dormevo.api.PaymentWallTimeWindowCondition PaymentWallTimeWindowCondition}
	 */
	public static boolean isWithinTimeWindow(final PaymentWallTimeWindowCondition condition,
											 final Date now, final TimeZone localTimeZone)
	{
		final TimeZone effectiveTimeZone;
		// The UTC flag overrides the caller's time zone.
		if (condition.isUtcTime())
		{
			effectiveTimeZone = TimeZone.getTimeZone("UTC");
		}
		else
		{
			effectiveTimeZone = localTimeZone;
		}

		try
		{
			final Date start = parseDate(condition.getStartTime(), effectiveTimeZone);
			final Date end = parseDate(condition.getEndTime(), effectiveTimeZone);
			// Start is inclusive and end is exclusive: now equal to start gives true, and now
			// equal to end gives false.
			return (now.equals(start) || now.after(start)) && now.before(end);
		}
		catch (ParseException e)
		{
			Log.e(PricingSdk.LOG_TAG, "Invalid date format in condition", e);
		}
		// An unparseable start or end makes the condition count as not met.
		return false;
	}

	/**
	 * Parse a date string
	 *
	 * @param date     Date string
	 * @param timeZone {@link TimeZone TimeZone} to parse date into
	 * @return Parsed {@link Date Date}
	 * @throws ParseException If the date string was in an invalid format
	 */
	private static Date parseDate(String date, final TimeZone timeZone) throws ParseException
	{
		// Set before every parse because this thread's instance keeps the zone from the previous
		// call. parse(String) needs only a prefix to match, so trailing text is accepted.
		dateFormat.get().setTimeZone(timeZone);
		return dateFormat.get().parse(date);
	}
}
