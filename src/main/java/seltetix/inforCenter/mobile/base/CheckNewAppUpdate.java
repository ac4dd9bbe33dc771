/*
 * A background thread that asks the platform WebService for the current app version. When that
 * differs in any way from this package's versionName, it posts to the main thread an UpdateManager
 * prompt using the download path from the same reply. Without a saved server address it ends at
 * once. A failure in the call, the JSON parsing or the package lookup is only logged.
 */
package seltetix.inforcenter.mobile.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import seltetix.inforcenter.smart.notification.WebServiceInterface;
import seltetix.inforcenter.smartpdm.main.IMApplication;

import org.json.JSONObject;

/**
 * 启动后在后台检查新版本：与平台返回的版本号不同时提示更新
 */
public class CheckNewAppUpdate extends Thread {

	private Context context;

	public CheckNewAppUpdate(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Null when ServerIp, ServerPort or MessageCheckUrl is not saved.
		String serverUrl = BaseUtil.getWebServerUrl(context);
		if (serverUrl == null) {
			return;
		}
		try {
			// 调用平台webservice接口
			String resultInfo = WebServiceInterface.getWebServiceInterface(Constant.METHODNAME, serverUrl,
					(IMApplication) context.getApplicationContext());
			// The reply must be a JSON object with AppVersion and AppDownLoadPath; a missing key
			// throws and ends in the catch.
			JSONObject obj = new JSONObject(resultInfo);
			String appVersion = obj.getString("AppVersion");
			final String appDownLoadPath = obj.getString("AppDownLoadPath");
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			if (!appVersion.equals(info.versionName)) {
				// 当前应用不是最新版本，在主线程提示更新
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Built on the main thread, so UpdateManager's Handler binds to the main
						// Looper and its dialogs are shown from the UI thread.
						new UpdateManager(context, appDownLoadPath).checkUpdateInfo();
					}
				});
			}
		} catch (Exception e) {
			LogTools.e("CheckNewAppUpdate", "检查更新失败：" + e.toString());
		}
	}
}
