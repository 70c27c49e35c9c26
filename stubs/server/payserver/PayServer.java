/*
 * Stand-in for the pay server and the ad service (billing, not rebuilt here), for the tests and the start.
 * A small HTTP server on this machine's loopback: every .do endpoint answers from the request it gets
 * (its fields, the endpoint's name, the fetchSource header; orders are always unpaid), the version check
 * answers retCode 1 with the file upgrade.apk when the version asked about is older than VERSION,
 * the names asked for are kept in requests, and the files in this folder (adv.json, upgrade.apk) are served as they are.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayServer {
	/** the newest version of the pay app that the server holds */
	public static final String VERSION = "2.0";
	private static final File FILES = new File("stubs/server");
	private final HttpServer server;
	/** the names asked for, in order */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public PayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** points the app's settings (adv.url, huafubao.url) at this server */
	public PayServer use() {
		System.setProperty("adv.url", url() + "adv.json");
		System.setProperty("huafubao.url", url() + "hfwebbusi/pay/");
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		requests.add(name);
		File file = new File(FILES, name);
		byte[] body = null;
		try {
			if (name.endsWith(".do")) {
				String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				body = answer(name, new JSONObject(request), exchange.getRequestHeaders().getFirst("fetchSource"))
						.toString().getBytes(StandardCharsets.UTF_8);
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		} catch (JSONException e) {
			// not a JSON request: answered 404
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private JSONObject answer(String method, JSONObject request, String fetchSource) throws JSONException {
		JSONObject answer = request.put("method", method).put("retCode", "0");
		if (fetchSource != null) {
			answer.put("fetchSource", fetchSource);
		}
		if (method.toLowerCase().contains("order")) {
			answer.put("payStatus", "unpaid");
		}
		if (method.equals("wxVersionUpdate.do") && older(request.getString("version"), VERSION)) {
			answer.put("retCode", "1").put("updateInfo", "新版本 " + VERSION).put("URL", url() + "upgrade.apk");
		}
		return answer;
	}

	static boolean older(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}
}
