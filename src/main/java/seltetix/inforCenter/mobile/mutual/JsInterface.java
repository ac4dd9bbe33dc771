/*
 * Bridges a WebView page's JavaScript to native features: the @JavascriptInterface methods read
 * and write app settings, start file browsing or downloading, pass calls through to a cache store,
 * report network state, app version, device type and screen size, and start an update check.
 * Settings are looked up first in the application's shared preferences and then in the
 * "default_config" file. Browse and download both parse a JSON argument into a FileInfo, write
 * that JSON to a check file under the user's folder, then hand the FileInfo to a source file
 * manager. Sharing, the file list, stopTask, decodeFile and filesDownLoad rely on mHandler or
 * sourceFileManager, which only the four-argument constructor sets.
 */
package seltetix.inforcenter.mobile.mutual;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.base.UpdateManager;
import seltetix.inforcenter.mobile.download.DownLoadBean;
import seltetix.inforcenter.mobile.download.ShareMessageBean;
import seltetix.inforcenter.mobile.download.SourceFileManagerDemo;
import seltetix.inforcenter.mobile.entity.FileInfo;
import seltetix.inforcenter.mobile.filemanager.FileManager;
import seltetix.inforcenter.mobile.sqlite.CacheManager;
import seltetix.inforcenter.smart.notification.WebServiceInterface;
import seltetix.inforcenter.smartpdm.R;
import seltetix.inforcenter.smartpdm.main.IMApplication;
import seltetix.inforcenter.smartpdm.main.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class JsInterface {
	public static String uploadflag="initial";
	
	
	/**
	 * Static switch combined with real network availability in checkDeviceIsOnline; while false
	 * the page is told it is offline even when a connection exists.
	 */
	public static boolean onLine = true;
	
	
	private Context context;// 上下文
	
	private CacheManager cacheManager;// 缓存数据
	public IMApplication app;
	private SharedPreferences default_share;
	/**
	 * Static, so every new instance overwrites it with the current CacheWarnSize setting.
	 */
	public static String cacheWarnSize;
	private SourceFileManagerDemo sourceFileManager;
	private Handler mHandler;
	/**
	 * Static, reset to false by both constructors and returned to the page by getFlag.
	 */
	public static boolean flag;

	/**
	 * Short constructor: mHandler and sourceFileManager stay null, so instances built here suit
	 * only the methods that touch neither.
	 */
	public JsInterface(Context context) {
		this.context = context;
		app = (IMApplication) context.getApplicationContext();
		default_share = context.getSharedPreferences("default_config", Context.MODE_APPEND);
		cacheManager = new CacheManager(context);
		// getAppSetting reads app and default_share, so this call must come after both are
		// assigned.
		cacheWarnSize = getAppSetting("CacheWarnSize");
		JsInterface.flag = false;
	}

	public JsInterface(Context context, Handler handler, List<DownLoadBean> downType, List<DownLoadBean> unDownType) {
		this.context = context;
		app = (IMApplication) context.getApplicationContext();
		default_share = context.getSharedPreferences("default_config", Context.MODE_APPEND);
		cacheManager = new CacheManager(context);
		cacheWarnSize = getAppSetting("CacheWarnSize");
		JsInterface.flag = false;
		mHandler = handler;
		// The same handler is given to SourceFileManagerDemo along with the downloaded and
		// not-downloaded lists.
		sourceFileManager = new SourceFileManagerDemo(context, null, handler, downType, unDownType);
	}

	@JavascriptInterface
	public void setAppSetting(String key, String value) {
		// Each call puts and commits a single key.
		app.edit.putString(key, value);
		app.edit.commit();

	}

	@JavascriptInterface
	@SuppressLint("NewApi")
	public String getAppSetting(String key) {
		// An empty string counts as missing: if app.shared holds "" for CacheWarnSize, the
		// default_config value is used; if neither has it, "" is returned.
		String flag = app.shared.getString(key, "");
		if ("".equals(flag)) {
			flag = default_share.getString(key, "");
		}
		return flag;
	}

	/**
	 * 获取文件id并浏览文件
	 * 
	 * @param paras
	 */
	@JavascriptInterface
	@SuppressLint({ "HandlerLeak", "WorldReadableFiles", "DefaultLocale" })
	public void filesDownLoadBrowse(String paras) {


		// 判断用户是否是脱机浏览
		SharedPreferences default_share = context.getSharedPreferences("config", Context.MODE_APPEND);
		// Read from the "config" file, not the default_config field; this local variable shadows
		// that field.
		boolean isSystemoffline = "true".equals(default_share.getString("SystemOffLine", "false"));
		// Sets the global user folder prefix, e.g. login name "abc" gives "abc/", or "default/"
		// when none is stored; createBeginCheckFile builds its path from it, so this must run
		// first.
		Constant.USRE_NAME = default_share.getString("MobileLoginUserName", "default") + "/";
		// The toasts appear only when the argument is exactly "{}"; any other payload goes on to
		// parsing whether or not the network is up.
		if (!BaseUtil.isNetworkAvailable(context) && "{}".equals(paras)) {// 当前网络不可用
			Toast.makeText(context, context.getResources().getString(R.string.nonetworknodown), Toast.LENGTH_SHORT).show();
		} else if (isSystemoffline && "{}".equals(paras)) {
			Toast.makeText(context, context.getResources().getString(R.string.sysofflinefile), Toast.LENGTH_SHORT).show();
		} else {//联网情况下进行浏览
			Gson gson = new Gson();
			Type fileListType = new TypeToken<FileInfo>() {
			}.getType();

			FileInfo fileInfo = gson.fromJson(paras, fileListType);
			String fileHead = fileInfo.getDirName();
			// Writes the raw JSON under Cache/ before the browse starts.
			createBeginCheckFile(paras, fileHead, fileInfo, FileManager.DownloadType.BROWSE);
			// 文件预处理
			SourceFileManager sourceFileManager = new SourceFileManager(context, fileInfo);
			sourceFileManager.fileDownLoadOpen();
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param paras
	 */
	@JavascriptInterface
	public void filesDownLoad(String paras) {

		// 判断用户是否是脱机浏览
		SharedPreferences default_share = context.getSharedPreferences("config", Context.MODE_APPEND);
		boolean isSystemoffline = "true".equals(default_share.getString("SystemOffLine", "false"));
		Constant.USRE_NAME = default_share.getString("MobileLoginUserName", "default") + "/";

		if (!BaseUtil.isNetworkAvailable(context) && "{}".equals(paras)) {// 当前网络不可用
			Toast.makeText(context, context.getResources().getString(R.string.nonetworknodown), Toast.LENGTH_SHORT).show();
		} else if (isSystemoffline && "{}".equals(paras)) {
			Toast.makeText(context, context.getResources().getString(R.string.sysofflinefile), Toast.LENGTH_SHORT).show();
		} else {
			Gson gson = new Gson();
			Type fileListType = new TypeToken<FileInfo>() {
			}.getType();

			FileInfo fileInfo = gson.fromJson(paras, fileListType);
			String fileHead = fileInfo.getDirName();
			createBeginCheckFile(paras, fileHead, fileInfo, FileManager.DownloadType.DOWNLOAD);

			// Reuses the manager made by the four-argument constructor and swaps in the new
			// FileInfo.
			sourceFileManager.setFileInfo(fileInfo);
			sourceFileManager.fileDownLoadOpen();
		}

	}

	/**
	 * 创建一个check文件，用于检查读取的信息
	 */
	private void createBeginCheckFile(String paras, String fileHead,FileInfo infor, FileManager.DownloadType dowtype) {
		FileOutputStream out = null;
		File dirToPreview=null;
		File baseDir=null;
		// Download and browse differ only in the root folder: DownloadCache/ versus Cache/.
		if(FileManager.DownloadType.DOWNLOAD==dowtype){
			baseDir = new File(Environment.getExternalStorageDirectory(), "/InforMobile/DownloadCache/");
			// E.g. user prefix "abc/" and dir name "doc1" give InforMobile/DownloadCache/abc/doc1
			// followed by Constant.BEGIN_CHECK on external storage.
			dirToPreview = new File(Environment.getExternalStorageDirectory(), "/InforMobile/DownloadCache/"+Constant.USRE_NAME+fileHead+Constant.BEGIN_CHECK);
		}else{
			baseDir = new File(Environment.getExternalStorageDirectory(), "/InforMobile/Cache/");
			dirToPreview = new File(Environment.getExternalStorageDirectory(), "/InforMobile/Cache/"+Constant.USRE_NAME+fileHead+Constant.BEGIN_CHECK);
		}

		// If the user prefix or dir name leads out of the base folder, e.g. a dir name of
		// "../../x", nothing is written.
		if (!isInsideDir(baseDir, dirToPreview)) {
			return;
		}

		// A failed createNewFile is only printed; the stream opened below then fails the same way
		// and is also only printed.
		if (!dirToPreview.exists()) {
			if (!dirToPreview.getParentFile().exists()) {
				dirToPreview.getParentFile().mkdirs();
			}
			try {
				dirToPreview.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			out = new FileOutputStream(dirToPreview);
			// getBytes uses the platform default charset.
			byte[] tempJson = paras.getBytes();
			out.write(tempJson);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the appended separator
	 * keeps a sibling such as Cache2 from matching the base Cache. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 分享文件url地址
	 */
	@JavascriptInterface
	@SuppressLint("SdCardPath")
	public void shareURL(String url, String message, String title) {
		ShareMessageBean shareMessageBean = new ShareMessageBean();
		shareMessageBean.setUrl(url);
		shareMessageBean.setMessage(message);
		shareMessageBean.setTitle(title);
		Message msg = new Message();
		// 112 is the code this class sends for share requests; the ShareMessageBean travels in
		// obj.
		msg.what = 112;
		msg.obj = shareMessageBean;
		mHandler.sendMessage(msg);
	}

	/**
	 * 显示下载和未下载文件列表
	 */
	@JavascriptInterface
	public void showDownLoadFileList() {
		// An empty message with code 3 asks the handler to show the downloaded and not-downloaded
		// lists.
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * 初始化缓存文件
	 */

	@JavascriptInterface
	public void cacheInit() {
		cacheManager.cackeManagerInit();
	}

	/**
	 * 新增缓存数据
	 */
	@JavascriptInterface
	public void setData(String cacheHead, String tokenId, String item, String start) {
		cacheManager.setCacheData(cacheHead, tokenId, item, start);
	}

	/**
	 * 获取缓存数据
	 */
	@JavascriptInterface
	public String getData(String cacheHead, String tokenId, String item) {
		return cacheManager.getCacheData(cacheHead, tokenId, item);
	}

	/**
	 * 清除缓存数据
	 */
	@JavascriptInterface
	public void clearData() {
		cacheManager.clearCacheData();
	}

	/**
	 * 检查网络是否连接
	 */
	@JavascriptInterface
	public String checkDeviceIsOnline() {
		// Returns the string "true" or "false" rather than a boolean; "true" only when the network
		// is available and onLine is set.
		String isOnline = "false";
		if (BaseUtil.isNetworkAvailable(context) && onLine) {
			isOnline = "true";
		}
		// 返回网络连接状态false or true
		return isOnline;
	}

	/**
	 * 系统更新
	 */
	@JavascriptInterface
	public void checkSystemUpdate() {
		// Setting value "true" means offline mode, so no web service call is made.
		String sysOffLine = getAppSetting("SystemOffLine");
		if ("true".equals(sysOffLine)) {
			// 给出系统提示，当前系统处于离线状态。
			Toast.makeText(context, R.string.sysOffLine, Toast.LENGTH_SHORT).show();
		} else {
			// 判断当前应用是否有最新的应用
			try {
				// 调用平台webservice接口
				String resultInfo = WebServiceInterface.getWebServiceInterface("CheckSystemUpdate", BaseUtil.getWebServerUrl(context), app);
				// Expects a JSON object with AppVersion and AppDownLoadPath; a missing key throws
				// JSONException, which is only printed, so no update starts.
				JSONObject obj = new JSONObject(resultInfo);
				String appVersion = obj.getString("AppVersion");
				String appDownLoadPath = obj.getString("AppDownLoadPath");
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

				// 应用版本是否最新
				boolean isNewApp = appVersion.equals(info.versionName);
				if (isNewApp == false) {
					// 当前应用不是最新版本，则进行应用的下载和更新操作
					UpdateManager updateManager = new UpdateManager(context, appDownLoadPath);
					updateManager.checkUpdateInfo();
				} else {
					Toast.makeText(context, R.string.bestApp, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 当前应用的版本号
	 */
	@JavascriptInterface
	public String getLocalAppVersion() {
		// 获取本地应用
		String versionName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays "" if the package lookup fails.
		return versionName;
	}

	/**
	 * 当前设备为手机还是平板
	 */
	@JavascriptInterface
	public String isPadOrPhone() {
		return BaseUtil.isPadOrPhone(context);
	}

	/**
	 * 指标下载完成标识
	 */
	@JavascriptInterface
	public boolean getFlag() {
		return flag;
	}

	@JavascriptInterface
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		float density = outMetrics.density;// 屏幕像素比例因子
		// Width in density-independent pixels: e.g. 1080 px at density 3.0 gives 360.
		int screenWidth = (int) (outMetrics.widthPixels / density);// 屏幕像素宽
		return screenWidth;
	}

	@JavascriptInterface
	public int getScreenHeight() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		float density = outMetrics.density;// 屏幕像素比例因子
		Rect rect = new Rect();
		((MainActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is taken as the status bar height.
		int statusBarHeight = rect.top;
		// E.g. 1920 px tall, 72 px status bar and density 3.0 give (1920 - 72) / 3 = 616.
		int viewHeight = (int) ((outMetrics.heightPixels - statusBarHeight) / density);
		return viewHeight;
	}

	/**
	 * 停止后台任务
	 * 
	 * @param taskStatus
	 */
	public void stopTask(int taskStatus) {
		// Needs the four-argument constructor, which creates sourceFileManager.
		sourceFileManager.stopTask(taskStatus);
	}

	public boolean decodeFile(String dirName, String fileNames) {
		return sourceFileManager.decodeFile(dirName, fileNames);
	}

}
