/*
 * Stand-in for the game server (not the server): on 127.0.0.1 it answers the UC sid check and the
 * push message list from the data file stubs/gameserver/data.json. Started alone by its main, on
 * the port of the system property lbxxttxs.server, or in-process by tests.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
	public static final String DATA = "stubs/gameserver/data.json";

	interface Answer {
		JSONObject answer(String params) throws Exception;
	}

	public static void main(String[] args) throws Exception {
		start(port(), args.length > 0 ? args[0] : DATA);
		System.out.println("stand-in game server on 127.0.0.1:" + port());
	}

	/** The port of lbxxttxs.server, the address that UCSdkConfig.SERVER_IP is pointed at. */
	public static int port() {
		return URI.create(System.getProperty("lbxxttxs.server", "http://127.0.0.1:18080")).getPort();
	}

	public static HttpServer start(int port, String dataFile) throws Exception {
		final JSONObject data = new JSONObject(
				new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serve(server, "/Rank/rank/ucAction_checkInfo.action", new Answer() {
			public JSONObject answer(String params) throws Exception {
				JSONObject user = data.getJSONObject("users").optJSONObject(param(params, "sid"));
				JSONObject uc = new JSONObject().put("id", user == null ? "" : user.getString("id"));
				if (user == null) {
					uc.put("state", new JSONObject().put("code", "11"));
				} else {
					uc.put("state", new JSONObject().put("code", "1")).put("data", new JSONObject()
							.put("ucid", user.getString("ucid")).put("nickName", user.getString("nickName")));
				}
				return new JSONObject().put("flag", 1).put("retMap", new JSONObject().put("uc", uc));
			}
		});
		serve(server, "/NBXiaoXin/xiaoxin/pushmsgAction_gmsg.action", new Answer() {
			public JSONObject answer(String params) throws Exception {
				JSONArray messages = data.getJSONObject("messages").optJSONArray(param(params, "uid"));
				JSONArray list = new JSONArray();
				for (int i = 0; messages != null && i < messages.length(); i++) {
					list.put(new JSONObject().put("pcontent", messages.getString(i)));
				}
				return new JSONObject().put("retMap", new JSONObject().put("list", list));
			}
		});
		server.start();
		return server;
	}

	/** Answers a path from its query and form body, read together as one parameter string. */
	private static void serve(HttpServer server, String path, final Answer answer) {
		server.createContext(path, (HttpExchange exchange) -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			byte[] reply;
			try {
				reply = answer.answer((query == null ? "" : query) + "&" + body).toString()
						.getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
	}

	private static String param(String params, String name) {
		for (String pair : params.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}
