/*
 * Application subclass that keeps app-wide state in statics: the current instance, Universal Image
 * Loader setup, conference objects, screen size and the sample-folder root. onCreate builds and
 * installs the image loader configuration, publishes this instance, and then runs initialize.
 * initialize chooses the sample folder on external or internal storage and keeps a launch count
 * per version code in saved configuration. Through SFileManager it creates and fills the folder on
 * a first launch or after the version code changes. Command and file managers are created lazily,
 * and AppExit tears down the activity, the exit service and the socket.
 */
package ht.sview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.artifex.mupdf.R;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import seltetix.inforcenter.smartpdm.main.IMApplication;

import ht.svbase.command.SCommandManager;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.Configure;
import ht.sview.dialog.InConfDialog;
import ht.sview.dialog.JointviewDialog;

import java.io.File;

public class SApplication extends IMApplication {
	public static JointviewDialog jointDiaglog;
	public static InConfDialog inConfDiaglog;
	public static final int CONF_CONFLICT = -50;
	private SViewActivity sviewActivity;
	public static final String Name = "SView";
	public static String apkPath = "";

	public static ConferenceCommonImpl confCommon;
	public static final String default_site = "http://ucpsdk.draritec.cn";
	public static final String hss_pwd = "PASSWORD_PLACEHOLDER";
	public static final String hss_user = "demo_user";

	public static boolean isChatting = false;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	private SCommandManager cmdManager;
	private SFileManager fileManager;
	private static SApplication sApplication;
	public static String FootFolder = Name;
	static ConferenceCommonImpl confImpl;

	public static SApplication getCurrent() {
		// Until onCreate assigns sApplication, this builds a new, separate instance rather than
		// returning the one Android created.
		if (sApplication == null)
			sApplication = new SApplication();
		return sApplication;
	}

	public static ConferenceCommonImpl getConferenceImpl() {
		return confImpl;
	}

	/**
	 * The three teardown steps each sit in their own try, so a failure in one still lets the later
	 * ones run.
	 */
	public void AppExit(Context context) {
		SViewActivity activity = getSViewActivity();
		try {
			// The conference object is taken from the activity before it is finished, so
			// getConferenceImpl can still hand it out afterwards.
			if (activity != null)
				confImpl = activity.getCommonImpl();
			finishAllActivity();
		} catch (Exception e) {
			Log.e("SApplication", "AppExit: finishing activity", e);
		}
		try {
			getApplicationContext().startService(
					new Intent(getApplicationContext(), ExitAppService.class));
			if (activity != null)
				activity.getSView().getMacrosManager().exit();
		} catch (Exception e) {
			Log.e("SApplication", "AppExit: exit service", e);
		}
		try {
			Communication socket = Communication.getInstance();
			socket.end();
		} catch (Exception e) {
			Log.e("SApplication", "AppExit: socket shutdown", e);
		}
	}

	public void finishAllActivity() {
		if (sviewActivity != null) {
			sviewActivity.finish();
		}
	}

	public SCommandManager getCmdManager() {
		if (cmdManager == null)
			cmdManager = new SCommandManager();
		return cmdManager;
	}

	public SFileManager getFileManager() {
		if (fileManager == null)
			fileManager = new SFileManager();
		return fileManager;
	}

	public SViewActivity getSViewActivity() {
		return sviewActivity;
	}

	public String getRootPath() {
		return FootFolder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Loads run at reduced thread priority in last-in-first-out order, and disc cache file
		// names are MD5-based.
		imageConfig = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		// IMAGELOADER_DEFAULT_OPTION
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.ic_launcher).build();

		// init must receive the built configuration before any image display uses the shared
		// loader.
		imageLoader.init(imageConfig);

		// Must come before initialize, which reaches preferences through getCurrent; without it
		// getCurrent would construct a different instance.
		sApplication = this;

		initialize();
	}

	public static void clearImageLoaderCache() {
		imageLoader.clearMemoryCache(); // 内存中的缓存清除
		imageLoader.clearDiscCache(); // 磁盘上的缓存清除
	}

	/* 全局缓存配置 */
	/** ImageLoader 管理UIL库的主类 **/
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public static ImageLoaderConfiguration imageConfig;
	public static DisplayImageOptions imageOptions;

	public void setCmdManager(SCommandManager cmdManager) {
		this.cmdManager = cmdManager;
	}

	public void setSViewActivity(SViewActivity sviewActivity) {
		this.sviewActivity = sviewActivity;
	}

	/**
	 * Two cases fill the folder: a stored version code that differs from the installed one, and a
	 * launch count that reaches 1. For example, stored code 5 with installed code 6 resets the
	 * count to 0, saves 6 and fills the folder. Stored and installed code both 6 with count 3 just
	 * saves a count of 4.
	 */
	private void initialize() {
		File footfolder = null;
		if (SDCardHelper.ExistSDCard()) {
			footfolder = new File(SDCardHelper.getSDRootDir() + "/hoteamsoft/"
					+ Name + "/sample");
		} else {
			// Without external storage, the path falls under the app's internal files directory.
			footfolder = new File(getFilesDir().getPath()
					+ "/hoteamsoft/" + Name + "/sample");
		}

		// getRootPath returns this value, so callers see the storage-dependent path only after
		// onCreate.
		FootFolder = footfolder.getPath();

		Configure configure = new Configure(null);
		configure.load(SApplication.getCurrent().getSharedPreferences(Name, 0));
		int lanuchCount = configure.getParameters().getLanuchCount();
		int configVerCode = configure.getParameters().getCurVersionCode();

		PackageManager localPackageManager = getPackageManager();
		PackageInfo currVersion = null;
		try {
			// If the package lookup fails, currVersion stays null, and only the launch-count check
			// can trigger the folder setup.
			currVersion = localPackageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}

		if (null != currVersion && (configVerCode != currVersion.versionCode)) {
			lanuchCount = 0;
			configVerCode = currVersion.versionCode;
			configure.getParameters().setCurVersionCode(configVerCode);
			getFileManager().CreateLocateFolder(footfolder);
		}

		lanuchCount++;

		if (1 == lanuchCount) {
			getFileManager().CreateLocateFolder(footfolder);
		}

		configure.getParameters().setLanuchCount(lanuchCount);
		// Version code and launch count are written back together, so the next start compares
		// against this run's values.
		configure.save();

		Log.i("SApplication:", String.format("versionCode:%d  lanuchCount:%d",
				configVerCode, lanuchCount));
	}
}
