/*
 * Form-URL-encodes input with URLEncoder's platform-default-charset overload.
 */
package ht.sview.util;

import java.net.URLEncoder;

public class InputEncode
{
	public static String doEncode(String input)
	{
		String real_input = URLEncoder.encode(input);
		return real_input;
	}
}
