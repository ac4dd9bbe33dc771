/*
 * Loads an STL file through native calls into a new SModel holding one body, one face and its mesh
 * draw data. getModel resolves the path from the Uri and names the model after the last path
 * segment. It sets the view's default face color before the native side fills the model. setCancel
 * notifies listeners, then the native reader.
 */
package ht.svbase.model.io;

import android.net.Uri;

import ht.svbase.model.SBody;
import ht.svbase.model.SFace;
import ht.svbase.model.SMeshDrawData;
import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

/**
 * STL原生读取器
 * 
 */
public class STLNativeReader extends SReader {

	/**
	 * 构造器
	 * 
	 * @param sView
	 *          显示视图。
	 */
	public STLNativeReader(SView sView) {
		super(sView);
	}

	/**
	 * 构造器
	 * 
	 * @param uri
	 *          Uri信息.
	 * @param sView
	 *          显示视图。
	 */
	public STLNativeReader(Uri uri, SView sView) {
		super(uri, sView);
	}

	
	@Override
	public SModel getModel() throws Exception {
		int nativeViewID = getsView().getNativeViewID();
		String file = FileHelper.getRealPathFromURI(getsView().getContext(),getUri());
		SModel model = new SModel();// 网格对象
		SBody body = new SBody();
		SFace face = new SFace();
		SMeshDrawData meshDrawData = new SMeshDrawData();

		// When the path has no slash, lastIndexOf gives -1 and the whole path becomes the name.
		model.setName(file.substring(file.lastIndexOf("/") + 1));
		model.addBody(body);
		body.addFace(face);
		face.setMeshDrawData(meshDrawData);
		face.setColor(getsView().getConfigure().getParameters()
				.getDefaultFaceColor());

		// 读取原生文件
		ReadNatives.readerOpen(file, isNativeDisplay(), nativeViewID);
		ReadNatives.readerGetModel(-1, model, nativeViewID);
		// Mesh data is copied back only when native display is off.
		if (!isNativeDisplay()) {
			ReadNatives.readerGetMeshData(-1, meshDrawData, nativeViewID);
		}
		
		return model;
	}

	/*
	 * 设置取消读取
	 * 
	 * @see
	 * ht.svbase.model.io.SReader#setCancel(boolean)
	 */
	@Override
	public void setCancel(boolean isCancel) {
		int nativeViewID = getsView().getNativeViewID();
		super.setCancel(isCancel);
		ReadNatives.readerCancel(nativeViewID);
	}

}
