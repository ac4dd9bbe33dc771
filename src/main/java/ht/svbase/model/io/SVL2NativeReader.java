/*
 * getModel resolves the file path and names the model after the path's last segment. It then asks
 * native code to open the file for the view and, unless reading was cancelled in the meantime,
 * fills the model's structure from native code.
 */
package ht.svbase.model.io;

import android.net.Uri;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

/**
 * SVL原生读取器。模型由 Native 读取并显示，Java 端只取得模型结构。
 * 
 */
public class SVL2NativeReader extends SReader {

	public SVL2NativeReader(Uri uri, SView sView) {
		super(uri, sView);
	}

	@Override
	public SModel getModel() throws Exception {
		int nativeViewID = getsView().getNativeViewID();
		String file = FileHelper.getRealPathFromURI(getsView().getContext(), getUri());
		SModel model = new SModel();
		// Example: /sdcard/a/part.svl names the model part.svl; a path with no slash keeps the
		// whole string.
		model.setName(file.substring(file.lastIndexOf("/") + 1));

		// 读取原生文件
		ReadNatives.readerOpen(file, isNativeDisplay(), nativeViewID);
		if (!isCancel()) {
			ReadNatives.readerGetModel(-1, model, nativeViewID);
		}
		return model;
	}

	/*
	 * 设置取消读取
	 */
	@Override
	public void setCancel(boolean isCancel) {
		super.setCancel(isCancel);
		// Only a true value reaches native code; clearing the flag changes Java state only.
		if (isCancel) {
			ReadNatives.readerCancel(getsView().getNativeViewID());
		}
	}
}
