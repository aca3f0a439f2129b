// Stand-in for the game's online records server: a plain stand-in in stubs/, not the real code (see README).
package com.example.scores;

import com.game.lib.util.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's online records server (not the real server). It answers the records
 * URLs of OnlineRecords, for any host, on this machine: the app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). It stores each player's best record a
 * game and type, lists them best first as XML and answers how many records beat a value.
 */
public final class RecordsServer {

	static final class Record {
		String userId, userName, description;
		int value;
	}

	private final Map<String, List<Record>> tables = new HashMap<String, List<Record>>();
	private final HttpServer server;

	public RecordsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/wp-content/records/index.php", this::handle);
	}

	public RecordsServer start() {
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String table = q.get("gamename") + "/" + q.get("gametype");
		int status = 200;
		String body;
		synchronized (tables) {
			List<Record> records = tables.computeIfAbsent(table, k -> new ArrayList<Record>());
			if (q.containsKey("storerecord")) {
				if (store(records, q)) {
					body = "<result>ok</result>";
				} else {
					status = 403;
					body = "<result>refused</result>";
				}
			} else if (q.containsKey("getrecords")) {
				StringBuilder sb = new StringBuilder("<records>");
				for (int i = 0; i < records.size(); i++) {
					Record r = records.get(i);
					sb.append("<record place=\"").append(i + 1).append("\" userid=\"").append(xml(r.userId))
							.append("\" username=\"").append(xml(r.userName)).append("\" record=\"").append(r.value)
							.append("\" description=\"").append(xml(r.description)).append("\"/>");
				}
				body = sb.append("</records>").toString();
			} else if (q.containsKey("getplace")) {
				int value = Integer.parseInt(q.get("record"));
				int better = 0;
				for (Record r : records) {
					if (r.value > value) {
						better++;
					}
				}
				body = Integer.toString(better);
			} else {
				status = 400;
				body = "<result>unknown request</result>";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Keeps the player's best record, best first; refuses one whose hash does not match. */
	private static boolean store(List<Record> records, Map<String, String> q) {
		Record record = new Record();
		record.userId = q.get("userid");
		record.userName = q.get("username");
		record.description = q.get("description");
		record.value = Integer.parseInt(q.get("record"));
		try {
			if (!HashUtil.hash(q.get("gamename"), record.description, record.value, record.userId).equals(q.get("hash"))) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		for (Record old : records) {
			if (old.userId.equals(record.userId)) {
				if (old.value >= record.value) {
					return true;
				}
				records.remove(old);
				break;
			}
		}
		int at = 0;
		while (at < records.size() && records.get(at).value >= record.value) {
			at++;
		}
		records.add(at, record);
		return true;
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
