package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draritec.conference.ConfRule;
import com.infowarelabsdk.conference.common.impl.Site;
import com.infowarelabsdk.conference.domain.MessageBean;

import ht.sview.Communication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import seltetix.inforcenter.smartpdm.R;

/** J6: the in-conference attendee button opens AttenderActivity: the attendees, and chat with everyone both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttenderActivityTest {

	@Before
	public void setUp() {
		ConfRule.install();
	}

	@Test
	public void listsAttendeesAndChatsWithEveryone() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));
		Communication.getInstance().initUserHandler();

		final AttenderActivity a = Robolectric.buildActivity(AttenderActivity.class).setup().get();
		final ListView users = (ListView) a.findViewById(R.id.lv_inconf_att_list);
		ConfRule.await(() -> users.getAdapter() != null && users.getAdapter().getCount() == 3);
		assertEquals("所有人", name(users, 0));
		assertEquals("李工", name(users, 1));
		assertEquals("王工", name(users, 2));

		// row 0, everyone, is the partner: the message goes to all
		((EditText) a.findViewById(R.id.et_inconf_att_chat)).setText("请看第三视图");
		a.findViewById(R.id.btn_inconf_att_chat).performClick();
		MessageBean got = host.received.get(0);
		assertEquals("请看第三视图", got.getMessage());
		assertEquals("王工", got.getUsername());

		host.say(0, "收到");
		final ListView chat = (ListView) a.findViewById(R.id.lv_inconf_att_chat);
		ConfRule.await(() -> chat.getAdapter().getCount() == 2);
		assertEquals("收到", ((MessageBean) chat.getAdapter().getItem(1)).getMessage());
		assertEquals("李工", ((MessageBean) chat.getAdapter().getItem(1)).getUsername());
	}

	private static String name(ListView lv, int i) {
		View row = lv.getAdapter().getView(i, null, lv);
		return ((TextView) row.findViewById(R.id.tv_item_inconf_att_name)).getText().toString();
	}
}
