/*
 * Scans a barcode from the camera preview. Once the surface exists, initCamera opens the camera
 * and asks for a single preview frame; onPreviewFrame decodes that frame's luminance and, when it
 * fails, asks for one more frame, so only one frame is ever pending. On success, handleDecode
 * beeps, returns the text in the "result" extra with RESULT_OK and finishes. hasSurface ties the
 * surface callbacks to onResume, and every pause releases the camera.
 */
package seltetix.inforcenter.smartpdm.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforcenter.smartpdm.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码/条形码扫描界面：相机预览帧逐帧解码，成功后响一声，
 * 把扫描内容放在extra "result"中返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "MipcaActivityCapture";

	private Camera camera;
	private boolean hasSurface = false;
	private SurfaceHolder surfaceHolder;
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		// The hints limit decoding to two 2D and four 1D formats and read byte content as UTF-8;
		// the same reader serves every frame.
		reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
				BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		// A surface that outlived the pause will not report surfaceCreated again, so the camera is
		// opened here; otherwise the callback opens it later, and onPause removes that callback
		// again.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		if (!hasSurface && surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
		}
	}

	/**
	 * 打开相机并开始预览，每次只取一帧
	 */
	private void initCamera(SurfaceHolder holder) {
		// Returning while a camera is held keeps it from being opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open gives null on a device with no back-facing camera, and the screen then
			// closes.
			if (camera == null) {
				finish();
				return;
			}
			// 竖屏显示预览
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (IOException e) {
			LogTools.e(TAG, "相机预览失败：" + e.getMessage());
			closeCamera();
		} catch (RuntimeException e) {
			// 相机被占用或无相机
			LogTools.e(TAG, "无法打开相机：" + e.getMessage());
			closeCamera();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 解码一帧预览（YUV，取亮度部分），失败则等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// onPause may release the camera before a queued frame arrives; such a frame is dropped
		// and no new one is requested.
		if (camera == null || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result rawResult = null;
		try {
			// The first width×height bytes of the preview's YUV frame are its luminance plane, so
			// the whole frame is read as grey with no crop or rotation; a 640×480 preview gives a
			// 640×480 grey image.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有可识别的码
		} catch (IllegalArgumentException e) {
			LogTools.e(TAG, "预览帧大小不符：" + e.getMessage());
		} finally {
			// reset runs after both success and failure so state kept by decodeWithState does not
			// carry into the next frame.
			reader.reset();
		}
		if (rawResult != null) {
			handleDecode(rawResult.getText());
		} else {
			// A one-shot callback ends after one frame, so asking again here keeps scanning until
			// a code is read.
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 扫描成功：响一声并返回结果
	 */
	private void handleDecode(String resultString) {
		LogTools.i(TAG, "扫描结果：" + resultString);
		playBeepSound();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", resultString);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void playBeepSound() {
		// The player releases itself when the beep ends; if create gives null the result is still
		// returned, just silently.
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated again.
		hasSurface = false;
	}
}
