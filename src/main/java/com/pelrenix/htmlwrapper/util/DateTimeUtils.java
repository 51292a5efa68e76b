/*
 * Converts between epoch-millisecond strings and text timestamps. getNow returns the current time,
 * shifted by the zone offset, as a decimal string. ConvertLongToSqlDate formats such a string as a
 * timestamp with a zone suffix, and parseDateString pulls the millis out of "/Date(...)/" text.
 * Bad numbers give "" or 0 instead of an exception.
 */
package com.pelrenix.htmlwrapper.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeUtils {

	public static String getNow() {
		Calendar c = Calendar.getInstance();
		// *** Current Time in Long Format ** //
		TimeZone z = TimeZone.getTimeZone("gmt");

		// The offset is in milliseconds: the raw offset, plus the DST savings while daylight time
		// is in effect.
		int offset = z.getRawOffset();

		if (z.inDaylightTime(new Date())) {

			offset = offset + z.getDSTSavings();

		}

		// The offset is split into whole hours and leftover minutes, e.g. 19800000 ms gives 5
		// hours and 30 minutes, and both are subtracted from the calendar.
		int offsetHrs = offset / 1000 / 60 / 60;

		int offsetMins = offset / 1000 / 60 % 60;

		c.add(Calendar.HOUR_OF_DAY, (-offsetHrs));

		c.add(Calendar.MINUTE, (-offsetMins));
		return String.valueOf(c.getTimeInMillis());
	}

	public static String ConvertLongToSqlDate(String CreationDate) {
		String formateddate = "";
		// Empty or non-numeric input yields "". The "Z" in the pattern prints the default zone's
		// offset, such as +0000.
		if (CreationDate.equals("")) {
			formateddate = "";
		} else {
			try {
				Long millis = Long.parseLong(CreationDate);
				SimpleDateFormat sd = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
				formateddate = sd.format(new Date(millis));
			} catch (NumberFormatException e) {
				formateddate = "";
			}

		}

		return formateddate;
	}

	/**
	 * Parses Strings in the form of "/Date(1357124343003)/".
	 * 
	 * @return long
	 */
	public static long parseDateString(String s) {
		long millis = 0L;
		if (s == null) {
			millis = Long.parseLong("1387369055873");
		} else {
			try {
				// The group captures the text between the first "(" and the next ")", e.g.
				// "1357124343003" from "/Date(1357124343003)/". With no match, millis stays 0.
				Pattern p = Pattern.compile("\\(([^)]+)\\)");
				Matcher m = p.matcher(s);
				if (m.find()) {
					try {
						millis = Long.parseLong(m.group(1));
					} catch (NumberFormatException e) {
						try {
							// A value with a "+" or "-" offset suffix is retried with only the part
							// before the offset.
							millis = Long
									.parseLong(m.group(1).split("(?<=\\d)[+-]")[0]);
						} catch (NumberFormatException e1) {
							// do nothing.
						}
					}
				}
			} catch (Exception e) {
				Log.e("failed on parsing", e);

			}
		}

		return millis;
	}

}
