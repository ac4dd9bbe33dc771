package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draritec.conference.ConfRule;
import com.infowarelabsdk.conference.common.impl.Site;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import seltetix.inforcenter.smartpdm.R;

/** J9: the in-conference info button opens ConfInfoActivity: title, number, host, password, attendees, invite text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfInfoActivityTest {

	@Before
	public void setUp() {
		ConfRule.install();
	}

	@Test
	public void showsConferenceAndSharesInvite() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "123");
		String id = host.getConferenceId();
		assertEquals(0, ConfRule.join(id, "王工", "123"));
		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Conference", 0).edit().putString("hss_meetingid", id).commit();

		final ConfInfoActivity a = Robolectric.buildActivity(ConfInfoActivity.class).setup().get();
		ConfRule.await(() -> ((TextView) a.findViewById(R.id.id_conf_title)).getText().length() > 0);
		assertEquals("评审会", ((TextView) a.findViewById(R.id.id_conf_title)).getText().toString());
		assertEquals(id, ((TextView) a.findViewById(R.id.id_conf_id)).getText().toString());
		assertEquals("李工", ((TextView) a.findViewById(R.id.id_conf_master)).getText().toString());
		assertEquals("123", ((TextView) a.findViewById(R.id.id_conf_pwd)).getText().toString());
		// the "everyone" entry is left out
		ListView lv = (ListView) a.findViewById(R.id.id_joinUser_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("李工", lv.getAdapter().getItem(0));
		assertEquals("王工", lv.getAdapter().getItem(1));

		a.findViewById(R.id.id_shareConf).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("会议号：" + id + "，主持人：李工，密码：123"));
	}
}
