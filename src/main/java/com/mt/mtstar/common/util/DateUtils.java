/*
 * Formats, parses and compares java.util.Date values, and shifts a local wall-clock time to GMT
 * using the JVM default time zone.
 */
package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	public static String date2String(Date datetime) {
		return date2String(datetime, Constants.DATE_TIME_FORMAT);
	}

	public static String date2String(Date datetime, String format) {
		// A fresh SimpleDateFormat per call avoids sharing its mutable, non-thread-safe state.
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(datetime);

	}

	public static Date string2Date(String str, String format) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.parse(str);
	}

	/**
	 * first date > second date return 1<br>
	 * first date = second date return 0<br>
	 * first date < second date return -1<br>
	 * 
	 * @param firstDate
	 * @param secondDate
	 * @return
	 */
	public static int compareDate(Date firstDate, Date secondDate) {
		// Only the sign of the millisecond difference matters; equal instants give 0.
		long differ = firstDate.getTime() - secondDate.getTime();
		if (differ > 0) {
			return 1;
		} else if (differ < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	public static Date convertToGMT(Date date) {
		TimeZone timeZone = TimeZone.getDefault();
		// Subtracting the raw offset ignores daylight saving, e.g. 12:00 in a +1h zone becomes
		// 11:00.
		Date ret = new Date(date.getTime() - timeZone.getRawOffset());

		if (timeZone.inDaylightTime(ret)) {
			Date dstDate = new Date(ret.getTime() - timeZone.getDSTSavings());
			// DST savings are removed only if the further-shifted instant is still in daylight
			// time, which matters near a transition.
			if (timeZone.inDaylightTime(dstDate)) {
				ret = dstDate;
			}
		}
		return ret;
	}

}
