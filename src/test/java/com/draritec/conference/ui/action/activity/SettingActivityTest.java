package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.draritec.conference.ConfRule;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.Site;

import ht.sview.SApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/** J1: the joint view's setting button opens SettingActivity: a wrong password is refused, the right one logs in, then log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		ConfRule.install();
		SApplication.confCommon = CommonFactory.getInstance().getConferenceCommon();
	}

	@Test
	public void loginRefusesWrongPasswordThenLogsInAndOut() throws Exception {
		final SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		final SharedPreferences pre = a.getSharedPreferences("Conference", 0);
		((EditText) a.findViewById(R.id.id_user)).setText(ConfRule.USER);
		((EditText) a.findViewById(R.id.id_pwd)).setText("wrong");
		a.findViewById(R.id.id_submit).performClick();
		ConfRule.await(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pre.getBoolean("hss_login", false));

		((EditText) a.findViewById(R.id.id_pwd)).setText(ConfRule.PASSWORD);
		a.findViewById(R.id.id_submit).performClick();
		ConfRule.await(() -> pre.getBoolean("hss_login", false));
		assertEquals(ConfRule.USER, pre.getString("loginName", ""));
		assertEquals(Site.HOST_ROLE, pre.getString("loginRole", ""));
		assertEquals(1, pre.getInt("userid", 0));
		assertTrue(a.isFinishing());

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.id_submit).performClick();
		ConfRule.await(() -> !pre.getBoolean("hss_login", true));
		assertEquals("", pre.getString("loginRole", "x"));
	}
}
