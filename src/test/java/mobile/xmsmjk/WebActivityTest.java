/*
 * Checks WebActivity with a url extra. Against a live server it shows a progress dialog, closes
 * it, loads the url, and sets MyGlobal's flag on create and clears it on destroy. Against a port
 * where nothing listens it shows the network-error dialog and loads nothing.
 */
package mobile.xmsmjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import mobile.xmsmjk.UTIL.MyGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private static ActivityController<WebActivity> open(String url) {
		// setup runs create, start and resume, so the server check begins at once.
		return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup();
	}

	@Test
	public void checksServerThenLoadsPage() throws Exception {
		HttpServer server = Cloud.start(new File("stubs/www"));
		try {
			String url = "http://" + Cloud.host(server);
			ActivityController<WebActivity> controller = open(url);
			final WebActivity web = controller.get();
			// The flag is set in onCreate, before the check finishes.
			assertTrue(MyGlobal.isMainactive());
			Cloud.waitFor(() -> web.mProgressDialog == null);
			// The latest dialog is the spinner, now closed, which shows the check used one.
			Dialog spinner = ShadowDialog.getLatestDialog();
			assertTrue(spinner instanceof ProgressDialog);
			assertFalse(spinner.isShowing());
			assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
			// destroy runs onDestroy, which clears the flag.
			controller.destroy();
			assertFalse(MyGlobal.isMainactive());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void serverDownShowsNetworkErrorDialog() throws Exception {
		final WebActivity web = open("http://" + Cloud.downHost()).get();
		Cloud.waitFor(() -> web.mProgressDialog == null);
		assertEquals("出现网络错误，请检查网络连接设置是否正确？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// null means refresh never ran.
		assertNull(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
