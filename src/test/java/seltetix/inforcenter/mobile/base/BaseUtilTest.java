/*
 * Tests BaseUtil's checks of the server address dialog. Each refused IP or port must return false
 * and show its own toast string; accepted values return true and show no toast. The web server URL
 * is null until the "config" preferences hold an IP, a port and the message service path.
 */
package seltetix.inforcenter.mobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/** The server address dialog accepts an address only when BaseUtil says so, with a message otherwise. */
@RunWith(RobolectricTestRunner.class)
public class BaseUtilTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	/**
	 * Reads only the latest toast, so it must follow straight after the check that should have
	 * shown it.
	 */
	private void assertRefused(boolean accepted, int message) {
		assertFalse(accepted);
		assertEquals(ctx.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverIpMustBeDottedQuad() {
		// Blank or spaces-only input gives the null message. Three parts, an octet of 256, a
		// scheme prefix or a port suffix give the wrong-format message.
		assertRefused(BaseUtil.checkServerIp(ctx, ""), R.string.serverIPIsNull);
		assertRefused(BaseUtil.checkServerIp(ctx, "  "), R.string.serverIPIsNull);
		assertRefused(BaseUtil.checkServerIp(ctx, "127.0.0"), R.string.serverIPIsWrong);
		assertRefused(BaseUtil.checkServerIp(ctx, "127.0.0.256"), R.string.serverIPIsWrong);
		assertRefused(BaseUtil.checkServerIp(ctx, "http://127.0.0.1"), R.string.serverIPIsWrong);
		assertRefused(BaseUtil.checkServerIp(ctx, "127.0.0.1:80"), R.string.serverIPIsWrong);
		// Toasts are reset so the count below only counts what the accepted values show.
		ShadowToast.reset();
		assertTrue(BaseUtil.checkServerIp(ctx, "127.0.0.1"));
		assertTrue(BaseUtil.checkServerIp(ctx, "10.255.0.9"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void serverPortMustBeBetween1And65535() {
		assertRefused(BaseUtil.checkServerPort(ctx, ""), R.string.serverPortIsNull);
		assertRefused(BaseUtil.checkServerPort(ctx, "0"), R.string.serverPortIsWrong);
		// 65536 is refused while 65535 passes below, so the upper bound is inclusive; 0 and
		// negatives fail at the lower end.
		assertRefused(BaseUtil.checkServerPort(ctx, "65536"), R.string.serverPortIsWrong);
		assertRefused(BaseUtil.checkServerPort(ctx, "80a"), R.string.serverPortIsWrong);
		assertRefused(BaseUtil.checkServerPort(ctx, "-1"), R.string.serverPortIsWrong);
		ShadowToast.reset();
		assertTrue(BaseUtil.checkServerPort(ctx, "80"));
		assertTrue(BaseUtil.checkServerPort(ctx, "65535"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** The restart and update checks reach the platform service at the message service's address; none is asked before it is set. */
	@Test
	public void webServerUrlFollowsConfig() {
		// Fresh preferences hold no server IP, so no URL is built.
		assertNull(BaseUtil.getWebServerUrl(ctx));
		ctx.getSharedPreferences("config", 0).edit().putString("ServerIp", "127.0.0.1")
				.putString("ServerPort", "8089").putString("MessageCheckUrl", "/Service/Mobile.asmx/").commit();
		assertEquals("http://127.0.0.1:8089/Service/Mobile.asmx", BaseUtil.getWebServerUrl(ctx));
	}
}
