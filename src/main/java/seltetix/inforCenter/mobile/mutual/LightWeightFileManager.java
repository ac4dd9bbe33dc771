/*
 * Prepares lightweight browse files listed in a FileInfo before they are opened. Online, each
 * entry is queried through FileManager.GetBrowseInfo, the returned local file name is cached under
 * the entry's name and the entry's source path is rewritten; the server status then decides
 * whether to show a toast, show the conversion dialog or, after the last entry, pass the whole
 * FileInfo to SourceFileManager. Offline, the cached name is looked up and the matching file under
 * InforMobile/Cache, or internal storage without an SD card, is decrypted and opened through
 * FileCommon.
 */
package seltetix.inforcenter.mobile.mutual;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforcenter.mobile.entity.FileInfo;
import seltetix.inforcenter.mobile.entity.FileList;
import seltetix.inforcenter.mobile.filemanager.FileCommon;
import seltetix.inforcenter.mobile.filemanager.FileManager;
import seltetix.inforcenter.mobile.sqlite.CacheManager;
import seltetix.inforcenter.smartpdm.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * JS轻量级BS文件处理
 */
@SuppressLint("DefaultLocale")
public class LightWeightFileManager {
	private Context context;// 上下文
	private FileInfo fileInfo;// 文件基本信息
	private ProgressDialog pDialog;// 进度条

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param fileInfo
	 */
	@SuppressLint("InlinedApi")
	public LightWeightFileManager(Context context, FileInfo fileInfo) {
		this.context = context;
		this.fileInfo = fileInfo;
		// 创建转换进度条
		pDialog = new ProgressDialog(context);
		pDialog.setProgressStyle(2);// 进度条的样式
		// Back key cannot dismiss it; it is shown only for the Trans status.
		pDialog.setCancelable(false);
	}

	/**
	 * 检查轻BS文件并将其缓存下来
	 */
	@JavascriptInterface
	@SuppressLint({ "HandlerLeak", "WorldReadableFiles" })
	public void CheckLightWeightFile() {
		Map<String, String> map = new HashMap<String, String>();
		int len = fileInfo.getFileList().size();
		for (int i = 0; i < len; i++) {
			FileList fileList = fileInfo.getFileList().get(i);
			String serverIP = fileList.getServerIP();
			String serverPort = fileList.getServerPort();
			String volume = fileList.getServerVolume();
			String srcpath = fileList.getSrcPath();
			FileManager fileManager = new FileManager(context, serverIP, serverPort, volume, FileManager.DownloadType.BROWSE);

			// Drops the extension, e.g. a\b\report.dwg gives a\b\report and then cacherName
			// "report"; a path with no dot is kept whole.
			String DirName = srcpath.lastIndexOf(".") >= 0 ? srcpath.substring(0, srcpath.lastIndexOf(".")) : srcpath;
			String cacherName = DirName.substring(DirName.lastIndexOf("\\") + 1, DirName.length());
			String cacheHead = "Lightinfo";
			String start = String.valueOf(System.currentTimeMillis());
			if (BaseUtil.isNetworkAvailable(context)) {// 网络可用
				try {
					Map<String, String> fileInfoMap = fileManager.GetBrowseInfo(srcpath);
					String status = fileInfoMap.get("Status");

					// Doubles every backslash, e.g. a\b becomes a\\b; two more backslashes and the
					// server's FileList name are appended to form the new source path.
					String DirNameSource = DirName.replaceAll("\\\\", "\\\\\\\\");
					String srcLocalPath = DirNameSource + "\\\\" + fileInfoMap.get("FileList");
					// 显示当前文件名
					String tokenId = fileInfoMap.get("FileList");
					// 存储当前的key和value
					CacheManager cacheManager = new CacheManager(context);
					// Stores the server's file name under cacherName, which the offline branch
					// looks up later.
					cacheManager.setCacheData(cacherName, tokenId, cacheHead, start);

					// Changes the entry in place, so SourceFileManager later receives the
					// rewritten path.
					fileList.setSrcPath(srcLocalPath);

					if ("NotSupport".equals(status)) {
						map.put("NotSupport", status);
					} else if ("Trans".equals(status)) {
						map.put("Trans", status);
					} else if ("TransError".equals(status)) {
						map.put("TransError", status);
					} else if ("NoThisViewTool".equals(status)) {
						map.put("NoThisViewTool", status);
					}

					// Any of the four statuses ends the whole method at this entry, leaving later
					// entries unprocessed.
					if (map.containsValue("NotSupport")) {
						Toast.makeText(context, context.getResources().getString(R.string.notSupport), Toast.LENGTH_LONG).show();
						return;
					} else if (map.containsValue("Trans")) {
						pDialog.setMessage(context.getResources().getString(R.string.trans));
						pDialog.setButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						// Shows the conversion dialog and returns, so nothing is opened on this
						// call.
						pDialog.show();
						return;
					} else if (map.containsValue("TransError")) {
						Toast.makeText(context, context.getResources().getString(R.string.transError), Toast.LENGTH_LONG).show();
						return;
					} else if (map.containsValue("NoThisViewTool")) {
						Toast.makeText(context, context.getResources().getString(R.string.noThisViewTool), Toast.LENGTH_LONG).show();
						return;
					} else if (i == len - 1) {// 文件正常下载
						SourceFileManager sourceFileManager = new SourceFileManager(context, fileInfo);
						sourceFileManager.fileDownLoadOpen();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 无网络
				CacheManager cacheManager = new CacheManager(context);
				// A null result means this file was never cached online, so the toast is shown.
				String formName = cacheManager.getCacheData(cacherName, cacheHead, start);

				if (formName == null) {
					Toast.makeText(context, context.getResources().getString(R.string.nonetworknodown), Toast.LENGTH_SHORT).show();
					return;
				}

				File filePath = null;// 文件路径
				// 获取文件的文件路径
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					filePath = new File(Environment.getExternalStorageDirectory() + "/InforMobile/Cache/" + cacherName);
					File temp = new File(filePath, formName);
					filePath = temp;
				} else {// 手机没有sd卡
					// Without an SD card the file is looked up directly in internal storage, with
					// no per-name folder.
					filePath = new File(context.getFilesDir(), formName);
				}

				// 判断文件是否存在，如果不存在，则给出未下载的提示
				if (!filePath.exists()) {
					Toast.makeText(context, context.getResources().getString(R.string.nonetworknodown), Toast.LENGTH_SHORT).show();
					return;
				}
				// 进行文件的解密和显示
				FileCommon.decryptFileAndOpen(context, formName, filePath, cacherName);
			}

		}

	}
}
