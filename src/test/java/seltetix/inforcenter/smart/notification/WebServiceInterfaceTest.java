/*
 * Calls WebServiceInterface.getWebServiceInterface directly, passing the method name, the service
 * URL and the application. The calls go to a PdmServer started fresh for each test on a temporary
 * root and stopped afterwards. setUp writes server.properties before the server starts; its
 * version, download path and message-check method come back in the replies. Replies are JSON text
 * parsed with org.json, and failures surface as IOException.
 */
package seltetix.inforcenter.smart.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pdmserver.PdmServer;
import seltetix.inforcenter.smartpdm.main.IMApplication;

/** The SOAP calls of the restart check, the update check and the notifications: ksoap2 stand-in against the server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceInterfaceTest {
	/**
	 * TemporaryFolder gives each test its own empty root and deletes it afterwards, so queued
	 * messages never carry over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PdmServer server;
	private IMApplication app;
	private String url;

	@Before
	public void setUp() throws Exception {
		File root = tmp.newFolder("pdm");
		Files.write(new File(root, "server.properties").toPath(),
				"AppVersion=2.1\nAppDownLoadPath=/download/SmartPDM.apk\nMessageCheckMethod=CheckMessage\n".getBytes("UTF-8"));
		server = new PdmServer(root);
		server.start();
		app = (IMApplication) RuntimeEnvironment.getApplication();
		// Built from the port the running server reports, so no fixed port is assumed.
		url = "http://127.0.0.1:" + server.getHttpPort() + "/MobileService.asmx";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void checkSystemUpdateAnswersVersionPathAndStartTime() throws Exception {
		JSONObject info = new JSONObject(WebServiceInterface.getWebServiceInterface("CheckSystemUpdate", url, app));
		assertEquals("2.1", info.getString("AppVersion"));
		assertEquals("http://127.0.0.1:" + server.getHttpPort() + "/download/SmartPDM.apk", info.getString("AppDownLoadPath"));
		String first = info.getString("IISStartTime");
		assertEquals(server.getStartTime(), first);

		// a restarted server reports another start time
		server.stop();
		// A short pause so the second start time can differ from the first. The new server reuses
		// the same root and therefore the same properties.
		Thread.sleep(5);
		server = new PdmServer(server.getRoot());
		server.start();
		String again = new JSONObject(WebServiceInterface.getWebServiceInterface("CheckSystemUpdate",
				"http://127.0.0.1:" + server.getHttpPort() + "/MobileService.asmx", app)).getString("IISStartTime");
		assertNotEquals(first, again);
	}

	@Test
	public void messageCheckGroupsQueuedMessagesByTypeAndTakesThemOnce() throws Exception {
		// One file per queued message under the root's messages folder.
		File queue = new File(server.getRoot(), "messages");
		queue.mkdirs();
		Files.write(new File(queue, "1.msg").toPath(), "Type:Task\nTypeText:待办任务\nTitle:审批\nContent:图纸 A-100 待审批\n".getBytes("UTF-8"));
		Files.write(new File(queue, "2.msg").toPath(), "Type:Mail\nTypeText:邮件\nTitle:通知\nContent:第一封\n".getBytes("UTF-8"));
		Files.write(new File(queue, "3.msg").toPath(), "Type:Mail\nTypeText:邮件\nTitle:通知\nContent:第二封\n".getBytes("UTF-8"));
		app.edit.putString("MessageCheckPara", "user1").commit();

		// The reply groups messages by Type in the order the files were queued. With one Task file
		// and two Mail files, this gives two entries with counts 1 and 2. The lone Task keeps its
		// own Content.
		JSONArray list = new JSONObject(WebServiceInterface.getWebServiceInterface("CheckMessage", url, app))
				.getJSONArray("RetunMessageList");
		assertEquals(2, list.length());
		JSONObject task = list.getJSONObject(0);
		assertEquals(1, task.getInt("Count"));
		assertEquals("Task", task.getString("Type"));
		assertEquals("图纸 A-100 待审批", task.getString("Content"));
		JSONObject mail = list.getJSONObject(1);
		assertEquals(2, mail.getInt("Count"));
		assertEquals("邮件", mail.getString("TypeText"));

		// The same check again returns an empty list: each message is handed out once.
		assertEquals(0, new JSONObject(WebServiceInterface.getWebServiceInterface("CheckMessage", url, app))
				.getJSONArray("RetunMessageList").length());
	}

	@Test
	public void unknownMethodAndDeadServerThrow() throws Exception {
		try {
			// An unknown method fails with an IOException whose message names the method.
			WebServiceInterface.getWebServiceInterface("NoSuchMethod", url, app);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("NoSuchMethod"));
		}
		// With the server stopped, the connection failure is also an IOException, and its message
		// is not null.
		server.stop();
		try {
			WebServiceInterface.getWebServiceInterface("CheckSystemUpdate", url, app);
			fail();
		} catch (IOException e) {
			assertFalse(e.getMessage() == null);
		}
	}
}
