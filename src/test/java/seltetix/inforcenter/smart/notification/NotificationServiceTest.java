/*
 * Drives NotificationService through Robolectric against the server that ServerJobTest provides.
 * Each test goes through start, which commits the preferences, creates the service, swaps its
 * private timer for a NowTimer and delivers the start command. It then drops message files into
 * the server's messages folder. A file appearing under messages/sent is the sign that a poll took
 * it. After that the tests read what the shadow NotificationManager holds. start must run before
 * queue, because it creates the folder and sets the queue field.
 */
package seltetix.inforcenter.smart.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;
import seltetix.inforcenter.smartpdm.main.MainActivity;
import seltetix.inforcenter.smartpdm.main.ServerJobTest;

/** NotificationService polls the server's message-check method and shows what is queued. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest extends ServerJobTest {

	/** Runs the service's first poll now instead of after 30 s, and the next ones every 100 ms. */
	static class NowTimer extends Timer {
		@Override
		public void schedule(TimerTask task, long delay, long period) {
			// Both arguments are discarded, so every poll the service schedules through this
			// overload starts at once and repeats every 100 ms.
			super.schedule(task, 0, 100);
		}
	}

	/**
	 * Each message is one key:value pair per line: Type, TypeText, Title and Content. MAIL's
	 * TypeText is the text the summary row shows in the grouping test.
	 */
	private static final String TASK = "Type:Task\nTypeText:待办\nTitle:审批\nContent:图纸 A-100 待审批\n";
	private static final String MAIL = "Type:Mail\nTypeText:新邮件\nTitle:a\nContent:b\n";

	/**
	 * Set by start; queue and poll both write into it.
	 */
	private File queue;

	/**
	 * The preferences are committed before create, so they are in place for the first poll. The
	 * timer is replaced after create and before startCommand, so it is swapped in before the start
	 * command arrives. method is the server method the service polls; "CheckSystemUpdate" is used
	 * to get a reply that is not a message list.
	 */
	private ServiceController<NotificationService> start(String method, String enable) throws Exception {
		queue = new File(server.getRoot(), "messages");
		queue.mkdirs();
		activity.app.edit.putString("MessageCheckMethod", method).putString("UserIsExit", "false")
				.putString("MessageCheckEnable", enable).commit();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		Field timer = NotificationService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		timer.set(service.get(), new NowTimer());
		service.startCommand(0, 1);
		return service;
	}

	/**
	 * The bytes are written as UTF-8 so the non-ASCII TypeText and Content reach the server
	 * intact.
	 */
	private void queue(String name, String text) throws Exception {
		Files.write(new File(queue, name).toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Reads every notification posted so far through the shadow, not only the latest one.
	 */
	private List<Notification> shown() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/**
	 * Queues one Task and two Mail messages, then waits until the last file has moved to sent. The
	 * extra 300 ms leaves room for the posts to land. The list is captured before destroy, which
	 * stops the service and its timer before the next test.
	 */
	private List<Notification> poll(String enable) throws Exception {
		ServiceController<NotificationService> service = start("GetMessageList", enable);
		queue("1.msg", TASK);
		queue("2.msg", MAIL);
		queue("3.msg", "Type:Mail\nTypeText:新邮件\nTitle:c\nContent:d\n");
		waitFor(() -> new File(queue, "sent/3.msg").exists());
		Thread.sleep(300);
		List<Notification> shown = shown();
		service.destroy();
		return shown;
	}

	/** A reply that is not the message list is told once, and polling goes on; a row's tap opens its newest type. */
	@Test
	public void pollingGoesOnAfterABadReplyAndARowOpensItsNewType() throws Exception {
		// The first poll calls a method whose reply is not the message list; the service's error
		// toast is the signal that this reply was handled.
		ServiceController<NotificationService> service = start("CheckSystemUpdate", "true");
		waitFor(() -> "请求服务数据异常".equals(ShadowToast.getTextOfLatestToast()));
		// Only the preference changes and the service is not restarted, so later polls run with
		// the new method.
		activity.app.edit.putString("MessageCheckMethod", "GetMessageList").commit();
		queue("1.msg", TASK);
		// Waiting for the Task row first ensures the Mail arrives in a later poll.
		waitFor(() -> shown().size() == 1);
		queue("2.msg", MAIL);
		waitFor(() -> new File(queue, "sent/2.msg").exists());
		Thread.sleep(300);
		// Still one notification after the Mail, so the existing row is reused and its tap intent
		// now names the newer type.
		assertEquals(1, shown().size());
		assertEquals("Mail", shadowOf(shown().get(0).contentIntent).getSavedIntent().getStringExtra("MessageType"));
		service.destroy();
	}

	@Test
	public void oneMessageGetsItsOwnRowSeveralGetASummary() throws Exception {
		List<Notification> shown = poll("true");
		// Three messages give two notifications: a single row for the lone Task and one summary
		// for the two Mails.
		assertEquals(2, shown.size());
		// Posting order is not fixed, so the single row is told apart by its custom contentView.
		Notification single = shown.get(0).contentView != null ? shown.get(0) : shown.get(1);
		Notification summary = single == shown.get(0) ? shown.get(1) : shown.get(0);
		assertEquals(R.layout.notification_customer_single, single.contentView.getLayoutId());
		assertEquals("新邮件", shadowOf(summary).getContentText().toString());

		// The summary's tap opens MainActivity with the type of its group.
		Intent click = shadowOf(summary.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
		assertEquals("Mail", click.getStringExtra("MessageType"));
		assertEquals("Task", shadowOf(single.contentIntent).getSavedIntent().getStringExtra("MessageType"));
	}

	@Test
	public void disabledCheckShowsNothing() throws Exception {
		// With MessageCheckEnable "false", nothing is posted even though three messages sit in the
		// queue.
		assertTrue(poll("false").isEmpty());
	}
}
