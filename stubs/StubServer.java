/*
 * Stand-in for the app's web server, which can't be had here: serves the files of a folder for GET
 * and for POST on this machine, and prints each POST's form fields. Run from the project's root:
 *   java stubs/StubServer.java [folder, default stubs/www] [port, default 18080]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

	public static void main(String[] args) throws Exception {
		final Path root = Paths.get(args.length > 0 ? args[0] : "stubs/www").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod())) {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				System.out.println("POST " + path);
				for (String field : form.split("&")) {
					System.out.println("  " + URLDecoder.decode(field, StandardCharsets.UTF_8));
				}
			}
			Path file = root.resolve(path.substring(1)).normalize();
			byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			System.out.println(exchange.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200));
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null && body.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.out.println("Serving " + root + " on http://127.0.0.1:" + port + "/");
	}
}
