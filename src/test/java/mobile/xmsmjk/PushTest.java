/*
 * Checks how the notification activity handles its JSON extra. It must reload the saved server
 * into Constant.CLOUD_IP and start a web screen with the JSON's url and the title 新消息. When
 * MyGlobal says no main screen is active, it must also start a bare web screen. Bad JSON must show
 * a toast. The helpers open WebActivity from a recorded intent and read the WebView's last loaded
 * url.
 */
package mobile.xmsmjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import mobile.xmsmjk.UTIL.Constant;
import mobile.xmsmjk.UTIL.MyGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static JPushNotificationActivity notification(String extra) {
		// The JSON goes in under this extra key.
		Intent intent = new Intent().putExtra("cn.jpush.android.EXTRA", extra);
		return Robolectric.buildActivity(JPushNotificationActivity.class, intent).setup().get();
	}

	/** Opens the web screen from the intent and waits for its page. */
	private static WebActivity show(Intent intent) throws Exception {
		final WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		Cloud.waitFor(() -> web.mProgressDialog == null);
		return web;
	}

	private static String loaded(WebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void notificationOpensPageAndWebScreenWhenNotActive() throws Exception {
		HttpServer server = Cloud.start(new File("stubs/www"));
		try {
			Cloud.saveServer(Cloud.host(server));
			// Clearing CLOUD_IP shows that the notification itself reloads it from preferences.
			Constant.CLOUD_IP = "";
			// No main screen is active, so the notification must also open a bare WebActivity.
			MyGlobal.setMainactive(false);
			String page = "http://" + Cloud.host(server) + "/index.html";
			JPushNotificationActivity push = notification("{\"url\":\"" + page + "\"}");
			assertEquals("http://" + Cloud.host(server), Constant.CLOUD_IP);

			// Two starts were recorded, and the message intent is taken before the bare one.
			Intent message = shadowOf(push).getNextStartedActivity();// the latest first
			Intent bare = shadowOf(push).getNextStartedActivity();
			assertEquals("mobile.xmsmjk.WebActivity", bare.getComponent().getClassName());
			assertNull(bare.getStringExtra("url"));
			assertEquals(Constant.CLOUD_IP, loaded(show(bare)));

			WebActivity web = show(message);
			assertEquals("新消息", web.getTitle().toString());
			assertEquals(page, loaded(web));

			// With a main screen active, only the message intent is started.
			MyGlobal.setMainactive(true);
			JPushNotificationActivity again = notification("{\"url\":\"" + page + "\"}");
			assertEquals(page, shadowOf(again).getNextStartedActivity().getStringExtra("url"));
			assertNull(shadowOf(again).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void badJsonToasts() {
		MyGlobal.setMainactive(true);
		notification("not json");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取配置出错："));
	}
}
