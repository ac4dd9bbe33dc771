/*
 * Builds a throwaway server folder under target/run, writes its server.properties, and starts
 * PdmServer on it. It then writes the config preferences so the app talks to that server's HTTP
 * port, and launches MainActivity. After ten simulated seconds of main-looper time, it prints the
 * WebView's last URL, every shown text and an indented view tree, and saves a PNG of the decor
 * view. The server is stopped in finally even when a step throws.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import pdmserver.PdmServer;
import seltetix.inforcenter.smartpdm.R;

/**
 * The start command (not a test: surefire's default run leaves it out):
 *   mvn -B -q test -Dtest=RunApp
 * starts the PDM server stand-in on 127.0.0.1, points the app's server setting (config ServerIp /
 * ServerPort) at it, starts MainActivity under Robolectric, prints the screen's visible texts and
 * view tree, and writes target/run/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		// An absolute path, so the folder and PNG paths printed later are complete.
		File out = new File("target/run").getAbsoluteFile();
		File root = new File(out, "pdm");
		root.mkdirs();
		Files.write(new File(root, "server.properties").toPath(),
				"AppVersion=1.0\nAppDownLoadPath=/download/SmartPDM.apk\nMessageCheckMethod=CheckMessage\n".getBytes("UTF-8"));
		PdmServer server = new PdmServer(root);
		server.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// The preferences are written before the activity is built, so MainActivity finds them
			// on its first start.
			app.getSharedPreferences("config", Context.MODE_APPEND).edit()
					.putString("ServerIp", "127.0.0.1")
					.putString("ServerPort", String.valueOf(server.getHttpPort()))
					.putString("MessageCheckUrl", "/MobileService.asmx")
					.putString("MessageCheckMethod", "CheckMessage").commit();
			System.out.println("PDM server stand-in: file server 127.0.0.1:" + server.getFilePort()
					+ ", web/SOAP http://127.0.0.1:" + server.getHttpPort() + "/ (folder " + root + ")");

			Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			// the splash words fade in one after another
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
			WebView web = (WebView) a.findViewById(R.id.myWebView);
			System.out.println("WebView page: " + shadowOf(web).getLastLoadedUrl());

			View root0 = a.getWindow().getDecorView();
			System.out.println("Visible texts:");
			printTexts(root0);
			System.out.println("View tree:");
			printTree(a, root0, "");

			out.mkdirs();
			// Bitmap.createBitmap rejects a width or height of 0, so an unmeasured view still gets
			// a 1x1 bitmap.
			Bitmap bmp = Bitmap.createBitmap(Math.max(1, root0.getWidth()), Math.max(1, root0.getHeight()),
					Bitmap.Config.ARGB_8888);
			// Real pixels are drawn only because the class runs in native graphics mode.
			root0.draw(new Canvas(bmp));
			File png = new File(out, "main.png");
			FileOutputStream fos = new FileOutputStream(png);
			// PNG is lossless, so the quality argument of 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			System.out.println("Screen: " + png + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
		} finally {
			server.stop();
		}
	}

	/**
	 * isShown is false when the view or any ancestor is not visible, so the first hidden view cuts
	 * off its whole subtree. Empty texts are skipped.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * Unlike printTexts, this lists invisible views and marks them, and only skips the children of
	 * gone groups. A line looks like TextView #title "Hi" [0,24 1080x96], where the position is
	 * relative to the parent.
	 */
	private static void printTree(Activity a, View v, String indent) {
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = " #" + a.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = " #" + v.getId();
			}
		}
		String vis = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
		String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text + vis + " [" + v.getLeft() + "," + v.getTop()
				+ " " + v.getWidth() + "x" + v.getHeight() + "]");
		if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTree(a, ((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
