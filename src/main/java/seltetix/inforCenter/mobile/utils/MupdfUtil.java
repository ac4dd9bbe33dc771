/*
 * Process-wide page counters; IndexFragment reads countPage to size its page index.
 */
package seltetix.inforCenter.mobile.utils;

public class MupdfUtil {
	public static int currentPage = 0;
	public static int countPage = 0;
	public static boolean fistIn = true;
}
