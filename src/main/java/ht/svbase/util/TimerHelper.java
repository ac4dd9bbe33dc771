/*
 * Converts between Date and text with SimpleDateFormat in the default locale. A new formatter is
 * created on each call, so no formatter instance is shared between threads.
 */
package ht.svbase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串互转
 */
public class TimerHelper {
	public static String getCurrentTime(String format) {
		return getStringFromDate(new Date(), format);
	}

	public static String getStringFromDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * @return 无法解析时返回 null
	 */
	public static Date getDateFromString(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			// Parsing starts at the beginning of str, so any text after a complete match is
			// ignored rather than rejected.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			Log.Err(e);
			return null;
		}
	}

	/** 按 yyyy-MM-dd HH:mm:ss 解析 */
	public static Date getDateFromString(String str) {
		return getDateFromString(str, "yyyy-MM-dd HH:mm:ss");
	}
}
