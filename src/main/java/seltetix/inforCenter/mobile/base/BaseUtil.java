/*
 * Static helpers used across the app. They check the device class, the network and running
 * services, validate user-entered server settings with a toast for empty or malformed input, and
 * build the platform address from saved preferences. The class holds no state beyond a compiled
 * IPv4 pattern and cannot be instantiated.
 */
package seltetix.inforcenter.mobile.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.Toast;

import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.sqlite.CacheManager;
import seltetix.inforcenter.smartpdm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 公共方法：设备类型、网络状态、服务器地址校验、服务状态
 */
public final class BaseUtil {

	// IPv4地址：四段0~255，以点分隔
	private static final Pattern IP_PATTERN = Pattern
			.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	private BaseUtil() {
	}

	/**
	 * 当前设备为平板还是手机：屏幕为large及以上时为平板
	 * 
	 * @return "true" 平板, "false" 手机
	 */
	public static String isPadOrPhone(Context context) {
		// Keeps only the size bits (small, normal, large or xlarge); large and xlarge count as a
		// pad.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Returns the string "true" or "false", not a boolean, so callers compare text.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "true" : "false";
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		return FileUtils.isNetworkAvailable(context);
	}

	/**
	 * 校验服务器IP，不正确时给出提示
	 */
	public static boolean checkServerIp(Context context, String serverIp) {
		// Surrounding spaces are ignored here and in the pattern test that follows.
		if (serverIp == null || "".equals(serverIp.trim())) {
			Toast.makeText(context, R.string.serverIPIsNull, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!IP_PATTERN.matcher(serverIp.trim()).matches()) {
			Toast.makeText(context, R.string.serverIPIsWrong, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 校验服务器端口(1~65535)，不正确时给出提示
	 */
	public static boolean checkServerPort(Context context, String serverPort) {
		if (serverPort == null || "".equals(serverPort.trim())) {
			Toast.makeText(context, R.string.serverPortIsNull, Toast.LENGTH_SHORT).show();
			return false;
		}
		String port = serverPort.trim();
		// The digit test runs first, so parseInt sees only 1 to 5 digits and cannot overflow. "-1"
		// fails that test, and "0" and "70000" fail the range test.
		if (!port.matches("\\d{1,5}") || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535) {
			Toast.makeText(context, R.string.serverPortIsWrong, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 服务是否正在运行
	 * 
	 * @param className 服务的完整类名
	 */
	public static boolean isServerRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE as the limit means the whole returned list is scanned.
		List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (RunningServiceInfo info : services) {
			// Exact comparison with the full class name, so a simple name without its package
			// never matches.
			if (info.service != null && className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本地缓存数据的条数
	 */
	public static int getDataCount(Context context) {
		int count = new CacheManager(context).getDataCount();
		LogTools.i("AppTrace", "缓存数据条数：" + count);
		return count;
	}

	/**
	 * 平台WebService地址：http://ServerIp:ServerPort + MessageCheckUrl，
	 * 未配置时返回null
	 */
	public static String getWebServerUrl(Context context) {
		// Reads the three platform settings saved in the "config" preferences; if any is missing
		// or empty, the result is null.
		SharedPreferences shared = context.getSharedPreferences("config", Context.MODE_APPEND);
		String serverIp = shared.getString("ServerIp", "");
		String serverPort = shared.getString("ServerPort", "");
		String url = shared.getString("MessageCheckUrl", "");
		if ("".equals(serverIp) || "".equals(serverPort) || "".equals(url)) {
			return null;
		}
		url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		return "http://" + serverIp + ":" + serverPort + url;
	}

	/**
	 * 当前时间：yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		// A new formatter on each call, in the default locale and time zone, so concurrent callers
		// share no formatter state.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}
}
