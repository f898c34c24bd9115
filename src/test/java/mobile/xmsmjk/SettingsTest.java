/*
 * Covers the path from a failed launch to the settings screen and back. The network-error dialog's
 * 设置 button asks for a password. An accepted one opens PreferenceActivity with the saved address.
 * OK there saves ip and port, fills Constant.CLOUD_IP once getCloudConfig runs, and starts
 * WebActivity at the new address. It also covers a wrong password, empty input, cancel and the 重试
 * button. The helpers press dialog buttons and drain the main looper so each click has taken
 * effect before the next check.
 */
package mobile.xmsmjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import cloud.CloudServer;

import mobile.xmsmjk.UTIL.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Launches against a server that is down and waits for the network-error dialog. */
	private static WelcomeActivity failedLaunch(String host) throws Exception {
		Cloud.saveServer(host);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Cloud.waitFor(() -> welcome.mProgressDialog == null);
		return welcome;
	}

	private static void press(int button) throws Exception {
		// The latest alert is whichever was shown last, so the order of presses matters.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// A condition that is true at once just runs the looper a single time.
		Cloud.waitFor(() -> true);
	}

	private static void enterPassword(String password) throws Exception {
		press(DialogInterface.BUTTON_POSITIVE);// 设置
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(password);
		press(DialogInterface.BUTTON_POSITIVE);// 确定
	}

	/**
	 * A null intent builds the screen with no extras.
	 */
	private static PreferenceActivity settings(Intent intent, String ip, String port) {
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
		((EditText) settings.findViewById(R.id.txt_ServerIP)).setText(ip);
		((EditText) settings.findViewById(R.id.txt_ServerPort)).setText(port);
		// OK checks the input. On success it saves, finishes and starts the web screen.
		settings.findViewById(R.id.btn_OK).performClick();
		return settings;
	}

	@Test
	public void failedLaunchToSettingsToWebScreenAtNewAddress() throws Exception {
		// instance is static, so it is cleared before the flow starts.
		WebActivity.instance = null;// no web screen yet
		String down = Cloud.downHost();
		WelcomeActivity welcome = failedLaunch(down);
		// The test expects this password to pass the check.
		enterPassword("PASSWORD_PLACEHOLDER");
		Intent toSettings = shadowOf(welcome).getNextStartedActivity();
		assertEquals(PreferenceActivity.class.getName(), toSettings.getComponent().getClassName());
		PreferenceActivity check = Robolectric.buildActivity(PreferenceActivity.class, toSettings).setup().get();
		// The IP field shows the whole saved host, such as localhost:54321, port included.
		assertEquals(down, ((EditText) check.findViewById(R.id.txt_ServerIP)).getText().toString());

		HttpServer server = Cloud.start(new File("stubs/www"));
		try {
			String port = String.valueOf(server.getAddress().getPort());
			// Here ip and port go into separate fields.
			PreferenceActivity settings = settings(toSettings, "localhost", port);
			assertTrue(settings.isFinishing());
			assertEquals(port, PreferenceManager.getDefaultSharedPreferences(settings).getString("cloudPort", ""));
			Constant.getCloudConfig(settings);// as the next launch does
			assertEquals("http://localhost", Constant.CLOUD_IP);
			Intent toWeb = shadowOf(settings).getNextStartedActivity();
			assertEquals("http://localhost:" + port, toWeb.getStringExtra("url"));
			final WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
			Cloud.waitFor(() -> web.mProgressDialog == null);
			assertEquals("http://localhost:" + port,
					shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		WelcomeActivity welcome = failedLaunch(Cloud.downHost());
		enterPassword("wrong");
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void settingsEmptyIpIpWithoutPortAndCancel() {
		// An empty IP is refused with a toast, and the screen stays open.
		PreferenceActivity empty = settings(null, "", "8080");
		assertEquals("请输入服务器配置", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		PreferenceActivity ipOnly = settings(null, "localhost", "");
		assertEquals("http://localhost", shadowOf(ipOnly).getNextStartedActivity().getStringExtra("url"));

		PreferenceActivity cancelled = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		cancelled.findViewById(R.id.btn_Cancel).performClick();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void retryGoesOnOnceServerAnswers() throws Exception {
		String host = Cloud.downHost();
		final WelcomeActivity welcome = failedLaunch(host);
		// The port is taken from after the colon, so localhost:54321 gives 54321 and the new
		// server comes up at the address the app retries.
		int port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
		HttpServer server = CloudServer.start(port, new File("stubs/www"));
		try {
			press(DialogInterface.BUTTON_NEUTRAL);// 重试
			Cloud.waitFor(welcome::isFinishing);
			assertEquals(WebActivity.class.getName(),
					shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop(0);
		}
	}
}
