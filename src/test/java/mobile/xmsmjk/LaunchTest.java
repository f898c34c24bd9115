/*
 * Covers three WelcomeActivity starts: a fresh install, saved preferences naming a live server,
 * and saved preferences naming a port where nothing listens. Each builds the activity under
 * Robolectric and waits on the main looper for the background check to finish.
 */
package mobile.xmsmjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import mobile.xmsmjk.UTIL.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void freshInstallSendsShortcutAndLoadsDefaultServer() throws Exception {
		// No preferences are seeded, so the activity sees a fresh install.
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The shortcut request is the first broadcast sent.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("v1", ((TextView) welcome.findViewById(R.id.version)).getText().toString());
		// The default server address is saved to preferences and used to build the version URL.
		assertEquals("localhost:8080", PreferenceManager.getDefaultSharedPreferences(app).getString("cloudIp", ""));
		assertEquals("http://localhost:8080/API/Version", Constant.VERSION_INFO);
		// The wait lets the background check end before the test does; its outcome is not
		// asserted.
		Cloud.waitFor(() -> welcome.mProgressDialog == null);
	}

	@Test
	public void savedServerOpensWebScreen() throws Exception {
		HttpServer server = Cloud.start(new File("stubs/www"));
		try {
			// saveServer marks the shortcut as already made, so no broadcast is expected.
			Cloud.saveServer(Cloud.host(server));
			final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
			// The welcome screen finishing is the sign that it has moved on.
			Cloud.waitFor(welcome::isFinishing);
			Intent web = shadowOf(welcome).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals("http://" + Cloud.host(server), web.getStringExtra("url"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void serverDownShowsNetworkErrorDialog() throws Exception {
		Cloud.saveServer(Cloud.downHost());
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Cloud.waitFor(() -> welcome.mProgressDialog == null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("出现网络错误，请检查网络连接设置是否正确？", shadowOf(dialog).getMessage().toString());
		// The welcome screen stays open behind the dialog.
		assertFalse(welcome.isFinishing());
	}
}
