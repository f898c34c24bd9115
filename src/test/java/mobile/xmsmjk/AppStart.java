/*
 * Runs the app's launch end to end under Robolectric as a walkthrough, not an assertion test. It
 * serves stubs/www on port 8080 and starts WelcomeActivity with a launcher intent. Once the
 * progress dialog clears, it either reports that the error dialog is showing or opens the recorded
 * WebActivity intent and prints its url, title and loaded page. The server is stopped in finally
 * whatever happens.
 */
package mobile.xmsmjk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudServer;

/**
 * The app's start on its host here (README): the cloud-server stand-in on localhost:8080, then
 * WelcomeActivity launched as the launcher does, followed to the screen where it arrives.
 * Not one of the tests: surefire leaves it out unless asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 8080 is fixed here, matching the localhost:8080 default that LaunchTest sees a
		// fresh install save.
		HttpServer server = CloudServer.start(8080, new File("stubs/www"));
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
			System.out.println("welcome screen: " + ((TextView) welcome.findViewById(R.id.version)).getText());
			Cloud.waitFor(() -> welcome.mProgressDialog == null);
			// No started activity means the launch stayed on the welcome screen.
			Intent next = shadowOf(welcome).getNextStartedActivity();
			if (next == null) {
				System.out.println("stayed on the welcome screen: the network-error dialog is showing");
				return;
			}
			// Robolectric records started activities without launching them, so the recorded
			// intent is built into a fresh WebActivity.
			final WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
			Cloud.waitFor(() -> web.mProgressDialog == null);
			System.out.println("web screen: url " + next.getStringExtra("url") + ", title " + web.getTitle()
					+ ", page loaded " + shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		} finally {
			server.stop(0);
		}
	}
}
