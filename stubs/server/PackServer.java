/*
 * Stand-in for the maker's servers, which are not to be had: the host of the data packs and the
 * newsletter service. Run from the project's root:
 *
 *     java stubs/server/PackServer.java [port [subscribers file]]
 *
 * GET /<path> serves stubs/server/packs/<path> (404 for anything else); POST /subscribe takes a
 * form with game, name and email, appends them as one line to the subscribers file and answers
 * 200, or 400 without an email. The port (8642 unless given) is the one that the app's urls array
 * and welberex_subscriber_url name.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class PackServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		Path subscribers = Paths.get(args.length > 1 ? args[1] : "subscribers.txt");
		Path packs = Paths.get("stubs", "server", "packs").toAbsolutePath().normalize();

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			Path file = packs.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (!exchange.getRequestMethod().equals("GET") || !file.startsWith(packs) || !Files.isRegularFile(file)) {
				answer(exchange, 404, "not found");
			} else {
				answer(exchange, 200, Files.readAllBytes(file));
			}
		});
		server.createContext("/subscribe", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			String email = form.getOrDefault("email", "");
			if (!exchange.getRequestMethod().equals("POST") || email.isEmpty()) {
				answer(exchange, 400, "no email");
				return;
			}
			String line = form.getOrDefault("game", "") + "\t" + form.getOrDefault("name", "") + "\t" + email + "\n";
			synchronized (PackServer.class) {
				Files.writeString(subscribers, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			answer(exchange, 200, "subscribed");
		});
		server.start();
		System.out.println("Serving " + packs + " on http://localhost:" + port + "/, subscribers in " + subscribers.toAbsolutePath());
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException {
		answer(exchange, code, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
