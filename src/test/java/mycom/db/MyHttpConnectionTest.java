/*
 * Tests MyHttpConnection against a local server on a free port, with two added echo paths that
 * reply with the method, the query or body, and the Cookie header. It shows that finalConnect
 * sends /api/echo by GET with its query and /echo by POST with a form body, that connectGetCookies
 * posts, that the first reply's session cookie is kept in Constant.cookies and sent back, and that
 * failures come back as error: text.
 */
package mycom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import mycom.util.Constant;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MyHttpConnectionTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// The cookie store is static, so it is reset for each test to capture the first session.
		Constant.cookies = null;
		server = CloudServer.start(0, new File("stubs/www"));
		base = "http://localhost:" + server.getAddress().getPort();
		// Answers with the request's method, query or body, and cookie, so the test sees what was
		// sent; in UTF-8 with no charset named.
		for (String path : new String[] {"/echo", "/api/echo"}) {
			server.createContext(path, exchange -> {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String query = exchange.getRequestURI().getQuery();
				// A GET carries no body, so the query is echoed instead, as in GET name=值
				// SESSIONID=....
				byte[] answer = (exchange.getRequestMethod() + " " + (query != null ? query : body) + " "
						+ exchange.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			});
		}
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getsApiUrlsPostsOthersAndKeepsTheSession() {
		MyHttpConnection http = new MyHttpConnection();
		List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("name", "值"));
		// This first request carries no cookie, so the server sets one.
		assertTrue(http.finalConnect(base + "/API/Version", null).contains("\"Code\""));
		List<Cookie> cookies = Constant.cookies.getCookies();
		assertEquals(1, cookies.size());
		String session = cookies.get(0).getName() + "=" + cookies.get(0).getValue();

		// The query was already percent-encoded, and getQuery decodes it, so 值 comes back.
		assertEquals("GET name=值 " + session, http.finalConnect(base + "/api/echo?name=%E5%80%BC", params));
		// A POST body is echoed as raw bytes, so it stays encoded as %E5%80%BC.
		assertEquals("POST name=%E5%80%BC " + session, http.finalConnect(base + "/echo", params));
		// Null params post an empty body, which leaves two spaces in the echo.
		assertEquals("POST  " + session, http.connectGetCookies(base + "/api/echo", null));
		// Still one cookie: each later request sent it, so the server set no new one.
		assertEquals(1, Constant.cookies.getCookies().size());
	}

	@Test
	public void errorsComeBackAsText() {
		MyHttpConnection http = new MyHttpConnection();
		// A 404 reply becomes the text error:404 from both methods.
		assertEquals("error:404", http.finalConnect(base + "/missing", null));
		assertEquals("error:404", http.connectGetCookies(base + "/missing", null));
		// Once stopped, the port refuses connections, and the error text must say so.
		server.stop(0);
		String down = http.finalConnect(base + "/API/Version", null);
		assertTrue(down, down.startsWith("error:") && down.contains("refused"));
	}
}
