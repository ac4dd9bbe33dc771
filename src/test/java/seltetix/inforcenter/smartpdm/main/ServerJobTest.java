package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import pdmserver.PdmServer;
import seltetix.inforcenter.mobile.mutual.JsInterface;

/**
 * Base of the jobs' tests: the server stand-in on 127.0.0.1 with its files, the config preferences
 * pointing at it, MainActivity started, and the page's "bridge" object.
 */
public abstract class ServerJobTest {
	/**
	 * The rule deletes the folder after each test, so files served in one test never reach the
	 * next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected PdmServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected JsInterface bridge;
	protected File sd;

	@Before
	public void startServerAndApp() throws Exception {
		server = new PdmServer(tmp.newFolder("pdm"));
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		freeSpaceMb(4096);
		IMApplication app = (IMApplication) org.robolectric.RuntimeEnvironment.getApplication();
		// ServerPort here is the HTTP port; the file port goes into each FileInfo entry instead.
		app.getSharedPreferences("config", 0).edit().putString("ServerIp", "127.0.0.1")
				.putString("ServerPort", String.valueOf(server.getHttpPort()))
				.putString("MessageCheckUrl", "/MobileService.asmx").putString("MobileLoginUserName", "user1").commit();
		// the download page's open/edit state is static: each test starts with it closed
		DownloadPageManager.isShow = false;
		DownloadPageManager.showWindow = false;
		// The activity is built only after the storage, preferences and static flags are set, so
		// its setup sees them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		WebView web = (WebView) activity.findViewById(seltetix.inforcenter.smartpdm.R.id.myWebView);
		// This is the object the activity passed to addJavascriptInterface under the name
		// "bridge"; it is null if nothing was registered under that name.
		bridge = (JsInterface) shadowOf(web).getJavascriptInterface("bridge");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void freeSpaceMb(long mb) {
		// ShadowStatFs counts 4096-byte blocks, so 256 blocks make 1 MB; for example, 4096 MB
		// gives 1048576 blocks. mb must stay below 8388608 or the int cast overflows.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (mb * 256), (int) (mb * 256), (int) (mb * 256));
	}

	/** Every network of the device reports itself disconnected. */
	protected void goOffline() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Each known network type is replaced by one that is disconnected and not available.
		for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false,
					android.net.NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Stores a file on the server: volume "vol1", path with '\' separators. */
	protected File serve(String path, byte[] data) throws Exception {
		// For example, "docs\a.pdf" is written to root/vol1/docs/a.pdf.
		File f = new File(server.getRoot(), "vol1/" + path.replace('\\', '/'));
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	/** The FileInfo JSON the page hands the bridge. */
	protected String fileInfo(String dirName, String... srcPaths) {
		// For example, "docs\a.pdf" gives FileName "a.pdf" and SrcPath with each backslash escaped
		// for JSON. dirName and file names are inserted unescaped, so they must not contain quotes
		// or backslashes.
		StringBuilder sb = new StringBuilder("{\"DirName\":\"" + dirName + "\",\"FileList\":[");
		for (int i = 0; i < srcPaths.length; i++) {
			String name = srcPaths[i].substring(srcPaths[i].lastIndexOf('\\') + 1);
			sb.append(i == 0 ? "" : ",").append("{\"ServerIP\":\"127.0.0.1\",\"ServerPort\":\"").append(server.getFilePort())
					.append("\",\"ServerVolume\":\"vol1\",\"SrcPath\":\"").append(srcPaths[i].replace("\\", "\\\\"))
					.append("\",\"FileName\":\"").append(name).append("\",\"SupportComment\":\"false\",\"Icon\":\"icon-doc\"}");
		}
		return sb.append("]}").toString();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// There is a 10-second deadline. Each pass runs the queued main-looper work, tests the
		// condition, and fails with "timed out" once the deadline passes. It then sleeps 20 ms so
		// background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
