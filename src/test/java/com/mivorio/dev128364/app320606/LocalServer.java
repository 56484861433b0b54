package com.mivorio.dev128364.app320606;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Serves the app's http://...example/ addresses from this machine: the JVM's HTTP proxy setting
 * points them here, and each answer is looked up by path.
 */
final class LocalServer implements AutoCloseable {
	static final class Answer {
		final int status;
		final String type;
		final byte[] body;
		/** When set, the answer stops after its first half until this opens (20 s at most). */
		final CountDownLatch gate;
		final Map<String, String> headers;

		Answer(int status, String type, byte[] body, CountDownLatch gate, Map<String, String> headers) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.gate = gate;
			this.headers = headers;
		}
	}

	private final HttpServer server;
	private final Map<String, Answer> answers = new ConcurrentHashMap<>();
	private volatile Answer fallback = new Answer(404, "text/plain", "not found".getBytes(), null, Map.of());

	LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Answer answer = answers.get(exchange.getRequestURI().getPath());
			if (answer == null) answer = fallback;
			exchange.getResponseHeaders().set("Content-Type", answer.type);
			answer.headers.forEach(exchange.getResponseHeaders()::set);
			exchange.sendResponseHeaders(answer.status, answer.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				int half = answer.gate == null ? answer.body.length : answer.body.length / 2;
				out.write(answer.body, 0, half);
				out.flush();
				if (answer.gate != null) {
					answer.gate.await(20, TimeUnit.SECONDS);
					out.write(answer.body, half, answer.body.length - half);
				}
			} catch (InterruptedException | IOException e) {
				// the client went away
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** The answer for every path that has none of its own. */
	LocalServer serveOthers(int status, String type, byte[] body) {
		fallback = new Answer(status, type, body, null, Map.of());
		return this;
	}

	LocalServer serve(String path, int status, String type, byte[] body, CountDownLatch gate) {
		return serve(path, status, type, body, gate, Map.of());
	}

	LocalServer serve(String path, int status, String type, byte[] body, CountDownLatch gate, Map<String, String> headers) {
		answers.put(path, new Answer(status, type, body, gate, headers));
		return this;
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
