// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Formats a date with a SimpleDateFormat pattern.
package com.infowarelabsdk.conference.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
	public static String dateToStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
