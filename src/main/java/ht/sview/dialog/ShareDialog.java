/*
 * Offers saving a snapshot, generating a preview image, and sharing a snapshot or the model file,
 * each chosen by the clicked view's id. Snapshot scale and format are written to the shared
 * configuration parameters right before each capture, because every capture reads them from there.
 * OBJ and 3DS models are first packed, together with the source files the native view reports,
 * into an .svp archive before sending. Hiding the dialog shows the command bar again.
 */
package ht.sview.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.IntentHelper;
import ht.svbase.util.Log;
import ht.svbase.util.ZipUtil;
import ht.svbase.views.SView;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends SViewDialog {
	private SView sview;

	public ShareDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_share);
		this.sview = sview;

		initialize();
	}

	protected void initialize() {
		// Each registered view routes its clicks to onClickHandle.
		addClickHandle(dialog.findViewById(R.id.sview_cameradialog_savepic));
		addClickHandle(dialog.findViewById(R.id.sview_cameradialog_savepre));
		addClickHandle(dialog.findViewById(R.id.sview_cameradialog_shareImage));
		addClickHandle(dialog.findViewById(R.id.sview_cameradialog_shareView));
		addClickHandle(dialog.findViewById(R.id.sview_cameradialog_shareModel));
	}
	
	@Override
	protected void onClickHandle(View view) {
		switch (view.getId()) {
		case R.id.sview_cameradialog_savepic: {
			// Full-scale PNG, set again on each click because savePreview leaves the shared scale
			// at 0.2.
			sview.getConfigure().getParameters().SnapShotScale = 1f;
			sview.getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
			sview.snapShot();
			sview.showMessage(sview.getContext().getString(R.string.imagessave));
			break;
		}
		case R.id.sview_cameradialog_savepre: {
			savePreview();
			sview.showMessage(sview.getContext().getString(R.string.imagesgenerated));
			break;
		}
		case R.id.sview_cameradialog_shareImage: {
			sview.getConfigure().getParameters().SnapShotScale = 1f;
			sview.getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
			// A null path from snapShot means nothing is sent.
			String snapShotPathString = sview.snapShot();
			if (snapShotPathString != null) {
				IntentHelper.sendFile(this.getContext(), snapShotPathString);
			}
			break;
		}
		case R.id.sview_cameradialog_shareModel: {
			String shareFilePath = sview.getModelFile();
			// The extension check is case-insensitive, so PART.OBJ is packed too; other formats
			// are sent as the file itself, and a failed pack returns null so nothing is sent.
			if (shareFilePath.toLowerCase().endsWith(".obj") || shareFilePath.toLowerCase().endsWith(".3ds")) {
				shareFilePath = zipFile(sview);
			}
			if (shareFilePath != null) {
				IntentHelper.sendFile(this.getContext(), shareFilePath);
			}
			break;
		}
		default:
			break;
		}
	}

	Handler zipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Packs the view's existing source files into tmp/<model file name>.svp, e.g. part.obj becomes
	 * tmp/part.obj.svp. Directory errors are only logged; a zip error returns null instead of the
	 * path.
	 */
	public String zipFile(SView sView) {
		// 从c++获取依赖文件的文件列表
		List<String> src = ReadNatives.GetSourceFiles(sView.getNativeViewID());
		File file = new File(sview.getModelFile());
		String fileName = file.getName();
		// 筛选文件
		ArrayList<File> files = new ArrayList<File>();
		// Paths that are not existing regular files, such as directories or missing files, are
		// left out of the archive without notice.
		for (int i = 0; i < src.size(); i++) {
			File resfile = new File(src.get(i));
			if (resfile.isFile() && resfile.exists()) {
				files.add(resfile);
			}
		}
		File zipFile = new File(FileHelper.getAppWorkPath("/hoteamsoft/Sview/") + "/sample/My Models/" + "tmp/"
				+ fileName + ".svp");
		// A failure while creating the directory is only logged; zipping still runs and reports
		// its own error.
		try {
			String parentPath = zipFile.getParent();
			File parentFile = new File(parentPath);
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
		} catch (Exception e) {
			Log.Err(e);
		}
		try {
			ZipUtil.zipFiles(files, zipFile);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		String newpath = zipFile.getPath();
		return newpath;
	}

	protected void savePreview() {
		// With no model loaded, nothing is written.
		if (sview.getModel() != null) {
			String preview = sview.getPreviewFile();
			// The preview is captured at 0.2 scale and written to the view's preview file path
			// rather than to a new snapshot path.
			sview.getConfigure().getParameters().SnapShotScale = 0.2f;
			sview.getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
			sview.snapShot(preview);
		}
	}

	@Override
	protected void onHide() {
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
	}
}
