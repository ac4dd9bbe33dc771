/*
 * Shows the device camera's live preview on a SurfaceView. changeStatus or setOpenPreview turns
 * preview on or off. Opening picks a camera facing the chosen side, sets portrait or landscape
 * orientation, binds it to this view's surface and starts the preview. The surface callbacks
 * rebind the preview when the surface is recreated and stop it when the surface goes away, while
 * the camera stays open until it is released. isDestroyed is static, so every instance shares it.
 */
package ht.sview.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 本地摄像头预览。setParams(1,1) 把视图缩成一个像素（不显示），(-1,-1) 铺满父布局。
 */
public class LocalVideoView extends SurfaceView implements SurfaceHolder.Callback {

	/** true after a camera was released and not opened again */
	public static boolean isDestroyed = false;
	/** collapsed to one pixel */
	public boolean isSmall = false;

	private Camera camera;
	/**
	 * The side to open; it starts on the front camera and changeCameraFacing flips it.
	 */
	private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * preview is what the caller asked for, and releaseCamera leaves it unchanged, so
	 * reStartLocalView can reopen after a release.
	 */
	private boolean preview = false;
	private boolean shareing = false;
	private boolean initVideo = true;
	private boolean portrait = true;
	private int previewChannel = -3;

	public LocalVideoView(Context context) {
		this(context, null);
	}

	public LocalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setParams(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// A view not yet attached to a layout has no params, and the call then does nothing.
		if (params == null) {
			return;
		}
		// -1 stands for MATCH_PARENT, whose value is also -1; any other number is taken as pixels,
		// so (1,1) shrinks the view to one pixel.
		params.width = width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
		params.height = height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
		// Only the height decides isSmall: a height of 1 counts as small whatever the width is.
		isSmall = height == 1;
		setLayoutParams(params);
	}

	/**
	 * true opens the camera and shows its preview, false stops it.
	 */
	public void changeStatus(boolean open) {
		if (open) {
			preview = true;
			openCamera();
		} else {
			preview = false;
			releaseCamera();
		}
	}

	private void openCamera() {
		// When a camera is already open it is kept, so repeated calls never open a second one.
		if (camera != null) {
			return;
		}
		int num = Camera.getNumberOfCameras();
		// With no cameras, preview stays requested but nothing opens.
		if (num == 0) {
			return;
		}
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Falls back to camera 0 when no camera faces the wanted side; when several match, the
		// last one wins.
		for (int i = 0; i < num; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraFacing) {
				id = i;
			}
		}
		try {
			camera = Camera.open(id);
			// 90 degrees for portrait, 0 for landscape; the preview surface must be set before
			// startPreview.
			camera.setDisplayOrientation(portrait ? 90 : 0);
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
			isDestroyed = false;
			initVideo = false;
		} catch (Exception e) {
			// On any failure, whatever was opened is released; if open itself threw, camera is
			// still null and nothing is done.
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// Preview is stopped before the release, and camera is set to null so that openCamera
			// can open again.
			camera.stopPreview();
			camera.release();
			camera = null;
			isDestroyed = true;
		}
	}

	public void destroyCamera() {
		releaseCamera();
	}

	public boolean isShareing() {
		return shareing;
	}

	public void setShareing(boolean shareing) {
		this.shareing = shareing;
	}

	public void setInitVideo(boolean initVideo) {
		this.initVideo = initVideo;
	}

	public boolean isPreview() {
		return preview;
	}

	/** Opens the camera again after the screen came back, if the preview was on. */
	public void reStartLocalView() {
		if (preview) {
			openCamera();
		}
	}

	public void changeCameraFacing() {
		cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The side flips even while closed so the next open uses it; an open camera is reopened on
		// the new side at once.
		if (camera != null) {
			releaseCamera();
			openCamera();
		}
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}

	public void setCameraLandscape() {
		if (camera != null) {
			camera.setDisplayOrientation(0);
		}
	}

	public void setCameraPortrait() {
		if (camera != null) {
			camera.setDisplayOrientation(90);
		}
	}

	/** true while the camera is open */
	public boolean getCamera() {
		return camera != null;
	}

	public void setOpenPreview(boolean open, int channel) {
		previewChannel = channel;
		changeStatus(open);
	}

	public void changeOrietation(Configuration config) {
		// Anything but landscape counts as portrait, and the saved flag also sets the orientation
		// of the next openCamera.
		setPortrait(config.orientation != Configuration.ORIENTATION_LANDSCAPE);
		if (portrait) {
			setCameraPortrait();
		} else {
			setCameraLandscape();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only an open camera is rebound to the new surface.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
				releaseCamera();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the preview but keeps the camera open; surfaceCreated restarts it when the surface
		// comes back.
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
