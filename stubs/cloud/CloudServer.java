/*
 * Stand-in for the organisation's cloud server, which can't be had here: a small JDK HTTP server
 * that serves the files under a folder (stubs/www: the home page, the version JSON at
 * /API/Version, the new client at /xmsmjk.apk) for GET and POST alike, 404 when a file is
 * missing, and starts a session (a cookie) for a request that brings none.
 * Run: java -cp target/classes cloud.CloudServer [port] [folder]
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.UUID;

public class CloudServer {

	/** Starts serving root on localhost:port (0: a free port); the caller stops it. */
	public static HttpServer start(int port, final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getRequestBody().readAllBytes();
				if (!exchange.getRequestHeaders().containsKey("Cookie")) {
					exchange.getResponseHeaders().add("Set-Cookie",
							"SESSIONID=" + UUID.randomUUID() + "; Path=/");
				}
				String path = exchange.getRequestURI().getPath();
				File file = new File(root, path.endsWith("/") ? path + "index.html" : path);
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				String type = URLConnection.guessContentTypeFromName(file.getName());
				exchange.getResponseHeaders().add("Content-Type",
						(type != null ? type : "text/plain") + "; charset=utf-8");
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, new File(args.length > 1 ? args[1] : "stubs/www"));
		System.out.println("cloud server stand-in on localhost:" + port);
	}
}
