package ht.svbase.model.io;

import android.net.Uri;
import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模型抽象读取类
 * 
 */
public abstract class SReader {
	/**
	 * 模型读取事件监听器
	 * 
	 */
	public static class OnListener {
		/**
		 * 读取事件处理
		 * 
		 * @param e 读取事件
		 */
		public void onReadingHandle(SReaderEvent e) {
		}
	}

	/**
	 * 取得读取器。<br>
	 * 根据文件名取得读取器。
	 * 
	 * @param filename
	 *          文件名。
	 * @param sview
	 *          显示视图。
	 * @return 支持该文件的读取器。
	 * @see SView
	 */
	public static SReader GetReader(String filename, SView sview) {
		SReader rd = null;
		Log.i("ASView", String.format("SReader.GetReader: %s", filename));
		File tmpFile = new File(filename);
		if (tmpFile.exists()){
			Uri tmpUri = Uri.fromFile(tmpFile);
			if (filename.toLowerCase().endsWith(".stl")){ 
				rd = new STLNativeReader(tmpUri, sview); 
			}else{
				rd = new SVL2NativeReader(tmpUri, sview);
			}
		}
		return rd;
	}

	/**
	 * 取得读取器。<br>
	 * 根据URI取得读取器。
	 * 
	 * @param uri
	 *          URI信息。
	 * @param sview
	 *          显示视图。
	 * @return 支持该文件的读取器。
	 * @see SView
	 */
	public static SReader GetReader(Uri uri, SView sview) {
		String tmpPath = FileHelper.getRealPathFromURI(sview.getContext(),uri);
		return GetReader(tmpPath, sview);
	}

	/**
	 * 是否取消读取
	 */
	private boolean isCancel = false;

	/**
	 * 是否使用本地方式进行网格显示
	 */
	private boolean isNativeDisplay = false;

	/**
	 * 是否暂停读取
	 */
	private boolean isPause = false;

	/**
	 * 读取监听器列表
	 */
	private List<OnListener> readListeners = new ArrayList<OnListener>();

	/**
	 * 模型指针
	 */
	private SModel model;

	/**
	 * 显示的视图
	 */
	private SView sView = null;

	/**
	 * 对象的URI
	 */
	private Uri uri;

	/**
	 * 构造函数
	 * 
	 * @param sView
	 *          显示的视图。
	 */
	public SReader(SView sView) {
		super();
		this.sView = sView;
	}

	/**
	 * 构造函数
	 * 
	 * @param uri
	 *          URI 信息。
	 * @param sView
	 *          显示的视图。
	 */
	public SReader(Uri uri, SView sView) {
		super();
		this.uri = uri;
		this.sView = sView;
	}

	/**
	 * 触发读取事件。<br>
	 * 
	 * @param e 事件信息。
	 */
	public void fireReadEvent(SReaderEvent e) {
		for (OnListener listener : readListeners) {
			listener.onReadingHandle(e);
		}
	}

	/**
	 * 取得模型
	 * 
	 * @return 模型。
	 * @throws Exception
	 *           读取器异常信息。
	 */
	public SModel getModel() throws Exception {
		if (model == null) {
			model = new SModel();
		}
		return model;
	}

	/**
	 * 把文件读取内容放到模型中
	 * 
	 * @param _model 模型。
	 * @throws Exception 读取异常
	 */
	public void getModel(SModel _model) throws Exception {
		if (model == null) {
			model = new SModel();
		}
	}

	/**
	 * @return the sView
	 */
	public SView getsView() {
		return sView;
	}

	/**
	 * 取得URI
	 * 
	 * @return URI。
	 */
	public Uri getUri() {
		return uri;
	}

	/**
	 * 是否取消读取
	 * 
	 * @return 是否取消读取
	 */
	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * 是否使用本地方式进行网格显示
	 * 
	 * @return 是否使用本地方式进行网格显示。
	 */
	public boolean isNativeDisplay() {
		return isNativeDisplay;
	}

	/**
	 * 是否暂停读取
	 * @return 是否暂停读取。
	 */
	public boolean isPause() {
		return isPause;
	}

	/**
	 * 设置是否取消读取
	 * 
	 * @param isCancel 是否取消读取
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		fireReadEvent(new SReaderEvent(this, 3));
	}

	/**
	 * 设置是否使用本地方式进行网格显示
	 * 
	 * @param isNativeDisplay
	 *          是否使用本地方式显示
	 */
	public void setNativeDisplay(boolean isNativeDisplay) {
		this.isNativeDisplay = isNativeDisplay;
	}

	/**
	 * 设置读取监听器
	 * 
	 * @param l 监听器。
	 */
	public void setOnReadListener(SReader.OnListener l) {
		if (!readListeners.contains(l)) {
			readListeners.add(l);
		}
	}

	/**
	 * 设置是否暂停读取
	 * 
	 * @param isPause 是否暂停读取。
	 */
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	/**
	 * @param view
	 *          the sView to set
	 */
	public void setsView(SView view) {
		this.sView = view;
	}

	/**
	 * 设置URI
	 * 
	 * @param uri 表示文件信息。
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
