/*
 * Drives the capture screen under Robolectric without a real camera. It calls each registered
 * surfaceCreated callback by hand, reads the preview size from a throwaway Camera, and then passes
 * hand-built NV21 frames straight to onPreviewFrame. A blank frame must leave the activity
 * running. A frame carrying a QR code must finish it with RESULT_OK and the encoded text.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import seltetix.inforcenter.smartpdm.R;

/** The capture screen decodes the camera's preview frames and returns the text in extra "result". */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	@Test
	public void decodesQrFrameAndReturnsResult() throws Exception {
		ActivityController<MipcaActivityCapture> c = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
		MipcaActivityCapture a = c.get();
		SurfaceHolder holder = ((SurfaceView) a.findViewById(R.id.preview_view)).getHolder();
		// The loop runs over an array copy of the callback list, so a callback that adds or
		// removes callbacks while it runs does not disturb the iteration.
		for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) a.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			cb.surfaceCreated(holder);
		}
		// This Camera is opened only to learn the preview size and is released at once, so the
		// frames built below match the size the camera reports.
		Camera probe = Camera.open();
		Camera.Size size = probe.getParameters().getPreviewSize();
		probe.release();

		// a frame without a code: nothing is returned, the screen keeps scanning
		a.onPreviewFrame(frame(null, size.width, size.height), null);
		assertFalse(a.isFinishing());

		a.onPreviewFrame(frame("OBJECTTYPE:Doc\r\nID:42", size.width, size.height), null);
		assertTrue(a.isFinishing());
		ShadowActivity sa = shadowOf((Activity) a);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		assertEquals("OBJECTTYPE:Doc\r\nID:42", sa.getResultIntent().getStringExtra("result"));
	}

	/** NV21 preview frame: luminance plane with the code drawn black on white, then the chroma plane. */
	private static byte[] frame(String text, int w, int h) throws Exception {
		// NV21 holds one luminance byte per pixel and then half as many chroma bytes; for example,
		// 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(data, (byte) 0xFF);
		if (text != null) {
			// Encoding at w by h scales the code, including its quiet zone, to the whole frame.
			// Each set module becomes luminance 0 at row-major index y*w+x.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (m.get(x, y)) {
						data[y * w + x] = 0;
					}
				}
			}
		}
		return data;
	}
}
