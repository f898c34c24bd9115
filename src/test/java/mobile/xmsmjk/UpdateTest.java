/*
 * Exercises the update flow. Before each test, a temporary folder served over HTTP holds an
 * API/Version record naming version 2 and an xmsmjk.apk. The welcome screen launches against it,
 * and the test waits for the update notice. The tests then accept the update, decline it, or
 * accept it after the package is removed, and one checks JSON parsing on its own.
 */
package mobile.xmsmjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import mobile.xmsmjk.UTIL.JsonTransfer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private WelcomeActivity welcome;
	private AlertDialog notice;

	/** A server with version 2 and its package; the launch waits for the update notice. */
	@Before
	public void launchAgainstNewerVersion() throws Exception {
		// Version 2 is above the v1 the app shows, so an update is offered.
		File api = folder.newFolder("API");
		Files.writeString(new File(api, "Version").toPath(),
				"{\"Code\":\"2\",\"UpdateMsg\":\"new\",\"ForcibleUpdating\":false}");
		// The package is short text so the downloaded file can be compared exactly.
		Files.writeString(folder.newFile("xmsmjk.apk").toPath(), "apk 2");
		server = Cloud.start(folder.getRoot());
		Cloud.saveServer(Cloud.host(server));
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The notice is the first alert shown that is not the progress dialog.
		Cloud.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != welcome.mProgressDialog);
		notice = ShadowAlertDialog.getLatestAlertDialog();
		// The expected message differs from the UpdateMsg value in the JSON.
		assertEquals("内容优化", shadowOf(notice).getMessage().toString());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadEndsInInstallIntent() throws Exception {
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs on its own thread; the wait ends once the install intent is recorded.
		Cloud.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's file URI points at the downloaded copy, which must hold the served bytes.
		assertEquals("apk 2", Files.readString(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void declineGoesOnToWebScreen() throws Exception {
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Cloud.waitFor(welcome::isFinishing);
		assertEquals(WebActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedDownloadGoesOnToWebScreen() throws Exception {
		// With the file gone the server answers 404, so the download fails.
		new File(folder.getRoot(), "xmsmjk.apk").delete();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After a failed download the welcome screen still moves on.
		Cloud.waitFor(welcome::isFinishing);
		assertEquals(WebActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badVersionJsonGivesNull() {
		// A record without UpdateMsg and ForcibleUpdating parses to null.
		assertNull(new JsonTransfer().JsonToVersion("{\"Code\":\"2\"}"));
	}
}
