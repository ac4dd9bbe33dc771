package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.draritec.conference.ConfRule;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/**
 * The title bar's feedback opens FeedbackActivity; submit mails the text as HTML and says whether it
 * went. The process's default mail session, which MailSender uses, is set up first to point at a
 * loopback SMTP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {
	private GreenMail smtp;

	@Before
	public void setUp() {
		// made before the server, which uses the default session too
		Properties p = new Properties();
		p.put("mail.smtp.host", "127.0.0.1");
		p.put("mail.smtp.port", "3025");
		p.put("mail.smtp.auth", "true");
		Session.getDefaultInstance(p);
		smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser("feedback@mail.example", "feedback@mail.example", "YOUR_MAIL_PASSWORD");
		smtp.start();
	}

	@After
	public void tearDown() {
		smtp.stop();
	}

	@Test
	public void submitMailsFeedbackAndShowsSentDialog() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// nothing is sent while a field is empty
		((EditText) a.findViewById(R.id.id_contents)).setText("剖切后模型不显示");
		a.findViewById(R.id.id_submit).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());

		((EditText) a.findViewById(R.id.id_contact)).setText("13800000000");
		a.findViewById(R.id.id_submit).performClick();
		ConfRule.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog sent = ShadowDialog.getLatestDialog();
		assertTrue(sent.isShowing());

		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals("13800000000的反馈", m.getSubject());
		assertEquals("feedback@mail.example", m.getAllRecipients()[0].toString());
		String body = (String) m.getContent();
		assertTrue(body, body.contains("正文：<br/>剖切后模型不显示<br/><br/>时间："));
		assertTrue(body, body.contains("设备号："));

		// a mail that can't be sent is told as such, and no sent dialog comes up
		smtp.stop();
		FeedbackActivity b = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) b.findViewById(R.id.id_contents)).setText("剖切后模型不显示");
		((EditText) b.findViewById(R.id.id_contact)).setText("13800000000");
		b.findViewById(R.id.id_submit).performClick();
		ConfRule.await(() -> "反馈发送失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("反馈发送失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertSame(sent, ShadowDialog.getLatestDialog());
	}
}
