package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritec.conference.ConfRule;
import com.infowarelabsdk.conference.common.impl.Site;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import seltetix.inforcenter.smartpdm.R;

/** J11: the in-conference video button opens Conference4PhoneActivity with the local and the synced remote channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Conference4PhoneActivityTest {

	@Before
	public void setUp() {
		ConfRule.install();
	}

	@Test
	public void showsLocalAndRemoteChannelAndItsFrames() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		host.shareVideo(true);
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));

		final Conference4PhoneActivity a = Robolectric.buildActivity(Conference4PhoneActivity.class).setup().get();
		final LinearLayout strip = (LinearLayout) a.findViewById(R.id.llVideoView);
		// local item, the synced channel of the host, and the "sync video" item last
		ConfRule.await(() -> strip.getChildCount() == 3);
		assertEquals(VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID, strip.getChildAt(0).getTag());
		View remoteItem = strip.getChildAt(1);
		assertEquals("李工", ((TextView) remoteItem.findViewById(R.id.tvName)).getText().toString());
		assertEquals(-2, strip.getChildAt(2).getTag());

		remoteItem.findViewById(R.id.ivVideoItem).performClick();
		final RemoteVideoView remote = (RemoteVideoView) a.findViewById(R.id.remoteVideo);
		ConfRule.await(() -> remote.getVisibility() == View.VISIBLE && grey(remote));
		assertEquals("李工", ((TextView) a.findViewById(R.id.tvUserName)).getText().toString());
	}

	/** true once the host's plain grey frame is drawn */
	private static boolean grey(RemoteVideoView v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 64, 48);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int p = b.getPixel(32, 24);
		return (p & 0xFFFFFF) != 0 && ((p >> 16) & 0xFF) == (p & 0xFF);
	}
}
