/*
 * Downloads the files described by a FileInfo and tracks each download as a DownLoadBean in lists
 * shared with the caller. A download starts only when the DownloadCache begin and end markers for
 * the directory are not both present; otherwise the user is asked whether to replace the finished
 * copy. Each download runs as a DownloadFileTask on a thread pool and reports back through
 * myHandler, keyed by task number, and myHandler turns those messages into bean updates and
 * refreshUIHandler notifications. When a bean's progress reaches 100, a background step writes the
 * end marker and decrypts the first file. The bean is then moved to the finished list, which is
 * saved by Java serialization to finished.txt.
 */
package seltetix.inforcenter.mobile.download;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforcenter.mobile.entity.FileInfo;
import seltetix.inforcenter.mobile.entity.FileList;
import seltetix.inforcenter.mobile.filemanager.FileCommon;
import seltetix.inforcenter.mobile.filemanager.FileManager;
import seltetix.inforcenter.smartpdm.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool threads run only DownloadFileTask.run. Other work on the bean lists goes through
 * myHandler or its posted runnables, or runs in the caller's thread.
 */
@SuppressLint("DefaultLocale")
public class SourceFileManagerDemo {
	/**
	 * Set by both decode methods to the bare name of the first file they decrypt.
	 */
	private String firstFileName;
	/**
	 * The request that the next fileDownLoadOpen call acts on; setFileInfo replaces it.
	 */
	private FileInfo fileInfo;
	/**
	 * Copied from fileInfo in fileDownLoadOpen and used by the cancel button to pick which cached
	 * files to delete.
	 */
	private String dirName;
	/**
	 * Static, so task numbers keep rising across all instances; it is incremented only after a
	 * bean is registered under the current value.
	 */
	static int taskNumSum = 0;
	private Context context;
	private FileManager fileManager;
	/**
	 * Snapshot of taskNumSum taken in downloadsourceFile, used as the key for the task, the bean
	 * and the maps.
	 */
	private int currentTask;
	/**
	 * Receives what=0 messages: arg1=1 after a bean is added, arg2=1 after progress or removal,
	 * arg2=111 after a download finishes, arg2=0 after a finished entry is dropped.
	 */
	private Handler refreshUIHandler;
	private ProgressDialog pDialog;
	private ProgressDialog decodeDialog;
	private List<DownLoadBean> downloadBeanList;
	private List<DownLoadBean> downLoadFinishedList;
	Map<String, String> fileListMap = null;
	/**
	 * Task number as a string mapped to its bean; progress and size messages look beans up here.
	 */
	Map<String, DownLoadBean> dowbloadmap;
	private List<String> fileList = new ArrayList<String>();
	/**
	 * With an unbounded queue, ThreadPoolExecutor creates threads beyond the core size only when
	 * the queue is full, so at most two downloads run at once and the rest wait in order.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 200,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Task number mapped to the FileInfo in effect when that task was opened; the decode step
	 * reads the first file name from it.
	 */
	private Map<Integer, FileInfo> fileInfoMap;
	/**
	 * Keyed like dowbloadmap, so stopTask can find the runnable for a task number.
	 */
	Map<String, DownloadFileTask> downloadTaskmap = new HashMap<String, SourceFileManagerDemo.DownloadFileTask>();

	/**
	 * The two lists are held by reference, so every add, set and remove here changes the caller's
	 * lists.
	 */
	@SuppressLint("UseSparseArrays")
	public SourceFileManagerDemo(Context context, FileInfo filel,
			Handler handler, List<DownLoadBean> downloadlist,
			List<DownLoadBean> finishedlist) {
		this.context = context;
		this.fileInfo = filel;
		this.refreshUIHandler = handler;
		this.downloadBeanList = downloadlist;
		downLoadFinishedList = finishedlist;
		this.dowbloadmap = new HashMap<String, DownLoadBean>();
		this.fileInfoMap = new HashMap<Integer, FileInfo>();
		pDialog = new ProgressDialog(context);
		pDialog.setTitle(context.getResources().getString(R.string.downloadFile));
		pDialog.setMessage(context.getResources().getString(R.string.downloadFileWait));
		pDialog.setCancelable(false);
		// The maximum is 100 so the bar can be driven by a percentage.
		pDialog.setMax(100);
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setButton(
				context.getResources().getString(R.string.download_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// shutdownNow interrupts running downloads and drops queued ones; a new
						// pool then takes later downloads.
						executor.shutdownNow();
						executor = new ThreadPoolExecutor(2, 3, 200,
								TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
						// Deletes what belongs to the current dirName under both the Cache and
						// Temp folders.
						FileCommon.deleteDownLoadFile(Environment
								.getExternalStorageDirectory().getAbsoluteFile()
								+ "/InforMobile/Cache/", dirName);
						FileCommon.deleteDownLoadFile(Environment
								.getExternalStorageDirectory().getAbsoluteFile()
								+ "/InforMobile/Temp/", dirName);
					}
				});

		decodeDialog = new ProgressDialog(context);
		decodeDialog
				.setTitle(context.getResources().getString(R.string.decodeTitile));
		decodeDialog.setMessage(context.getResources().getString(R.string.decodeMessage));
		decodeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		decodeDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Asks whether to replace a download that already completed. "Yes" drops the finished entry,
	 * saves the list, refreshes the UI and downloads again; "No" only closes the dialog.
	 */
	private void fileExistContro() {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		AlertDialog dialog = b.create();
		dialog.setTitle(context.getResources().getString(R.string.fileExistTitle));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The entry must leave the in-memory list before
						// serialDownloadFinishedList runs, or the saved file would still contain
						// it.
						deleteDownloadFinishedFile();
						serialDownloadFinishedList();
						Message message = new Message();
						message.arg1 = 0;
						message.what = 0;
						message.arg2 = 0;
						refreshUIHandler.sendMessage(message);
						downloadsourceFile();

					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	/**
	 * Built while the instance is constructed, so it delivers messages on that thread's Looper.
	 * Code 100 carries progress, code 117 carries a file size, and the others show toasts or
	 * dialogs.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.arg1 is the task number and msg.obj a Double amount in the same unit as the size
			// sent with 117.
			case 100:
				updateDownloadMessageAndopenFile(msg);
				break;

			case 101:
				Toast.makeText(context, context.getResources().getString(R.string.filenotexist), Toast.LENGTH_SHORT)
						.show();
				break;

			// Only this code shows pDialog; code 103 only changes its message.
			case 102:
				pDialog.show();
				break;

			case 103:
				pDialog.setMessage(context.getResources().getString(R.string.checkfreesizefail));
				break;

			case 104:
				Toast.makeText(context, context.getResources().getString(R.string.nonetworknodown),
						Toast.LENGTH_SHORT).show();
				break;

			case 105:
				Toast.makeText(context, context.getResources().getString(R.string.downloadnonetwork),
						Toast.LENGTH_SHORT).show();
				break;

			case 106:
				Toast.makeText(context, context.getResources().getString(R.string.downloadnonetwork),
						Toast.LENGTH_SHORT).show();
				break;

			case 107:
				Toast.makeText(context, context.getResources().getString(R.string.nolightweightfile),
						Toast.LENGTH_SHORT).show();
				break;

			case 108:
				Toast.makeText(context, context.getResources().getString(R.string.nodownloadfile),
						Toast.LENGTH_SHORT).show();
				break;

			case 110:
				Toast.makeText(context, context.getResources().getString(R.string.trans),
						Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(context, context.getResources().getString(R.string.notSupport),
						Toast.LENGTH_LONG).show();
				break;
			case 112:
				Toast.makeText(context, context.getResources().getString(R.string.transError),
						Toast.LENGTH_LONG).show();
				break;
			case 113:
				Toast.makeText(context, context.getResources().getString(R.string.begintrans),
						Toast.LENGTH_LONG).show();
				break;
			// Sent by fileDownLoadOpen when both completion markers already exist.
			case 114:
				fileExistContro();
				break;
			case 115:
				Toast.makeText(context, context.getResources().getString(R.string.filedownloading),
						Toast.LENGTH_LONG).show();
				break;
			case 116:
				Toast.makeText(context, context.getResources().getString(R.string.addToDownloadList),
						Toast.LENGTH_LONG).show();
				break;
			case 117:
				// file size reported for a task
				DownLoadBean downloadbean1 = dowbloadmap.get(String
						.valueOf(msg.arg1));
				if (downloadbean1 != null) {
					// msg.obj must be a Long. It goes through its string form to a double, so
					// 2048L becomes 2048.0. The bean is changed in place, so the set call stores
					// the same object at the same index.
					downloadbean1.setFileSize(Double.parseDouble(String
							.valueOf((Long) msg.obj)));
					int location = downloadBeanList.indexOf(downloadbean1);
					if (location >= 0) {
						downloadBeanList.set(location, downloadbean1);
					}
				}
				break;
			}

		}
	};

	/**
	 * Time of the last progress refresh sent to refreshUIHandler; used to limit refreshes.
	 */
	private long refreshTime;

	/**
	 * Turns a progress report into a whole percentage on the bean, starts the finishing step at
	 * 100 and forwards at most one refresh per 500 ms.
	 */
	private void updateDownloadMessageAndopenFile(Message msg) {
		int taskNum = msg.arg1;
		double progress = (Double) msg.obj;
		double progressTotal = progress;
		DownLoadBean downLoadBean = dowbloadmap.get(String.valueOf(taskNum));
		if (downLoadBean == null) {
			// Unknown task numbers are only logged, for example reports that arrive after stopTask
			// has removed the bean.
			System.out.println("-----" + taskNum);
		} else {
			// The cast truncates: 2047.0 of 2048.0 gives 99.95, stored as 99, so 100 is reached
			// only when the whole size has arrived.
			downLoadBean.setProcess((int) (progressTotal / downLoadBean.getFileSize() * 100));
			int location = downloadBeanList.indexOf(downLoadBean);
			if (location >= 0) {
				downloadBeanList.set(location, downLoadBean);
				Message message = new Message();
				message.arg1 = 0;
				message.what = 0;
				message.arg2 = 1;
				if (downLoadBean.getProcess() == 100) {
					// doInBackground does the file work off the UI thread; onPostExecute then
					// moves the bean between lists on the UI thread.
					AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
						int taskId;

						@Override
						protected Void doInBackground(Integer... params) {
							taskId = params[0];
							decodeFileAndWriteToEndCheck(taskId);

							// Replaces the in-memory finished list with the saved one, so the new
							// entry is added to what is on disk. A missing or unreadable file
							// gives null, which becomes an empty list.
							downLoadFinishedList = deserialDownloadFileInfo();
							if (downLoadFinishedList == null) {
								downLoadFinishedList = new ArrayList<DownLoadBean>();
							}
							return null;
						}

						@Override
						@SuppressLint("SimpleDateFormat")
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							DownLoadBean downloadbean = dowbloadmap
									.get(String.valueOf(taskId));
							// The bean leaves the in-progress list, gets a timestamp and the
							// finished flag, is added to the finished list, and the list is saved
							// before the UI hears arg2=111.
							downloadBeanList.remove(downloadbean);
							SimpleDateFormat dataformat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							dataformat.format(new Date());
							downloadbean.setDownloadtime(dataformat
									.format(new Date()));
							downloadbean.setFinished(true);
							downLoadFinishedList.add(downloadbean);
							serialDownloadFinishedList();
							Message message = new Message();
							message.arg1 = 0;
							message.what = 0;
							message.arg2 = 111;
							refreshUIHandler.sendMessage(message);
						}
					};
					asyncTask.execute(taskNum);

				}
				// Sends a refresh if 500 ms have passed since the last one or the bean is already
				// marked finished.
				if (System.currentTimeMillis() - refreshTime >= 500
						|| downLoadBean.getFinished()) {
					refreshUIHandler.sendMessage(message);
					refreshTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * Runs on the AsyncTask's worker thread. It creates the END_CHECK marker that fileDownLoadOpen
	 * looks for, then decrypts the first file of the FileInfo stored for this task.
	 */
	private void decodeFileAndWriteToEndCheck(int taskId) {
		DownLoadBean downloadBean = dowbloadmap.get(String.valueOf(taskId));
		if (downloadBean != null) {
			String tem = downloadBean.getDirName();
			File endCheck = new File(Environment.getExternalStorageDirectory()
					.getAbsoluteFile()
					+ "/InforMobile/DownloadCache/"
					+ Constant.USRE_NAME + tem + Constant.END_CHECK);
			// The marker path has no separator between the user name, dirName and suffix, matching
			// the path built in fileDownLoadOpen. A failed create is only printed.
			try {
				endCheck.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// This path adds "/" before the directory name; the decrypted file goes into that
			// folder.
			String temDirName = fileInfoMap.get(taskId).getDirName();
			File parents = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/InforMobile/DownloadCache/"
					+ Constant.USRE_NAME + "/" + temDirName);
			firstFileName = FileUtils.getFileName(fileInfoMap.get(taskId)
					.getFileList().get(0).getFileName());
			String name = FileUtils.getFileName(firstFileName);
			File decodefile = new File(parents, name);
			FileCommon.decryptFile(context, name, decodefile, temDirName);
		}

	}


	/**
	 * Returns false without decrypting when the named file is not in the user's DownloadCache
	 * folder for dirName; otherwise decrypts it and returns true.
	 */
	public boolean decodeFile(String dirName, String fileListName) {
		File parents = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/InforMobile/DownloadCache/"
				+ Constant.USRE_NAME + dirName);
		firstFileName = FileUtils.getFileName(fileListName);

		String name = FileUtils.getFileName(fileListName);
		File decodefile = new File(parents, name);
		if (!decodefile.exists()) {
			return false;
		} else
			FileCommon.decryptFile(context, name, decodefile, dirName);
		return true;
	}

	/**
	 * Must be called before fileDownLoadOpen to choose what it downloads.
	 */
	public void setFileInfo(FileInfo fileInfor) {
		fileInfo = fileInfor;
	}

	/**
	 * Gives fileList a new empty list.
	 */
	private void initFileParam() {
		fileList = new ArrayList<String>();
	}

	// 下载的文件名称列表
	class FileParas {
		public String[] fileName;
		public String dirName;
		public File parents;

		public FileParas(String[] fileName, String dirName, File parents) {
			this.fileName = fileName;
			this.dirName = dirName;
			this.parents = parents;
		}
	}

	/**
	 * Can be called from WebView JavaScript. UI work goes through myHandler codes instead of
	 * touching views directly.
	 */
	@JavascriptInterface
	public void fileDownLoadOpen() {
		initFileParam();
		// Uses the same taskNumSum value that downloadsourceFile will take as currentTask. If no
		// task is started, taskNumSum stays the same and the next call overwrites this entry.
		fileInfoMap.put(taskNumSum, fileInfo);
		FileCommon.clearTemp(context,
				"/InforMobile/DownloadTemp/" + Constant.USRE_NAME);

		dirName = fileInfo.getDirName();
		boolean netAvailable = BaseUtil.isNetworkAvailable(context);
		File beginCheck = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ "/InforMobile/DownloadCache/"
				+ Constant.USRE_NAME + dirName + Constant.BEGIN_CHECK);
		File endCheck = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ "/InforMobile/DownloadCache/"
				+ Constant.USRE_NAME
				+ dirName + Constant.END_CHECK);
		// The download counts as complete only when both markers exist; a begin marker without an
		// end marker leads to a fresh download.
		if (!beginCheck.exists() || !endCheck.exists()) {
			if (netAvailable) {
				downloadsourceFile();
			} else
				myHandler.sendEmptyMessage(104);

		} else {// 是否存在同名文件
			myHandler.sendEmptyMessage(114);
		}
	}

	/**
	 * Refuses with code 115 if a bean with the same dirName is still in progress. Otherwise it
	 * queues a task for the first FileList entry only, built from that entry's server address,
	 * port and volume.
	 */
	private void downloadsourceFile() {
		List<FileList> fileInforList = fileInfo.getFileList();
		currentTask = taskNumSum;
		if (isExistInDownloadingList() != -1)
			myHandler.sendEmptyMessage(115);
		else {
			myHandler.sendEmptyMessage(116);
			// With an empty file list, the 116 toast is still sent but nothing is queued or
			// registered.
			if (fileInforList.size() > 0) {
				FileList filelist = fileInforList.get(0);
				fileManager = new FileManager(context,
						filelist.getServerIP(), filelist.getServerPort(),
						filelist.getServerVolume(),
						FileManager.DownloadType.DOWNLOAD);
				DownloadFileTask downloadTask = new DownloadFileTask(
						fileManager, filelist.getSrcPath(),
						filelist.getFileName(), dirName, currentTask);
				executor.execute(downloadTask);
				initDownloadBeanAndAddToDownloadList(downloadTask);
			}

		}
	}

	/**
	 * Registers the bean and task under currentTask, then advances taskNumSum last so the next
	 * download gets a new number.
	 */
	private void initDownloadBeanAndAddToDownloadList(
			DownloadFileTask downloadTask) {
		refreshTime = System.currentTimeMillis();
		downloadTaskmap.put(String.valueOf(currentTask), downloadTask);
		String iconType = fileInfo.getFileList().get(0).getIcon();
		// Keeps the text after the first "-": "type-pdf" gives "pdf", "x-default" gives
		// "smart_default", and a string without "-" is kept whole because indexOf returns -1.
		iconType = iconType.substring(iconType.indexOf("-") + 1);
		if ("default".equals(iconType)) {
			iconType = "smart_" + iconType;
		}
		DownLoadBean dlb = new DownLoadBean(currentTask, fileInfo
				.getFileList().get(0).getFileName(), iconType, 0);
		dlb.setDirName(dirName);
		dlb.setIsSelect(false);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/InforMobile/Temp/" + Constant.USRE_NAME + dirName
				+ "/" + dlb.getName();
		dlb.setAbsolutionPath(path);
		downloadBeanList.add(dlb);
		dowbloadmap.put(String.valueOf(currentTask), dlb);
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 1;
		refreshUIHandler.sendMessage(msg);
		// Happens after every map and list entry for currentTask is in place.
		taskNumSum++;
	}

	/**
	 * Returns the last index in downloadBeanList whose dirName matches fileInfo's, or -1.
	 */
	private int isExistInDownloadingList() {
		String temDirName = fileInfo.getDirName();
		for (int i = downloadBeanList.size() - 1; i >= 0; i--) {
			if (temDirName.equals(downloadBeanList.get(i).getDirName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes only the last finished entry with fileInfo's dirName and returns its old index, or
	 * -1 if none match.
	 */
	private int deleteDownloadFinishedFile() {
		String temDirName = fileInfo.getDirName();
		for (int i = downLoadFinishedList.size() - 1; i >= 0; i--) {
			if (temDirName.equals(downLoadFinishedList.get(i).getDirName())) {
				downLoadFinishedList.remove(i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Stops one task: it drops the task from the pool queue if it has not started, interrupts the
	 * thread whose id the task recorded, clears the task's cache folder, removes its bean and
	 * refreshes the UI.
	 */
	public void stopTask(int task) {
		Thread[] threads = findAllThreads();
		DownloadFileTask downloadfiletask = downloadTaskmap.get(String
				.valueOf(task));
		if (downloadfiletask != null) {
			// remove succeeds only while the runnable is still waiting in the queue.
			executor.remove(downloadfiletask);
			for (int i = 0; i < threads.length; i++) {
				if (threads[i].isAlive()
						&& threads[i].getId() == downloadfiletask.getTaskId()) {
					threads[i].interrupt();
				}
			}

		}
		// The cache is cleared after the interrupt request.
		if (downloadfiletask != null)
			downloadfiletask.removeInterruptFile();

		DownLoadBean downloadbean = dowbloadmap.remove(String.valueOf(task));
		downloadBeanList.remove(downloadbean);
		Message message = new Message();
		message.arg1 = 0;
		message.what = 0;
		message.arg2 = 1;
		refreshUIHandler.sendMessage(message);

	}

	/**
	 * Runs one download on a pool thread and turns failures into myHandler codes. Timeouts,
	 * refused connections and other socket errors show a toast and keep the bean; any other
	 * exception removes the bean.
	 */
	class DownloadFileTask implements Runnable {
		private FileManager fileManager;
		private String dirName;
		private int taskNum;
		private String srcPath;
		private String fileName;
		private long taskId;

		public DownloadFileTask(FileManager fileManager, String srcPath,
				String fileName, String dirName, int num) {
			super();
			this.fileManager = fileManager;
			this.dirName = dirName;
			this.srcPath = srcPath;
			this.fileName = fileName;
			this.taskNum = num;
		}

		@Override
		public void run() {
			// Recorded so stopTask can find this thread among all live threads.
			taskId = Thread.currentThread().getId();
			LogTools.i("EteVan", "下载任务开始执行task " + taskNum);
			// ConnectException is a subclass of SocketException, so it must be caught first to get
			// its own code.
			try {
				fileManager.download(srcPath, fileName, dirName, myHandler,
						taskNum);
			}catch (SocketTimeoutException e){
				myHandler.sendEmptyMessage(106);
				e.printStackTrace();
			}
			catch (ConnectException e) {
				myHandler.sendEmptyMessage(104);
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
				removeFailedTask(taskNum);
			} catch (SocketException e) {
				myHandler.sendEmptyMessage(105);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				removeFailedTask(taskNum);
			}
			LogTools.i("EteVan", "task " + taskNum + "任务以执行完毕");
		}

		/**
		 * Clears the task's DownloadCache folder, but only while external storage is mounted.
		 */
		public void removeInterruptFile() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File cachePath = new File(Environment
						.getExternalStorageDirectory()
						+ "/InforMobile/DownloadCache/"
						+ Constant.USRE_NAME
						+ dirName);
				FileCommon.clearFile(cachePath);
			}
		}

		public long getTaskId() {
			return taskId;
		}

	}

	/**
	 * Posts the removal to myHandler so the list and map change on the handler's thread rather
	 * than the pool thread.
	 */
	private void removeFailedTask(final int task) {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				DownLoadBean downloadbean = dowbloadmap.remove(String.valueOf(task));
				downloadBeanList.remove(downloadbean);
				Message message = new Message();
				message.arg1 = 0;
				message.what = 0;
				message.arg2 = 1;
				refreshUIHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Climbs to the root ThreadGroup and returns every thread it can enumerate.
	 */
	private Thread[] findAllThreads() {
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		ThreadGroup topGroup = group;
		while (group != null) {
			topGroup = group;
			group = group.getParent();
		}
		// activeCount is only an estimate and enumerate drops threads that do not fit, so the
		// buffer is doubled. For example, a count of 10 gives 20 slots, 12 may be found, and 12
		// are copied out.
		int estimatedSize = topGroup.activeCount() * 2;
		Thread[] slackList = new Thread[estimatedSize];
		int actualSize = topGroup.enumerate(slackList);
		Thread[] list = new Thread[actualSize];
		System.arraycopy(slackList, 0, list, 0, actualSize);
		return (list);
	}

	/**
	 * Overwrites finished.txt with the whole finished list as one serialized object. Errors are
	 * only printed.
	 */
	public void serialDownloadFinishedList() {
		File finishedInfo = new File(Environment.getExternalStorageDirectory()
				+ "/InforMobile/" +  Constant.USRE_NAME
				+ "finished.txt");
		// USRE_NAME normally ends in "/", so "user/" gives /InforMobile/user/finished.txt, and the
		// parent folder may need creating.
		if (!finishedInfo.exists()) {
			try {
				finishedInfo.getParentFile().mkdirs();
				finishedInfo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream output = null;
		ObjectOutputStream objectOuput = null;
		try {
			output = new FileOutputStream(finishedInfo);
			objectOuput = new ObjectOutputStream(output);
			System.out.println("====>size:"+downLoadFinishedList.size());
			objectOuput.writeObject(downLoadFinishedList);
			objectOuput.flush();
		} catch (FileNotFoundException e) {
			System.out.println("====" + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("====" + e.toString());
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (objectOuput != null) {
				try {
					objectOuput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the saved finished list, or null if the file is missing, unreadable or contains a
	 * class outside the allowed set.
	 */
	private List<DownLoadBean> deserialDownloadFileInfo() {
		SharedPreferences default_share = context
				.getSharedPreferences("config", Context.MODE_APPEND);
		// Also resets the shared Constant.USRE_NAME, which every path built afterwards uses, to
		// the stored login name plus "/", or "default/" if none is stored.
		Constant.USRE_NAME = default_share.getString("MobileLoginUserName",
				"default")
				+ "/";
		File finishedInfo = new File(Environment.getExternalStorageDirectory()
				+ "/InforMobile/" +  Constant.USRE_NAME
				+ "finished.txt");
		if (!finishedInfo.exists()) {
			return null;
		} else {
			FileInputStream input = null;
			ObjectInputStream objectInput = null;
			List<DownLoadBean> object = null;
			try {

				input = new FileInputStream(finishedInfo);
				// Each class in the stream is checked before it is loaded. A rejected class raises
				// InvalidClassException, which the IOException handler turns into a null result.
				objectInput = new ObjectInputStream(input) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isPermittedClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"unexpected class in download list");
						}
						return super.resolveClass(desc);
					}
				};
				object = (List<DownLoadBean>) objectInput.readObject();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (objectInput != null) {
					try {
						objectInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return object;

		}
	}

	/**
	 * Decides from a serialized class name whether it may be loaded.
	 */
	private static boolean isPermittedClass(String name) {
		String element = name;
		// Strips array markers, so "[Ljava.lang.Object;" becomes "Ljava.lang.Object;" and "[I"
		// becomes "I".
		while (element.startsWith("[")) {
			element = element.substring(1);
		}
		// A single character left over is a primitive element type such as "I".
		if (element.length() == 1) {
			return true;
		}
		if (element.startsWith("L") && element.endsWith(";")) {
			element = element.substring(1, element.length() - 1);
		}
		String beanName = DownLoadBean.class.getName();
		// Allows DownLoadBean and its nested classes, plus classes directly in java.lang or
		// java.util. "java.util.ArrayList" passes, while "java.util.concurrent.X" fails because a
		// dot follows index 10.
		return element.equals(beanName)
				|| element.startsWith(beanName + "$")
				|| (element.startsWith("java.lang.") && element.indexOf('.', 10) < 0)
				|| (element.startsWith("java.util.") && element.indexOf('.', 10) < 0);
	}




}
