/*
 * Takes an app update from prompt to install. Accepting the notice dialog opens a progress dialog
 * and starts a thread that streams the APK from apkUrl into a fixed file on external storage. The
 * thread reports progress and completion through mHandler, which moves the bar and, once the
 * download finishes, closes the dialog and starts the installer. Cancelling sets interceptFlag,
 * which the loop checks before each read, so the partial file stays and no install follows. The
 * object must be created on a thread with a Looper, because mHandler binds to it.
 */
package seltetix.inforcenter.mobile.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import seltetix.inforcenter.smartpdm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：提示有新版本，下载安装包并安装
 */
public class UpdateManager {

	private Context mContext;
	// 安装包下载地址
	private String apkUrl;
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percent 0-100, written by the download thread and read in handleMessage; it stays 0 when the
	 * server sends no content length.
	 */
	private int progress;
	// 取消下载
	private volatile boolean interceptFlag = false;

	/**
	 * Bound to the constructing thread's Looper; DOWN_UPDATE and DOWN_OVER from the download
	 * thread are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.DOWN_UPDATE:
				// Reads the shared field rather than the message, so several queued updates may
				// all show the latest value.
				mProgress.setProgress(progress);
				break;
			case Constant.DOWN_OVER:
				downloadDialog.dismiss();
				// The install runs after the dialog closes; installApk returns quietly if the file
				// is missing.
				installApk();
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 检查更新：提示用户是否下载新版本
	 */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download starts only if the user accepts; the later button just closes the
				// notice.
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.updateCancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The running loop stops at its next check, and the bytes already written stay in
				// the file.
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// The dialog and mProgress exist before the thread starts, so the first DOWN_UPDATE finds
		// the bar.
		new Thread(mdownApkRunnable).start();
	}

	/**
	 * 下载的安装包：sd/InforMobile/DownloadTemp/SmartPDM.apk
	 */
	private File getApkFile() {
		// The external storage root, Constant.DOWNLOADTEMP and Constant.saveFileName are joined as
		// plain strings, so the separators must come from those constants.
		return new File(Environment.getExternalStorageDirectory() + Constant.DOWNLOADTEMP
				+ Constant.saveFileName);
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.connect();
				// -1 when the server sends no length; progress is then never updated.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File apkFile = getApkFile();
				// Creates the download folder on first use.
				if (!apkFile.getParentFile().exists()) {
					apkFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// Stops on cancel or when read returns -1 at the end of the stream.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					count += numread;
					if (length > 0) {
						// 512000 of 2048000 bytes gives 25.
						progress = (int) (((float) count / length) * 100);
					}
					// 更新进度
					mHandler.sendEmptyMessage(Constant.DOWN_UPDATE);
					fos.write(buf, 0, numread);
				}
				// A cancelled download sends nothing, so no install is attempted.
				if (!interceptFlag) {
					// 下载完成通知安装
					mHandler.sendEmptyMessage(Constant.DOWN_OVER);
				}
			} catch (IOException e) {
				LogTools.e("UpdateManager", "下载安装包失败：" + e.getMessage());
				// The dialog and toast go through mHandler because this code runs on the download
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						Toast.makeText(mContext, "下载安装包失败", Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 安装下载的安装包
	 */
	private void installApk() {
		File apkfile = getApkFile();
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The file URI and the package-archive MIME type route the intent to the system installer.
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity start the installer.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
