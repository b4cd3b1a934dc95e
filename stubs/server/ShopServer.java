// Stand-in for the shop's server (https:// + string app_url + /Api/), which can't be had here.
// A small working replacement on the JDK's own HTTPS server: accounts kept in memory, one per
// mobile number; it answers the form POSTs of the login, register and reset-password screens.
// Its key is the JVM's default key store (javax.net.ssl.keyStore; mvn makes target/shop.p12).
// Start: java -Djavax.net.ssl.keyStore=target/shop.p12 -Djavax.net.ssl.keyStorePassword=changeit stubs/server/ShopServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

public class ShopServer {
	/** The port that string app_url names. */
	public static final int DEFAULT_PORT = 18080;

	private static class Account {
		String shopId;
		String password;
		String pid;
		String userId;
	}

	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	/** The last text message sent to each mobile. */
	public final Map<String, String> messages = new ConcurrentHashMap<>();
	private final AtomicInteger nextUserId = new AtomicInteger(1001);
	private final HttpsServer server;
	private final String base;

	public ShopServer(int port) throws IOException, GeneralSecurityException {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/Api/", this::handle);
		base = "https://localhost:" + port;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new ShopServer(port).start();
		System.out.println("Shop server on https://localhost:" + port + "/Api/");
	}

	public void start() {
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new TreeMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String action = exchange.getRequestURI().getPath().substring("/Api/".length());
		String answer;
		synchronized (this) {
			answer = answer(action, form);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String action, Map<String, String> form) {
		String tk = form.remove("tk");
		String t = form.remove("t");
		if (tk == null || t == null || t.length() < 5 || !tk.equals(sign(form, t, t.substring(t.length() - 5)))) {
			return error("签名错误");
		}
		String mobile = form.getOrDefault("mobile", "");
		String shopId = form.getOrDefault("shop_id", "");
		Account account = accounts.get(mobile);
		switch (action) {
		case "isUserExist":
			return data(json(Map.of("is_exist", account == null ? "0" : "1")));
		case "sendSms":
			messages.put(mobile, form.getOrDefault("content", ""));
			System.out.println("SMS to " + mobile + ": " + form.get("content"));
			return data(quote(mobile));
		case "reg":
			if (account != null) {
				return error("该手机号已注册");
			}
			account = new Account();
			account.shopId = shopId;
			account.password = form.getOrDefault("password", "");
			account.pid = form.getOrDefault("pid", "");
			account.userId = String.valueOf(nextUserId.getAndIncrement());
			accounts.put(mobile, account);
			return data(json(Map.of("user_id", account.userId)));
		case "resetPwd":
			if (account == null || !account.shopId.equals(shopId)) {
				return error("账号不存在");
			}
			account.password = form.getOrDefault("password", "");
			return data(json(Map.of("user_id", account.userId)));
		case "login":
			if (account == null || !account.shopId.equals(shopId) || !account.password.equals(form.get("password"))) {
				return error("手机号或密码错误");
			}
			Map<String, String> auth = new LinkedHashMap<>();
			auth.put("uid", account.userId);
			auth.put("last_time", String.valueOf(System.currentTimeMillis() / 1000));
			auth.put("shop_id", shopId);
			auth.put("status", "1");
			String shop = base + "/Mobile/" + shopId;
			return data("{\"url\":" + quote(shop + "/index") + ",\"link_income\":" + quote(shop + "/income")
					+ ",\"link_order\":" + quote(shop + "/order") + ",\"link_shop\":" + quote(shop + "/shop")
					+ ",\"link_user\":" + quote(shop + "/user") + ",\"cookie\":{\"user_auth\":" + json(auth)
					+ ",\"user_auth_sign\":" + quote(sign(auth, "", ""))
					+ ",\"shop_id\":" + quote(shopId) + "}}");
		default:
			return error("未知接口");
		}
	}

	/** The request signature: fields sorted by name as name=value joined by &, then t and s, as MD5 hex. */
	static String sign(Map<String, String> fields, String t, String s) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((sb + t + s).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String data(String data) {
		return "{\"code\":\"1\",\"data\":" + data + "}";
	}

	private static String error(String msg) {
		return "{\"code\":\"0\",\"msg\":" + quote(msg) + "}";
	}

	private static String json(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return sb.append('}').toString();
	}

	/** A JSON string, with every character outside printable ASCII written as a \\uXXXX escape. */
	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
