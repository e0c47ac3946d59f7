package net.lordarel.app_57968;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The app's web server for a test, on the port that the config and settings name; POST forms are kept by path. */
public class TestServer implements AutoCloseable {
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final List<String> posts = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public TestServer() throws Exception {
		// A backlog of 0 lets the system choose its default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The request body is read in full before the response is sent, so a POST is recorded
			// before the client gets its answer.
			in.transferTo(body);
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod())) {
				posts.add(path + " " + URLDecoder.decode(body.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			}
			byte[] answer = files.get(path);
			// An unknown path gets 404, and the length -1 means no body is sent.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
			if (answer != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			}
			// Closing the exchange completes it even for a 404 with no body.
			exchange.close();
		});
		server.start();
	}

	public void put(String path, String body) {
		// Stored as UTF-8 bytes under the path exactly as given, which must start with "/" to
		// match requests.
		files.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	/** A plist of one dictionary: each key an array of dictionaries, each given as key, value, key, value... */
	public static String plist(String key, String[]... rows) {
		// Keys and values are inserted as-is, so a value containing "&" must be passed already
		// escaped as "&amp;".
		StringBuilder sb = new StringBuilder("<plist version=\"1.0\"><dict><key>" + key + "</key><array>");
		for (String[] row : rows) {
			sb.append("<dict>");
			for (int i = 0; i < row.length; i += 2) {
				// Each row alternates key and value, so an odd-length row makes row[i + 1] go out
				// of bounds.
				sb.append("<key>").append(row[i]).append("</key><string>").append(row[i + 1]).append("</string>");
			}
			sb.append("</dict>");
		}
		return sb.append("</array></dict></plist>").toString();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms each, about 5 seconds. The condition is checked before every
		// round.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs anything posted by the step that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public void close() {
		// A delay of 0 frees the port at once, so the next test can bind it again.
		server.stop(0);
	}
}
