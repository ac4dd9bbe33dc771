/*
 * Opens a model file as an asynchronous command, reading it with an SReader and showing progress
 * in a dialog. onAsyncExecute posts messages to myhandler at each stage. The begin message opens
 * the dialog; reader events and the show-model step change its text; errors and cancels show a
 * message in the SView. The end message closes the dialog and calls close(), so the manager can
 * run the next command. A model that is read is registered with the model view's native object
 * manager, given its draw data, set on the model view, and fitted to the window.
 */
package ht.svbase.command;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.model.io.SReader;
import ht.svbase.model.io.SReaderEvent;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;

import java.lang.reflect.Field;

@SuppressLint("HandlerLeak")
public class OpenFileCommand extends SAsyncCommand {
	public static final int OpenFile_Begin_Msg = 100;
	public static final int ShowModel_Msg = 101;
	public static final int ShowCommand_Msg = 102;

	public static final int OpenFile_End_Msg = 103;
	private Uri uri = null;

	private SView sView = null;

	/**
	 * Dialog updates run on the thread whose looper this Handler was bound to when the command was
	 * constructed. progressDialog is created on the first message and kept for the whole command.
	 */
	Handler myhandler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog == null)
				progressDialog = new ProgressDialog(getManager().getSView()
						.getContext());
			CharSequence readtext = progressDialog
					.getContext()
					.getString(
							ResUtil.getStringId(progressDialog.getContext(),
									"reading"));

			// msg.what is either one of the constants here or a reader status passed straight
			// through from an SReaderEvent.
			switch (msg.what) {
			case 2:
				progressDialog.setMessage(readtext);
			case OpenFileCommand.ShowModel_Msg:
				CharSequence showtext = progressDialog
						.getContext()
						.getString(
								ResUtil.getStringId(progressDialog.getContext(),
										"showing"));
				progressDialog.setMessage(showtext);
				break;
			case 3:
				CharSequence canceltext = progressDialog
						.getContext()
						.getString(
								ResUtil.getStringId(progressDialog.getContext(),
										"canceling"));
				progressDialog.setMessage(canceltext);
				break;

			case OpenFileCommand.OpenFile_Begin_Msg:
				progressDialog
						.setTitle(ResUtil
								.getStringId(progressDialog.getContext(),
										"openfile"));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				CharSequence buttext = progressDialog
						.getContext()
						.getString(
								ResUtil.getStringId(progressDialog.getContext(),
										"cancel"));
				// Clearing the Dialog's private mShowing flag makes the dismiss that follows a
				// button click do nothing. The dialog stays up showing the cancel text while the
				// read stops, and the flag is set back at the end message.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						buttext, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								try {
									Field field = progressDialog.getClass()
											.getSuperclass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 设置mShowing值，欺骗android系统
									field.set(progressDialog, false);
								} catch (Exception e) {
								}

								// onAsyncExecute checks isCancel() after getModel() and after
								// prepareDrawData(), and the end message closes the SView when it
								// is set.
								reader.setCancel(true);
							}
						});
				progressDialog.show();
				progressDialog.setMessage(readtext);
				break;
			case OpenFileCommand.ShowCommand_Msg:
				// The end steps run once, when OpenFile_End_Msg follows, so the dialog is closed.
				sView.showMessage((String) msg.obj);
				break;

			case OpenFileCommand.OpenFile_End_Msg:
				try {
					Field field = progressDialog.getClass().getSuperclass()
							.getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// 设置mShowing值，欺骗android系统
					field.set(progressDialog, true);
					Log.i("OpenFileCommand", "handleMessage");
					sView.loadUserViewsFromXml();

				} catch (Exception e) {
					Log.e("OpenFileCommand", "handleMessage", e);
				}
				progressDialog.dismiss();
				if (reader != null && reader.isCancel() == true) {
					sView.close();

				}
				// 读取结束，命令管理器可运行下一个命令
				close();
				break;

			}

		}
	};

	SReader reader = null;

	public OpenFileCommand() {

	}

	public OpenFileCommand(Uri uri, SView sView) {
		super();
		setUri(uri);
		this.sView = sView;
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	protected void onAsyncExecute(String... arg0) {

		// Sent before the reader is created, so the dialog appears while the file is read.
		myhandler.sendEmptyMessage(OpenFileCommand.OpenFile_Begin_Msg);
		reader = SReader.GetReader(uri, sView);
		if (reader != null) {
			reader.setNativeDisplay(true);

			reader.setOnReadListener(new SReader.OnListener() {
				public void onReadingHandle(SReaderEvent event) {

					// Status 2 events are dropped. Others go to the handler with the event as obj
					// and the percent under the "SReader" key.
					if (2 != event.getStatus()) {
						Message message = myhandler.obtainMessage(
								event.getStatus(), event);

						Bundle bundle = new Bundle();
						bundle.putInt("SReader", event.getPercent());
						message.setData(bundle);

						myhandler.sendMessage(message);
						super.onReadingHandle(event);
					}

				}
			});

			try {
				SModel model = reader.getModel();
				// Cancel is checked twice, after reading and after building draw data, so a cancel
				// during either step skips showing the model.
				if (reader.isCancel() == true){
					myhandler.sendMessage(Message.obtain(myhandler,
							OpenFileCommand.ShowCommand_Msg,
							"读取过程已取消。"));
				} else {
					// A model that reports not inited is neither shown nor reported, and no
					// message is sent for it.
					if (model.getInited() == true) {
						sView.getModelView().getNativeObjectManager()
								.initial(model);
						sView.getModelView().AddToModelMap(model);

						model.prepareDrawData();

						if (reader.isCancel() == true)
							myhandler.sendMessage(Message.obtain(myhandler,
									OpenFileCommand.ShowCommand_Msg,
									"读取过程已取消。"));
						else {

							getManager()
									.getSView()
									.getModelView()
									.setModel(
											model);
							getManager().getSView().fitWindow();

							getManager().getSView().setPerspective(6);

							myhandler
									.sendEmptyMessage(OpenFileCommand.ShowModel_Msg);

							fireListener(SCommand.Cmd_Completed_Msg);
						}
					}
				}
			} catch (Exception e) {
				// A failure while building or showing the model is shown to the user as the
				// exception text, and the end message still follows.
				myhandler.sendMessage(Message.obtain(myhandler,
						OpenFileCommand.ShowCommand_Msg, e.toString()));
				e.printStackTrace();
			}
		}
		// Also sent when GetReader returns null, so the dialog closes and the command completes in
		// that case too.
		myhandler.sendEmptyMessage(OpenFileCommand.OpenFile_End_Msg);
		showReadLog();

	}

	private void showReadLog() {
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
