/*
 * Stand-in for the magazine backend: a small working replacement of the service the app talks to (the real one
 * cannot be had). A small HTTP/1.1 server on JDK sockets (one request per connection; the request line is split at
 * its first and last space because the app sends some query values unencoded, e.g. device ids with '|'), bound to
 * 127.0.0.1, serving from the files in a data folder (stubs/server/data): magazine.json (session key version,
 * announced update, users, issues, plans), issues/<itunesid>.xml (issue content), files/ (the code files and any
 * image the issue XML names; missing images are blank PNGs made at start), app/magazine.apk.
 * Sign-in and billing are stand-ins: a password login with session tokens and devices; everything stays unpaid
 * (C-coin balance 0, C-coin orders refused, orders never paid, downloadable 0, no package) unless a test calls
 * one of the grant hooks below.
 *
 * JSON answers: {"code":2000,"message":"ok","data":...}, or {"code":4xxx,"message":"..."} (HTTP 200 both),
 * Content-Type: application/json; charset=utf-8, Cache-Control: no-cache.
 * SessionId (query) = URL-encoded Base64 of DES/ECB/PKCS5(token) with the first 8 bytes of
 * MD5hex("KEY_PREFIX_PLACEHOLDER-" + appVersionName); empty or undecryptable = not logged in.
 *
 * Paths:
 *   GET  /api/programmer/poduct/journals?SessionId=&pagesize=&pageno=   issue list (downloadable 1 only if granted)
 *   GET  /api/programmer/global/records?SessionId=                      {"status","result":[package records]}
 *   GET  /api/programmer/poduct/menu/?itunesid=ID                       JSON table of contents
 *   GET  /api/programmer/poduct/menu/ID                                 older XML table of contents
 *   GET  /api/programmer/poduct/journal?itunesid=&username=             one issue (push detail)
 *   GET  /api/programmer/poduct/packages                                plans
 *   GET  /api/programmer/device/list?device=&deviceName=&SessionId=     {"status":"1","result":[{id,username,device,dateline}]}
 *   GET  /api/programmer/device/del?id=&SessionId=                      {"status":"1","msg":"删除成功"}
 *   GET  /api/programmer/adv/report?issueId=&advUrl=&type=&SessionId=   records an ad exposure (0) or click (1)
 *   GET  /api/pay/ccount?SessionId=                                     C-coin balance: 0
 *   POST /api/pay/order?SessionId=  form goodsId,c,productId,payType,real_name,email,mobile,addr
 *                                   payType 0 refused (4005); 1 Alipay and 2 WeChat orders created, unpaid
 *   GET  /api/pay/order/state?SessionId=&orderId=                       {"status":0,"msg":"unpaid"} until a test marks it paid
 *   GET  /api/pay/order/cancel?SessionId=&orderId=                      {"status":"1"}
 *   POST /api/user/login  form username,password,device,deviceName      {"SessionId":"<raw token>","username"}
 *   GET  /api/user/check?SessionId=                                     {"username"} or 4003
 *   GET  /api/app/version                                               update text in GBK
 *   GET  /pkg/<itunesid>.zip, /img/<name>, /app/magazine.apk            files (Range -> 206)
 *   GET  /video/<itunesid>.mp4                                          an issue's video (a blank placeholder)
 *
 * Usage: java net.torrilor.magazine.server.MagazineServer <port> <data folder>
 * In a test: MagazineServer s = new MagazineServer(0, new File("stubs/server/data")); s.start(); ... s.stop();
 */
package net.torrilor.magazine.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;


public class MagazineServer {

	/** One ad exposure (type 0) or click (type 1) report, as the app sent it. */
	public static class AdReport {
		public final String issueId;
		public final String advUrl;
		public final int type;
		/** The reporting user, null when not logged in. */
		public final String username;

		AdReport(String issueId, String advUrl, int type, String username) {
			this.issueId = issueId;
			this.advUrl = advUrl;
			this.type = type;
			this.username = username;
		}

		@Override
		public String toString() {
			return issueId + " " + type + " " + advUrl + " " + username;
		}
	}

	private static class Device {
		String id;
		String username;
		String device;
		long dateline;
	}

	private static class Order {
		String id;
		String username;
		Map<String, Object> issue;
		Map<String, Object> plan;
		boolean paid;
		boolean cancelled;
	}

	/** One request and its answer. */
	private static class Exchange {
		String method;
		String path;
		String query;
		final Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];
		int status;
		final Map<String, String> answerHeaders = new LinkedHashMap<String, String>();
		byte[] answer;
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final int requestedPort;
	private final File dataFolder;
	private ServerSocket server;
	private ExecutorService executor;
	private int port;
	private String baseUrl;

	private Map<String, Object> update;
	private List<Map<String, Object>> users;
	private List<Map<String, Object>> issues;
	private List<Map<String, Object>> plans;
	private byte[] desKey;
	private final Map<String, IssueContent> contents = new HashMap<String, IssueContent>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private byte[] apk;
	private byte[] video;

	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<Device> devices = new ArrayList<Device>();
	private final Map<String, Set<String>> grantedIssues = new HashMap<String, Set<String>>();
	private final Map<String, List<long[]>> packages = new HashMap<String, List<long[]>>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<AdReport> adReports = new ArrayList<AdReport>();
	private int nextId = 1;

	/** port: the port to listen on (127.0.0.1), 0 for a free one; dataFolder: e.g. stubs/server/data. */
	public MagazineServer(int port, File dataFolder) {
		this.requestedPort = port;
		this.dataFolder = dataFolder;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java net.torrilor.magazine.server.MagazineServer <port> <data folder>");
			System.exit(2);
		}
		MagazineServer s = new MagazineServer(Integer.parseInt(args[0]), new File(args[1]));
		s.start();
		System.out.println("magazine stand-in server at " + s.getBaseUrl());
		Thread.currentThread().join(); // the server's threads are daemons: serve until the process is killed
	}

	/** Loads the data, binds, builds the packages and serves; returns the actual port. */
	@SuppressWarnings("unchecked")
	public synchronized int start() throws Exception {
		Map<String, Object> data = (Map<String, Object>) Json.parse(new String(
				Files.readAllBytes(new File(dataFolder, "magazine.json").toPath()), StandardCharsets.UTF_8));
		update = (Map<String, Object>) data.get("update");
		users = (List<Map<String, Object>>) data.get("users");
		issues = (List<Map<String, Object>>) data.get("issues");
		plans = (List<Map<String, Object>>) data.get("plans");
		String key = md5Hex("KEY_PREFIX_PLACEHOLDER-" + data.get("appVersionName"));
		desKey = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		apk = Files.readAllBytes(new File(dataFolder, "app/magazine.apk").toPath());
		video = Files.readAllBytes(new File(dataFolder, "app/video.mp4").toPath());

		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
		port = server.getLocalPort();
		baseUrl = "http://127.0.0.1:" + port;
		for (int n = 0; n < issues.size(); n++) {
			String id = (String) issues.get(n).get("itunesid");
			contents.put(id, new IssueContent(dataFolder, id, baseUrl));
			int rgb = 0x305080 + n * 0x302010;
			images.put(id + "_small.png", IssueContent.png(160, 213, rgb));
			images.put(id + "_small2x.png", IssueContent.png(320, 426, rgb));
			images.put(id + "_big.png", IssueContent.png(320, 600, rgb));
			images.put(id + "_big2x.png", IssueContent.png(640, 1200, rgb));
		}
		for (Map<String, Object> plan : plans) {
			images.put("plan" + plan.get("id") + ".png", IssueContent.png(200, 200, 0x806030));
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "magazine-server");
			t.setDaemon(true);
			return t;
		});
		Thread accept = new Thread(this::acceptLoop, "magazine-server-accept");
		accept.setDaemon(true);
		accept.start();
		return port;
	}

	public int getPort() {
		return port;
	}

	/** "http://127.0.0.1:<port>", no trailing slash (the value for the system property magazine.server). */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
		executor.shutdownNow();
	}

	// ---- test hooks (only tests call these) ----

	/** The user has bought the issue: its downloadable becomes 1 for that user. */
	public synchronized void grantIssue(String username, String itunesid) {
		if (!grantedIssues.containsKey(username)) {
			grantedIssues.put(username, new HashSet<String>());
		}
		grantedIssues.get(username).add(itunesid);
	}

	/** The user holds a package from takeTime to expiredTime (Unix seconds): one record in global/records. */
	public synchronized void grantPackage(String username, long takeTime, long expiredTime) {
		if (!packages.containsKey(username)) {
			packages.put(username, new ArrayList<long[]>());
		}
		packages.get(username).add(new long[] { takeTime, expiredTime, nextId++ });
	}

	/** Marks an order (its out_trade_no) paid and grants what it bought; false if there is no such order. */
	public synchronized boolean markOrderPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o == null) {
			return false;
		}
		o.paid = true;
		if (o.issue != null) {
			grantIssue(o.username, (String) o.issue.get("itunesid"));
		} else {
			Calendar c = Calendar.getInstance();
			long take = c.getTimeInMillis() / 1000;
			c.add(Calendar.MONTH, ((Number) o.plan.get("months")).intValue());
			grantPackage(o.username, take, c.getTimeInMillis() / 1000);
		}
		return true;
	}

	/** The version the update check announces. */
	public synchronized void setVersion(String verName, String verCode) {
		update.put("verName", verName);
		update.put("verCode", verCode);
	}

	/** The ad reports received so far, oldest first. */
	public synchronized List<AdReport> getAdReports() {
		return new ArrayList<AdReport>(adReports);
	}

	/** Every session token becomes unknown (the app's auto-login check then answers 4003). */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	// ---- requests ----

	private void acceptLoop() {
		while (!server.isClosed()) {
			Socket socket = null;
			try {
				socket = server.accept();
				final Socket accepted = socket;
				executor.execute(() -> serve(accepted));
			} catch (Exception e) {
				// closed by stop(): a connection accepted meanwhile is closed unanswered
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e2) {
						// gone anyway
					}
				}
			}
		}
	}

	/**
	 * One request per connection (answered with Connection: close). The request line is split at its first and last
	 * space, so a target holding raw spaces or '|' (the app does not URL-encode device and deviceName) still passes.
	 */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			int a = line == null ? -1 : line.indexOf(' ');
			int b = line == null ? -1 : line.lastIndexOf(' ');
			if (a < 0 || b <= a) {
				return;
			}
			Exchange ex = new Exchange();
			ex.method = line.substring(0, a);
			String target = line.substring(a + 1, b);
			int q = target.indexOf('?');
			ex.path = q < 0 ? target : target.substring(0, q);
			ex.query = q < 0 ? null : target.substring(q + 1);
			for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
				int c = h.indexOf(':');
				if (c > 0) {
					ex.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
			}
			if (ex.headers.containsKey("content-length")) {
				ex.body = new byte[Integer.parseInt(ex.headers.get("content-length"))];
				new java.io.DataInputStream(in).readFully(ex.body);
			}
			handle(ex);
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(ex.status).append(' ').append(reason(ex.status))
					.append("\r\n");
			ex.answerHeaders.put("Content-Length", String.valueOf(ex.answer.length));
			ex.answerHeaders.put("Connection", "close");
			for (Map.Entry<String, String> e : ex.answerHeaders.entrySet()) {
				head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			}
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (!"HEAD".equals(ex.method)) {
				out.write(ex.answer);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private void handle(Exchange ex) {
		try {
			String path = ex.path;
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.query, p);
			if ("POST".equals(ex.method)) {
				parseForm(new String(ex.body, StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("/pkg/") && path.endsWith(".zip")) {
				IssueContent c = contents.get(path.substring(5, path.length() - 4));
				sendFile(ex, c == null ? null : c.zip, "application/zip");
			} else if (path.startsWith("/img/")) {
				sendFile(ex, images.get(path.substring(5)), "image/png");
			} else if (path.startsWith("/video/") && contents.containsKey(path.substring(7, path.length() - 4))) {
				sendFile(ex, video, "video/mp4");
			} else if (path.equals("/app/magazine.apk")) {
				sendFile(ex, apk, "application/vnd.android.package-archive");
			} else if (path.equals("/api/app/version")) {
				send(ex, 200, "text/plain; charset=GBK", versionText().getBytes(Charset.forName("GBK")));
			} else if (path.startsWith("/api/programmer/poduct/menu/") && !path.equals("/api/programmer/poduct/menu/")) {
				IssueContent c = contents.get(path.substring("/api/programmer/poduct/menu/".length()));
				if (c == null) {
					send(ex, 404, "text/plain; charset=utf-8", "no such issue".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/xml; charset=utf-8", c.tocXml.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				String json;
				synchronized (this) {
					json = api(path, p);
				}
				if (json == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					ex.answerHeaders.put("Cache-Control", "no-cache");
					send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.answerHeaders.clear();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The JSON answer of an API path, null if the path is unknown. */
	private String api(String path, Map<String, String> p) throws Exception {
		String user = user(p.get("SessionId"));
		switch (path) {
		case "/api/programmer/poduct/journals": {
			int size = parseInt(p.get("pagesize"), 100);
			int page = parseInt(p.get("pageno"), 1);
			List<Object> list = new ArrayList<Object>();
			for (int n = Math.max(0, (page - 1) * size); n < issues.size() && n < page * size; n++) {
				list.add(journal(issues.get(n), user));
			}
			return ok(list);
		}
		case "/api/programmer/global/records": {
			List<Object> result = new ArrayList<Object>();
			if (user != null && packages.containsKey(user)) {
				for (long[] r : packages.get(user)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("id", String.valueOf(r[2]));
					m.put("key_count", "1");
					m.put("realname", user);
					m.put("take_time", String.valueOf(r[0]));
					m.put("operate_time", String.valueOf(r[0]));
					m.put("operator", "system");
					m.put("status", "1");
					m.put("username", user);
					m.put("dateline", String.valueOf(r[0]));
					m.put("expired_time", String.valueOf(r[1]));
					result.add(m);
				}
			}
			return ok(map("status", result.isEmpty() ? "0" : "1", "result", result));
		}
		case "/api/programmer/poduct/menu/":
		case "/api/programmer/poduct/menu": {
			IssueContent c = contents.get(p.get("itunesid"));
			if (c == null) {
				return fail(4004, "期刊不存在");
			}
			Map<String, Object> issue = issue(c.itunesid);
			return ok(map("issueId", c.itunesid, "dateUpdated", issue.get("dateline"), "sections", c.sections));
		}
		case "/api/programmer/poduct/journal": {
			Map<String, Object> issue = issue(p.get("itunesid"));
			if (issue == null) {
				return fail(4004, "期刊不存在");
			}
			return ok(journal(issue, p.get("username")));
		}
		case "/api/programmer/poduct/packages": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> plan : plans) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(plan);
				m.put("product_pic", baseUrl + "/img/plan" + plan.get("id") + ".png");
				list.add(m);
			}
			return ok(list);
		}
		case "/api/programmer/device/list": {
			if (user == null) {
				return fail(4003, "登录已过期");
			}
			addDevice(user, p.get("device"));
			List<Object> result = new ArrayList<Object>();
			for (Device d : devices) {
				if (d.username.equals(user)) {
					result.add(map("id", d.id, "username", d.username, "device", d.device, "dateline",
							String.valueOf(d.dateline)));
				}
			}
			return ok(map("status", "1", "result", result));
		}
		case "/api/programmer/device/del": {
			if (user == null) {
				return fail(4003, "登录已过期");
			}
			for (Iterator<Device> it = devices.iterator(); it.hasNext();) {
				Device d = it.next();
				if (d.username.equals(user) && d.id.equals(p.get("id"))) {
					it.remove();
					return ok(map("status", "1", "msg", "删除成功"));
				}
			}
			return fail(4004, "设备不存在");
		}
		case "/api/programmer/adv/report":
			adReports.add(new AdReport(p.get("issueId"), p.get("advUrl"), parseInt(p.get("type"), -1), user));
			return ok(map("status", "1"));
		case "/api/pay/ccount":
			if (user == null) {
				return fail(4003, "登录已过期");
			}
			return "{\"code\":2000,\"message\":\"ok\",\"data\":0}";
		case "/api/pay/order":
			return order(user, p);
		case "/api/pay/order/state": {
			Order o = orders.get(p.get("orderId"));
			if (o == null) {
				return fail(4004, "订单不存在");
			}
			return ok(map("status", o.paid ? 1L : 0L, "msg", o.paid ? "success" : o.cancelled ? "cancelled" : "unpaid"));
		}
		case "/api/pay/order/cancel": {
			Order o = orders.get(p.get("orderId"));
			if (o == null) {
				return fail(4004, "订单不存在");
			}
			o.cancelled = true;
			return ok(map("status", "1"));
		}
		case "/api/user/login":
			for (Map<String, Object> u : users) {
				if (u.get("username").equals(p.get("username")) && u.get("password").equals(p.get("password"))) {
					String token = new java.math.BigInteger(128, random).toString(16);
					sessions.put(token, p.get("username"));
					addDevice(p.get("username"), p.get("device"));
					return ok(map("SessionId", token, "username", p.get("username")));
				}
			}
			return fail(4001, "用户名或密码错误");
		case "/api/user/check":
			if (user == null) {
				return fail(4003, "登录已过期");
			}
			return ok(map("username", user));
		default:
			return null;
		}
	}

	private String order(String user, Map<String, String> p) throws Exception {
		if (user == null) {
			return fail(4003, "登录已过期");
		}
		String payType = String.valueOf(p.get("payType"));
		if (payType.equals("0") || parseInt(p.get("c"), 0) > 0) {
			return fail(4005, "C币余额不足");
		}
		if (!payType.equals("1") && !payType.equals("2")) {
			return fail(4002, "支付方式错误");
		}
		Order o = new Order();
		for (Map<String, Object> issue : issues) {
			Map<String, Object> goods = goods(issue);
			if (goods != null && goods.get("goods_id").equals(p.get("goodsId"))) {
				o.issue = issue;
			}
		}
		for (Map<String, Object> plan : plans) {
			if (plan.get("goods_id").equals(p.get("goodsId"))) {
				o.plan = plan;
			}
		}
		if (o.issue == null && o.plan == null) {
			return fail(4004, "商品不存在");
		}
		o.id = "MG" + System.currentTimeMillis() + (nextId++);
		o.username = user;
		orders.put(o.id, o);
		String subject = (String) (o.issue != null ? o.issue.get("title") : o.plan.get("name"));
		String fee = (String) (o.issue != null ? o.issue.get("price") : o.plan.get("goods_now_price"));
		String sign = Base64.getEncoder().encodeToString(
				MessageDigest.getInstance("SHA-256").digest((o.id + subject + fee).getBytes(StandardCharsets.UTF_8)));
		if (payType.equals("1")) {
			Map<String, Object> para = map("subject", subject, "body", subject, "total_fee", fee, "out_trade_no", o.id,
					"seller_id", "seller@pay.example", "partner", "2088000000000000");
			para.put("notify_url", baseUrl + "/api/pay/notify");
			para.put("return_url", baseUrl + "/api/pay/return");
			return ok(map("status", 1L, "data", map("sign", sign), "para", para));
		}
		String nonce = new java.math.BigInteger(64, random).toString(16);
		Map<String, Object> sig = map("sign", sign, "noncestr", nonce, "prepayid", "wx" + o.id, "timestamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		Map<String, Object> para = map("orderId", o.id, "signPara",
				map("package", "Sign=WXPay", "appid", "wx0000000000000000", "partnerid", "1900000000"), "prepayIdPara",
				map("out_trade_no", o.id));
		return ok(map("status", 1L, "data", sig, "para", para));
	}

	/** An issue as the list and the push detail send it, for that user (null: not logged in). */
	private Map<String, Object> journal(Map<String, Object> issue, String user) {
		String id = (String) issue.get("itunesid");
		byte[] zip = contents.get(id).zip;
		Map<String, Object> m = new LinkedHashMap<String, Object>(issue);
		m.put("pkg_link", baseUrl + "/pkg/" + id + ".zip");
		m.put("pkg_size", String.valueOf(zip.length));
		m.put("pkg_md5", md5Hex(zip));
		m.put("pkg_exist", 1L);
		m.put("downloadable", downloadable(user, id) ? 1L : 0L);
		m.put("cover_small", baseUrl + "/img/" + id + "_small.png");
		m.put("cover_small2x", baseUrl + "/img/" + id + "_small2x.png");
		m.put("cover_big", baseUrl + "/img/" + id + "_big.png");
		m.put("cover_big2x", baseUrl + "/img/" + id + "_big2x.png");
		return m;
	}

	/** Bought (granted) or covered by a package that is running now. */
	private boolean downloadable(String user, String itunesid) {
		if (user == null) {
			return false;
		}
		if (grantedIssues.containsKey(user) && grantedIssues.get(user).contains(itunesid)) {
			return true;
		}
		long now = System.currentTimeMillis() / 1000;
		if (packages.containsKey(user)) {
			for (long[] r : packages.get(user)) {
				if (r[0] <= now && now <= r[1]) {
					return true;
				}
			}
		}
		return false;
	}

	private Map<String, Object> issue(String itunesid) {
		for (Map<String, Object> issue : issues) {
			if (issue.get("itunesid").equals(itunesid)) {
				return issue;
			}
		}
		return null;
	}

	/** The goods_info entry with flag "7", or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> goods(Map<String, Object> issue) {
		if (issue.get("goods_info") instanceof List) {
			for (Object g : (List<Object>) issue.get("goods_info")) {
				if ("7".equals(((Map<String, Object>) g).get("flag"))) {
					return (Map<String, Object>) g;
				}
			}
		}
		return null;
	}

	private void addDevice(String user, String device) {
		if (device == null || device.isEmpty()) {
			return;
		}
		for (Device d : devices) {
			if (d.username.equals(user) && d.device.equals(device)) {
				d.dateline = System.currentTimeMillis() / 1000;
				return;
			}
		}
		Device d = new Device();
		d.id = String.valueOf(nextId++);
		d.username = user;
		d.device = device;
		d.dateline = System.currentTimeMillis() / 1000;
		devices.add(d);
	}

	/** The user name behind a SessionId as the app sends it (already URL-decoded), null if none. */
	private String user(String sessionId) {
		if (sessionId == null || sessionId.isEmpty()) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DES"));
			String token = new String(cipher.doFinal(Base64.getDecoder().decode(sessionId)), StandardCharsets.UTF_8);
			return sessions.get(token);
		} catch (Exception e) {
			return null;
		}
	}

	private synchronized String versionText() {
		Map<String, Object> m = new LinkedHashMap<String, Object>(update);
		m.put("apkurl", baseUrl + "/app/" + update.get("apkname"));
		List<Object> list = new ArrayList<Object>();
		list.add(m);
		return Json.write(list);
	}

	// ---- helpers ----

	private static String ok(Object data) {
		return Json.write(map("code", 2000L, "message", "ok", "data", data));
	}

	private static String fail(int code, String message) {
		return Json.write(map("code", (long) code, "message", message));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int n = 0; n < kv.length; n += 2) {
			m.put((String) kv[n], kv[n + 1]);
		}
		return m;
	}

	private static int parseInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String md5Hex(String s) {
		return md5Hex(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5Hex(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** One header line (UTF-8, without CR LF), null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 206:
			return "Partial Content";
		case 404:
			return "Not Found";
		case 416:
			return "Range Not Satisfiable";
		default:
			return "Internal Server Error";
		}
	}

	/** A whole file (200) or, for a Range request, a part of it (206). */
	private static void sendFile(Exchange ex, byte[] body, String type) {
		if (body == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.answerHeaders.put("Accept-Ranges", "bytes");
		String range = ex.headers.get("range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
			send(ex, 200, type, body);
			return;
		}
		int len = body.length;
		int start;
		int end;
		if (m.group(1).isEmpty()) {
			start = Math.max(0, len - Integer.parseInt(m.group(2)));
			end = len - 1;
		} else {
			start = Integer.parseInt(m.group(1));
			end = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
		}
		if (start >= len || start > end) {
			ex.answerHeaders.put("Content-Range", "bytes */" + len);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.answerHeaders.put("Content-Range", "bytes " + start + "-" + end + "/" + len);
		send(ex, 206, type, Arrays.copyOfRange(body, start, end + 1));
	}

	private static void send(Exchange ex, int status, String type, byte[] body) {
		ex.answerHeaders.put("Content-Type", type);
		ex.status = status;
		ex.answer = body;
	}
}
