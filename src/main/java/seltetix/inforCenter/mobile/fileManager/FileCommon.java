/*
 * Static helpers that place, decrypt, open, measure and delete the app's cached files, using
 * external storage when it is mounted and the app's internal files directory otherwise. openFile
 * picks a viewer by extension; for images and PDF/XPS it rebuilds the user's cache folder path,
 * parses the check file beside it as JSON and hands the first FileList entry's server details to
 * the viewer activity. The delete helpers recurse through directories, and deleteFileCache walks
 * database records, emptying cache folders until free space is back above the warning size. Shared
 * values come from Constant.USRE_NAME and JsInterface.cacheWarnSize rather than parameters.
 */
package seltetix.inforcenter.mobile.filemanager;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;

import seltetix.inforCenter.mobile.fileManager.FileDataEncrypt;
import seltetix.inforCenter.mobile.image.ImageActivity;
import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforcenter.mobile.entity.FileCacheEntity;
import seltetix.inforcenter.mobile.mutual.JsInterface;
import seltetix.inforcenter.mobile.sqlite.CacheManager;
import seltetix.inforcenter.mobile.sqlite.FileCacheDbManager;
import seltetix.inforcenter.smartpdm.R;
import seltetix.inforcenter.smartpdm.main.IMApplication;

import ht.sview.SViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声明文件通用类
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class FileCommon {

	/**
	 * 获取存储目录下的文件，外部存储不可用时使用内部存储
	 * 
	 * @param context
	 *            上下文
	 * @param path
	 *            保存目录
	 * @param filename
	 *            文件名
	 */
	public static File externalExists(Context context, String path, String filename) {
		File filePath = null;
		File file = null;
		// The path is appended to the external root as a plain string, so it must start with a
		// separator, e.g. "/InforMobile/Cache" gives "<root>/InforMobile/Cache"; the internal
		// fallback ignores path and puts filename directly in the files directory.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {// 外部存储卡
			filePath = new File(Environment.getExternalStorageDirectory()
					+ path);
			if (!filePath.exists()) {// 判断文件目录是否存在
				filePath.mkdirs();
			}
			file = new File(filePath, filename);
		} else {
			file = new File(context.getFilesDir(), filename);
		}
		return file;
	}
	
	
	public static String getFileName(String srcpath) {
		String filename;
		// Splits on the last backslash, so a server-style path such as "a\b\c.txt" gives "c.txt";
		// a path using only forward slashes, or no separator, is returned whole.
		int nPos = srcpath.lastIndexOf("\\");
		if (nPos == -1) {
			filename = srcpath;
		} else {
			filename = srcpath.substring(nPos + 1);
		}
		return filename;
	}
	
	public static String getFolderName(String srcpath) {
		String filename;
		// Cuts at the last dot, so "report.pdf" gives "report" and "a.b.c" gives "a.b"; a name
		// without a dot is returned unchanged, and a dot in a directory part counts as well.
		int nPos = srcpath.lastIndexOf(".");
		if (nPos == -1) {
			filename = srcpath;
		} else {
			filename = srcpath.substring(0, nPos);
		}
		return filename;
	}

	/**
	 * @Description: 解密文件
	 * @param @param context 上下文
	 * @param @param filename 文件名
	 * @param @param srcFile 文件位置
	 * @param @param parentPath 保存目录
	 * @return void
	 */
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public static void decryptFile(Context context, String filename,
			File srcFile, String parentPath) {
		File file = null;
		FileOutputStream outStream = null;
		try {
			// A .prt file is written with an extra suffix, e.g. "part.prt" becomes "part.prt.svl",
			// so openFile later recognises it by its .svl extension and sends it to SViewActivity.
			if (filename.endsWith(".prt")) {
				filename = filename + ".svl";
			}
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {// 外部存储卡
				// Temp, the user name constant and parentPath are joined with no separator added,
				// so parentPath has to supply its own leading separator.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/InforMobile/Temp/" + Constant.USRE_NAME + parentPath);
				if (!temp.exists()) {// 判断文件目录是否存在
					temp.mkdirs();
				}
				file = new File(temp, filename);
				outStream = new FileOutputStream(file);
			} else {
				file = new File(context.getFilesDir(), filename);
				// openFileOutput takes a bare name, so parentPath is not used in this branch and
				// same-named files from different folders share one location.
				outStream = context.openFileOutput(filename,
						Context.MODE_WORLD_READABLE
								+ Context.MODE_WORLD_WRITEABLE);
			}
			String path = srcFile.getAbsolutePath();
			// Decryption streams from the source file's absolute path into outStream; the finally
			// block closes the stream whether or not writing succeeded, and FileNotFoundException
			// is the only checked exception caught.
			FileDataEncrypt.WriteToStream(path, outStream,
					FileDataEncrypt.WriteStreamMode.Decrypt);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description: 解密文件
	 * @param @param context
	 * @param @param filename
	 * @param @param srcFile
	 * @param @param parentPath
	 * @return void
	 */
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public static void decryptFileAndOpen(Context context, String filename,
			File srcFile, String parentPath) {
		File file = null;
		FileOutputStream outStream = null;
		try {
			if (filename.endsWith(".prt")) {
				filename = filename + ".svl";
			}
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {// 外部存储卡
				
				// Unlike decryptFile, the user name segment is left out, so the decrypted copy
				// lands directly in Temp plus parentPath.
				File temp = new File(Environment.getExternalStorageDirectory() + "/InforMobile/Temp/" +parentPath);
				if (!temp.exists()) {// 判断文件目录是否存在
					temp.mkdirs();
				}
				file = new File(temp, filename);
				outStream = new FileOutputStream(file);
			} else {
				file = new File(context.getFilesDir(), filename);
				outStream = context.openFileOutput(filename,
						Context.MODE_WORLD_READABLE
								+ Context.MODE_WORLD_WRITEABLE);
			}
			String path = srcFile.getAbsolutePath();
			FileDataEncrypt.WriteToStream(path, outStream,
					FileDataEncrypt.WriteStreamMode.Decrypt);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 检查文件是否为可以识别的图片
	 * 
	 * @param type
	 * @return
	 */
	private static boolean chechImage(String type) {
		// Expects the extension with its leading dot, as openFile extracts it; lowercasing first
		// makes the test case-insensitive, so ".JPG" matches.
		type = type.toLowerCase();
		if (".jpg".equals(type) || ".jpeg".equals(type) || ".png".equals(type)
				|| ".gif".equals(type) || ".bmp".equals(type)) {
			return true;
		}
		return false;
	}


	/**
	 * 声明文件查看通用方法
	 * 
	 * @param context
	 * @param cachePaths
	 *            存放地址
	 * @param downloadtype
	 *            下载类型
	 */
	@SuppressLint("NewApi")
	public static void openFile(Context context, final File cachePaths,
			FileManager.DownloadType downloadtype) {
		String userName = getUserNameForConfig(context);
		String type = cachePaths.getAbsoluteFile().getAbsolutePath();
		// The extension is everything from the last dot of the whole absolute path, e.g.
		// "/x/photo.JPG" gives ".JPG"; a path with no dot gives an empty string, which falls
		// through to the generic viewer.
		type = type.lastIndexOf(".") == -1 ? "" : type.substring(type.lastIndexOf("."));
		try {
			if (FileCommon.chechImage(type)) {
				openImageFile(context, cachePaths, userName, downloadtype);
			} else if (".svl".equals(type)) {
				Intent intent = new Intent(context, SViewActivity.class);
				Uri data = Uri.fromFile(cachePaths);
				intent.setData(data);
				context.startActivity(intent);
			} else if (cachePaths.getAbsoluteFile().toString().endsWith(".pdf")
					|| cachePaths.getAbsoluteFile().toString().endsWith(".xps")) {// 当为pdf或者xps格式
				// Only lowercase .pdf and .xps endings reach the MuPDF viewer, and they are
				// matched on the full path rather than on the extracted extension.
				openPDFAndXPS(context, cachePaths, userName, downloadtype);
			} else {
				// Any other type goes to an installed app that handles ACTION_VIEW for the MIME
				// type FileType derives; FLAG_ACTIVITY_NEW_TASK lets this start from a
				// non-Activity context, and if no app matches the catch below shows the
				// open-failed toast.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(new File(cachePaths.getAbsolutePath()));
				FileType fileType = new FileType();
				String mimeType = fileType.getMIMEType(cachePaths);
				intent.setDataAndType(uri, mimeType);
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.openfailes, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	/**
	 * 获取配置中的用户显示名
	 * 
	 * @param context
	 * @return
	 */
	private static String getUserNameForConfig(Context context) {
		// The cast requires the application object to be an IMApplication; "default" is returned
		// when no display name is stored under MobileLoginUserDisplayName.
		IMApplication application = (IMApplication) context
				.getApplicationContext(); // 获得Application 对象
		String userName = application.shared.getString(
				"MobileLoginUserDisplayName", "default");
		return userName;
	}

	/**
	 * 打开图片文件
	 * 
	 * @param context
	 * @param cachePaths
	 * @param userName
	 * @param donloadtype
	 */
	private static void openImageFile(Context context, File cachePaths,
			String userName, FileManager.DownloadType donloadtype) {
		try {
			String fileParentPath;
			// The parent folder is rebuilt under DownloadCache for downloads or Cache otherwise,
			// from the user name constant plus FileUtils.getFileSimpleName applied to the name of
			// the cached file's parent directory; the check file must sit at this path plus
			// Constant.BEGIN_CHECK.
			if (donloadtype == FileManager.DownloadType.DOWNLOAD) {// 下载
				fileParentPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/InforMobile/DownloadCache/"
						+ Constant.USRE_NAME
						+ FileUtils.getFileSimpleName(FileUtils
								.getFileName(cachePaths.getParent()));
			} else {
				fileParentPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/InforMobile/Cache/"
						+ Constant.USRE_NAME
						+ FileUtils.getFileSimpleName(FileUtils
								.getFileName(cachePaths.getParent()));
			}

			// 获取图像相关数据
			File beginCheckFile = new File(fileParentPath
					+ Constant.BEGIN_CHECK);
			LogTools.i("yjf", "benginCheck: "
					+ beginCheckFile.getAbsolutePath() + " exist "
					+ beginCheckFile.exists());
			// Only the first element of the check file's FileList array is used; a missing key, an
			// empty array or a non-integer ServerPort throws JSONException, which shows the
			// open-failed toast instead of starting the viewer.
			JSONObject jsonObject = FileValeConvert
					.converToJSON(beginCheckFile.getAbsolutePath());
			JSONObject childJson = (JSONObject) new JSONArray(jsonObject.get("FileList")
					.toString()).get(0);

			String ServerIP = childJson.getString("ServerIP");
			int ServerPort = childJson.getInt("ServerPort");
			String ServerVolume = childJson.getString("ServerVolume");

			String filename = childJson.getString("FileName");
			Intent intent = new Intent();
			intent.setClass(context, ImageActivity.class);
			intent.putExtra("filePath", cachePaths.getAbsolutePath());
			String srcPath = childJson.getString("SrcPath");
			// uploadPath carries the simple form of the server SrcPath while filePath points at
			// the local cached copy, so the viewer gets both the local file and its server
			// location.
			String uploadPath = FileUtils.getFileSimpleName(srcPath);
			intent.putExtra("uploadPath", uploadPath);
			intent.putExtra("ServerIP", ServerIP);
			intent.putExtra("ServerPort", ServerPort);
			intent.putExtra("ServerVolume", ServerVolume);
			intent.putExtra("FileName", filename);
			intent.putExtra("fileParent", fileParentPath);
			intent.putExtra("commentMode", Constant.COMMENT_MODE);
			intent.putExtra("userName", userName);
			LogTools.i("yjf", "数据拼接完成,需要打开的文件路径为：" + cachePaths.getAbsolutePath()
					+ " exist = " + cachePaths.exists());
			context.startActivity(intent);
		} catch (JSONException e) {
			Toast.makeText(context, R.string.openfailes, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	private static void openPDFAndXPS(Context context, File cachePaths,
			String userName, FileManager.DownloadType downloadtype) {
		// Same steps as openImageFile except that the target is MuPDFActivity, so a change to the
		// check-file layout or the extras has to be made in both methods.
		try {
			String fileParentPath;
			if (downloadtype == FileManager.DownloadType.DOWNLOAD) {// 下载
				fileParentPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/InforMobile/DownloadCache/"
						+ Constant.USRE_NAME
						+ FileUtils.getFileSimpleName(FileUtils
								.getFileName(cachePaths.getParent()));
			} else {
				fileParentPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/InforMobile/Cache/"
						+ Constant.USRE_NAME
						+ FileUtils.getFileSimpleName(FileUtils
								.getFileName(cachePaths.getParent()));
			}

			// 获取文件相关数据
			File beginCheckFile = new File(fileParentPath
					+ Constant.BEGIN_CHECK);
			LogTools.i("yjf", "benginCheck: "
					+ beginCheckFile.getAbsolutePath() + " exist "
					+ beginCheckFile.exists());
			JSONObject jsonObject = FileValeConvert
					.converToJSON(beginCheckFile.getAbsolutePath());
			JSONObject childJson = (JSONObject) new JSONArray(jsonObject.get("FileList")
					.toString()).get(0);

			String ServerIP = childJson.getString("ServerIP");
			int ServerPort = childJson.getInt("ServerPort");
			String ServerVolume = childJson.getString("ServerVolume");

			String filename = childJson.getString("FileName");
			Intent intent = new Intent();
			intent.setClass(context, MuPDFActivity.class);
			intent.putExtra("filePath", cachePaths.getAbsolutePath());
			String srcPath = childJson.getString("SrcPath");
			String uploadPath = FileUtils.getFileSimpleName(srcPath);
			intent.putExtra("uploadPath", uploadPath);
			intent.putExtra("ServerIP", ServerIP);
			intent.putExtra("ServerPort", ServerPort);
			intent.putExtra("ServerVolume", ServerVolume);
			intent.putExtra("FileName", filename);
			intent.putExtra("fileParent", fileParentPath);
			intent.putExtra("commentMode", Constant.COMMENT_MODE);
			intent.putExtra("userName", userName);
			LogTools.i("yjf", "数据拼接完成,需要打开的文件路径为：" + cachePaths.getAbsolutePath()
					+ " exist = " + cachePaths.exists());
			context.startActivity(intent);
		} catch (JSONException e) {
			Toast.makeText(context, R.string.openfailes, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	/**
	 * 清空缓存文件
	 * 
	 * @param context
	 * @param path
	 */
	public static void clearTemp(Context context, String path) {
		// With external storage mounted only the given subtree is cleared and removed; otherwise
		// path is ignored and the whole internal files directory goes through clearFile.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {// 外部存储卡
			// 缓存文件
			File tempPaths = new File(Environment.getExternalStorageDirectory()
					+ path);
			clearFile(tempPaths);
		} else {
			// 内部存储
			File internalStorageDir = context.getFilesDir();
			clearFile(internalStorageDir);
		}
	}

	public static void clearFile(File file) {
		// Deletes files depth-first and then each emptied directory, but keeps any file ending in
		// .rpf; a directory still holding one is not empty, so its delete fails and that file's
		// ancestors survive.
		if (file.exists()) {
			if (file.isFile()) {
				if (!file.getName().endsWith(".rpf")) {
					file.delete();
				}
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File subFile : files) {
					clearFile(subFile);
				}
				file.delete();
			}
		}
	}

	public static void clearFiles(File[] files) {
		// Unlike clearFile, removes only regular files at every depth, .rpf files included, and
		// leaves the directory tree in place.
		for (int i = 0; i < files.length; i++) {
			File fileItem = files[i];
			if (fileItem.isFile()) {
				fileItem.delete();
			} else if (fileItem.isDirectory()) {
				clearFiles(fileItem.listFiles());
			}
		}
	}

	/**
	 * 获取缓存已使用容量
	 * 
	 * @param path
	 */
	public static Long getAvailableCacheSize(Context context, String path) {
		File tempPaths = null;
		long available = 0;
		// Sums the bytes used under path, or under the whole internal files directory when
		// external storage is unmounted, by adding each top-level entry's recursive size; a
		// missing external path gives 0.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {// 外部存储卡
			tempPaths = new File(Environment.getExternalStorageDirectory()
					+ path);
			if (tempPaths.exists()) {
				File[] files = tempPaths.listFiles();
				for (int i = 0; i < files.length; i++) {
					File fileItem = files[i];
					available = available + getDirSize(fileItem);
				}
			}
		} else {
			tempPaths = context.getFilesDir();
			File[] files = tempPaths.listFiles();
			for (int i = 0; i < files.length; i++) {
				File fileItem = files[i];
				available = available + getDirSize(fileItem);
			}
		}
		return available;
	}

	private static long getDirSize(File file) {
		// A file contributes its length; a directory contributes the sum over its children, and a
		// null listing adds nothing.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File subFile : files) {
				size += getDirSize(subFile);
			}
		}
		return size;
	}

	/**
	 * 将得到的毫秒转换成日期字符串格式
	 * 
	 * @param time
	 * @return
	 */
	public static String getSimpleDate(Long time) {
		// A new formatter per call uses the device's default time zone, e.g. 0 gives "1970-01-01
		// 00:00:00" when that zone is UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(time));
	}

	/**
	 * 获取手机剩余存储空间
	 * 
	 * @return
	 */
	public static long getFreeSize() {
		StatFs statFs = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {// 外部存储卡
			statFs = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
		} else {// 内部存储器
			statFs = new StatFs(Environment.getDataDirectory().getPath());
		}
		// 获取每个block 的SIZE
		long nBlocSize = statFs.getBlockSize();
		// 获取可供程序使用的Block 的数量
		long nAvailaBlock = statFs.getAvailableBlocks();
		// 计算剩余大小Byte
		long nSDFreeSize = nAvailaBlock * nBlocSize;
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4096000; both values are held as long before multiplying, so large volumes do not
		// overflow int.
		return nSDFreeSize;
	}

	/**
	 * 清理缓存文件
	 * 
	 * @param context
	 */
	@SuppressLint("SdCardPath")
	public static void cleanAppCache(Context context) {
		// 清除默认缓存
		File androidCachePath = context.getCacheDir();
		// clearFile removes the cache directory itself after emptying it, not just its contents.
		FileCommon.clearFile(androidCachePath);
		// 清除缓存记录
		CacheManager manager = new CacheManager(context);
		manager.deleteAll();
		// 清除webview目录
		File file = new File("/data/data/" + context.getPackageName()
				+ "/app_webview");
		if (file.exists()) {
			FileCommon.clearFile(file);
		}
		// 清空
		FileCommon.clearTemp(context, "/InforMobile/Temp/");
		// Each clearTemp call falls back to wiping the whole internal files directory when
		// external storage is unmounted, so without a card these four calls repeat the same
		// internal wipe.
		FileCommon.clearTemp(context, "/InforMobile/Cache/");
		FileCommon.clearTemp(context, "/InforMobilePdfSave/Cache/");
		FileCommon.clearTemp(context, "/InforMobilePdfSave/Temp/");
	}

	/**
	 * 清除配置文件
	 * 
	 * @param context
	 */
	public static void clearSharedFile(Context context) {
		File sharedConfig = new File("/data/data/" + context.getPackageName()
				+ "/shared_prefs/config.xml");
		// Only config.xml and default_config.xml are removed; other preference files in
		// shared_prefs stay.
		if (sharedConfig.exists()) {
			FileCommon.clearFile(sharedConfig);
		}
		File sharedDefaultConfig = new File("/data/data/"
				+ context.getPackageName()
				+ "/shared_prefs/default_config.xml");
		if (sharedDefaultConfig.exists()) {
			FileCommon.clearFile(sharedDefaultConfig);
		}
	}

	/**
	 * @Description: 删除缓存目录下的文件，剩余空间足够时返回true
	 * @param @param context
	 * @param @return
	 * @return boolean
	 */
	public static boolean deleteFileCache(Context context) {
		FileCacheDbManager dBManager = new FileCacheDbManager(context);
		List<FileCacheEntity> fileInfos = dBManager.getAllFileInfo();
		// With no records nothing is deleted and false is returned, even when space is short.
		if (fileInfos.size() == 0) {
			return false;
		}
		boolean capcityFlag = false;
		// cacheWarnSize is read as megabytes, e.g. "100" gives 100*1024*1024 = 104857600 bytes;
		// when free space already meets it, the first pass through the loop returns true without
		// deleting anything.
		if (FileCommon.getFreeSize() < Long.parseLong(JsInterface.cacheWarnSize)*1024*1024) {
			capcityFlag = true;
		}
		// Records are handled in the order getAllFileInfo returns them, and while space is short
		// each record's whole parent folder is emptied, not just the recorded file.
		for (int i = 0; i < fileInfos.size(); i++) {
			FileCacheEntity entity = fileInfos.get(i);
			if (capcityFlag) {
				File parentPath = new File(entity.getFilePath())
						.getParentFile();
				File[] files = parentPath.listFiles();
				// A missing or unreadable parent folder makes listFiles return null, so that
				// record is skipped.
				if(files == null ){
					continue;
				}
				for (int j = 0; j < files.length; j++) {
					File temFile = files[j];
					if (temFile.exists()) {
						// 文件删除
						if (!temFile.getName().endsWith(".check")) {
							// .check files are removed from disk without touching the database,
							// while every other file also loses its database row, looked up by
							// file name.
							dBManager.deleteFileInfo(temFile.getName());
						}
						temFile.delete();
					} else {
						// 数据库中删除
						dBManager.deleteFileInfo(temFile.getName());
					}
				}

				// Free space is measured again after each folder, so deletion stops at the first
				// folder that lifts it above the threshold; if every record is processed while
				// still short, false is returned.
				if (FileCommon.getFreeSize() < Long.parseLong(JsInterface.cacheWarnSize)*1024*1024) {
					capcityFlag = true;
				} else {
					capcityFlag = false;
				}
			}
			if (!capcityFlag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Description: 删除下载文件
	 * @param @param srcPath
	 * @param @param dirName
	 * @return void
	 */
	public static void deleteDownLoadFile(String srcPath, String dirName) {
		// srcPath and dirName are joined with no separator; only direct children are deleted, so
		// non-empty subdirectories and the folder itself remain.
		File filecache = new File(srcPath + dirName);
		if (filecache.exists() && filecache.isDirectory()) {
			File[] files = filecache.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} else {
			return;
		}

	}
}
