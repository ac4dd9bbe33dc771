package ht.svbase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串互转
 */
public class TimerHelper {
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
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			Log.Err(e);
			return null;
		}
	}
}
