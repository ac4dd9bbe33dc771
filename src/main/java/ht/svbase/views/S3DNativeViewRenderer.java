package ht.svbase.views;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import ht.svbase.model.SModel;
import ht.svbase.natives.ViewNatives;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that forwards surface create, resize and draw callbacks to the native view selected by
 * nativeViewID. GLSurfaceView calls these methods on its render thread.
 */
public class S3DNativeViewRenderer implements GLSurfaceView.Renderer {
	public static final int		FRAME_BUFFER_COUNT	= 2;

	private S3DNativeView	sNativeView;
	/**
	 * Stays -1 when the no-argument constructor is used, because only the other constructor reads
	 * the ID from the view.
	 */
	private int nativeViewID =-1;
	/**
	 * Both snapshot fields are static, so every renderer instance shares one pending request and
	 * one captured bitmap.
	 */
	public static Bitmap	snapShotbBitmap		= null;
	public static volatile boolean		isSnapShot			= false;
	private SModel model;

	public S3DNativeViewRenderer() {

	}

	public S3DNativeViewRenderer(S3DNativeView s3dNativeView) {
		sNativeView = s3dNativeView;
		nativeViewID = sNativeView.getSView().getNativeViewID();
	}

	public SModel getModel() {
		return model;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		sNativeView.getSView().getConfigure().getParameters();
		ViewNatives.rendererRender(nativeViewID);

		// a pending snapshot request is served right after the frame is rendered
		if (isSnapShot) {
			snapShotbBitmap = GLHelper.sanpShotbBitmap(gl, 0, 0, sNativeView.getScene().width, sNativeView.getScene().height);
			isSnapShot = false;
		}
	}

	/**
	 * Returns null at once while no surface has been drawn on, because no render thread would
	 * serve the request. Otherwise blocks the caller, polling every 10 ms, until onDrawFrame clears
	 * isSnapShot. Only the render thread clears the flag, so calling this on that thread never
	 * returns.
	 */
	public Bitmap getSnapshotImage() {
		if (sNativeView.getScene().width <= 0) {
			return null;
		}
		isSnapShot = true;
		sNativeView.refresh();
		// wait until the render thread has captured the frame
		while (isSnapShot) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Bitmap bitmap = snapShotbBitmap;
		snapShotbBitmap = null;
		return bitmap;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		ViewNatives.rendererResize(width, height,nativeViewID);
		// These sizes are what onDrawFrame uses as the snapshot area.
		sNativeView.getScene().width = width;
		sNativeView.getScene().height = height;
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		ViewNatives.rendererInit(nativeViewID);
	}

	public void requestRedraw() {
		ViewNatives.requestRedraw(nativeViewID);
	}

	public void setModel(SModel model) {
		this.model = model;
	}

}
