/*
 * Test helpers that start CloudServer, build host strings, seed preferences and pump the main
 * looper while the app's background work finishes.
 */
package mobile.xmsmjk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;

/** The cloud-server stand-in for a test, and waits on the app's background threads. */
class Cloud {

	static HttpServer start(File root) throws IOException {
		// Port 0 lets the system pick a free port.
		return CloudServer.start(0, root);
	}

	static String host(HttpServer server) {
		return "localhost:" + server.getAddress().getPort();
	}

	/** A port where nothing listens. */
	static String downHost() throws IOException {
		// Starting and at once stopping a server yields a port that was just free, so nothing
		// answers there.
		HttpServer server = start(new File("stubs/www"));
		server.stop(0);
		return host(server);
	}

	/** Preferences as a run of this version that saved cloudIp leaves them. */
	static void saveServer(String cloudIp) {
		// commit writes synchronously, so an activity built right after reads these values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("appVerCode", "1").putString("cloudIp", cloudIp)
				.putBoolean("IsShortCutExists", true).commit();
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// idle runs the queued main-looper tasks, so messages posted from app threads are
			// handled before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
