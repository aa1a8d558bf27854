package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in of the game server behind Config.WEB_DOMAIN / IMG_DOMAIN / FAFA_DOMAIN. Answers are
 * {code,msg,data} envelopes built from the request and an in-memory store seeded from a data file:
 * what a call saves, a later call returns. Bodies and data are 3DES with the session key that the
 * client handed over (RSA) in the handshake.
 */
public class GameServer implements StandInServer.Site {

	/** One endpoint: params decoded from the body, the caller's session. */
	interface Endpoint {
		Object call(Map<String, String> p, Session s) throws Exception;
	}

	/** A client session, found by its X-TOKEN. */
	static class Session {
		String token = "";
		String key = "";
		String appid = "";
		String device = "";
		String userid = "";
	}

	/** An endpoint failure: code and message of the envelope. */
	static class Fail extends Exception {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public final JSONObject store;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final KeyPair rsa;

	public GameServer(String seedFile) throws Exception {
		store = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		rsa = gen.generateKeyPair();

		endpoints.put("/v1/basic/pubkey", (p, s) -> obj("pubkey", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())));
		endpoints.put("/v1/basic/handshake", this::handshake);
		endpoints.put("/v1/basic/configs", (p, s) -> store.getJSONObject("configs"));
		endpoints.put("/v1/basic/upgrade", (p, s) -> store.getJSONObject("upgrade"));
		endpoints.put("/v1/track/active", (p, s) -> "");
		endpoints.put("/v1/game/popup", (p, s) -> store.getJSONArray("popups"));
		endpoints.put("/v1/game/load", this::gameLoad);
		endpoints.put("/v1/user/score", this::score);
		AuthEndpoints.register(this);
		PayEndpoints.register(this);
		PushEndpoints.register(this);
		QuestionEndpoints.register(this);
		SocialEndpoints.register(this);
		HubEndpoints.register(this);
		HomeEndpoints.register(this);
	}

	/** Each area of the server registers its endpoints here. */
	void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	@Override
	public byte[] handle(HttpExchange ex, String path, byte[] body) throws Exception {
		Session s;
		synchronized (this) {
			s = sessions.get(header(ex, "X-TOKEN"));
			if (s == null) {
				s = new Session();
				s.appid = header(ex, "X-APPID");
				s.device = header(ex, "X-DEVICE");
			}
		}
		if (path.startsWith("/upload/face/")) {
			return HubEndpoints.face(this, ex, path);
		}
		if (path.startsWith("/news/")) {
			// 新闻的图片, 同 AppServer 生成的图
			ex.getResponseHeaders().set("Content-Type", "image/png");
			return AppServer.png(path);
		}
		if (path.startsWith("/web/") || path.startsWith("/download/")) {
			return PayEndpoints.page(this, ex, path);
		}
		Endpoint e = endpoints.get(path);
		if (e == null) {
			return null;
		}
		String text = new String(body, StandardCharsets.UTF_8);
		// 个人资料的修改把 data= 放在查询串里
		if (text.isEmpty() && ex.getRequestURI().getRawQuery() != null) {
			text = ex.getRequestURI().getRawQuery();
		}
		String type = header(ex, "Content-Type");
		Map<String, String> params = type.startsWith("multipart/form-data")
				? multipart(body, type.substring(type.indexOf("boundary=") + 9)) : decode(text, s.key);
		JSONObject env = new JSONObject(true);
		try {
			Object data;
			synchronized (this) {
				data = e.call(params, s);
			}
			env.put("code", "0");
			env.put("msg", "ok");
			if (data instanceof Top) {
				env.putAll((Top) data);
			} else {
				env.put("data", data);
			}
		} catch (Fail f) {
			env.put("code", f.code);
			env.put("msg", f.getMessage());
			env.put("data", "");
		}
		// 别名键: 按原样解析返回的调用方读的键
		boolean ok = "0".equals(env.getString("code"));
		env.put("status", env.getString("code"));
		env.put("errorcode", env.getString("code"));
		env.put("errormsg", env.getString("msg"));
		env.put("success", ok);
		env.put("errmsg", env.getString("msg"));
		env.put("result", ok ? "1" : "0");
		return JSON.toJSONString(env).getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- endpoints

	private Object handshake(Map<String, String> p, Session s) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
		s.key = new String(c.doFinal(Base64.getDecoder().decode(p.get("key"))), StandardCharsets.UTF_8);
		s.token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s.token, s);
		JSONObject d = obj("token", s.token);
		d.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		return d;
	}

	private Object gameLoad(Map<String, String> p, Session s) throws Exception {
		JSONObject saved = store.getJSONObject("gamedata").getJSONObject(s.appid + "/" + owner(s));
		if (saved == null) {
			saved = obj("data", "");
			saved.put("dtime", "0");
		}
		// 游戏存档在信封顶层: gid, uid, data, dtime
		JSONObject top = new JSONObject(true);
		top.put("gid", s.appid);
		top.put("uid", s.userid);
		top.put("data", saved.getString("data"));
		top.put("dtime", saved.getString("dtime"));
		return new Top(top);
	}

	/**
	 * 保存最好成绩; 超过了别人时带回成绩动画的数据 (我, 以及被超过的人里分数最高的那位)
	 */
	private Object score(Map<String, String> p, Session s) throws Exception {
		String rid = p.get("rid");
		long score = Long.parseLong(p.get("score"));
		JSONObject scores = store.getJSONObject("scores");
		if (!scores.containsKey(rid)) {
			scores.put(rid, new JSONObject(true));
		}
		JSONObject board = scores.getJSONObject(rid);
		String me = owner(s);
		long old = board.containsKey(me) ? board.getLong(me) : Long.MIN_VALUE;
		JSONObject d = obj("rid", rid);
		if (score <= old) {
			return d;
		}
		board.put(me, score);
		// 未结束的 PK: 这次的成绩定下胜负
		JSONArray pks = store.getJSONArray("pks");
		for (int i = 0; pks != null && i < pks.size(); i++) {
			JSONObject pk = pks.getJSONObject(i);
			boolean mine = me.equals(pk.getString("cuid")) || me.equals(pk.getString("duid"));
			if (mine && rid.equals(pk.getString("rid")) && pk.getString("pktime").isEmpty()) {
				String other = me.equals(pk.getString("cuid")) ? pk.getString("duid") : pk.getString("cuid");
				pk.put(me.equals(pk.getString("cuid")) ? "cscore" : "dscore", String.valueOf(score));
				pk.put("pktime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
				JSONObject result = obj("rid", rid);
				result.put("cscore", String.valueOf(score));
				result.put("dscore", String.valueOf(board.containsKey(other) ? board.getLong(other) : 0));
				result.put("pktime", pk.getString("pktime"));
				d.put("pk", result);
				return d;
			}
		}
		String passed = null;
		for (String other : board.keySet()) {
			long o = board.getLong(other);
			if (!other.equals(me) && o >= old && o < score && (passed == null || o > board.getLong(passed))) {
				passed = other;
			}
		}
		if (passed == null) {
			return d;
		}
		JSONObject user = AuthEndpoints.userById(this, me);
		JSONObject other = AuthEndpoints.userById(this, passed);
		d.put("myface", user == null ? "" : user.getString("face_url"));
		d.put("myname", user == null ? me : user.getString("nickname"));
		d.put("myplace", place(board, me));
		d.put("myscore", String.valueOf(score));
		d.put("userface", other == null ? "" : other.getString("face_url"));
		d.put("username", other == null ? passed : other.getString("nickname"));
		d.put("userplace", place(board, passed));
		d.put("userscore", String.valueOf(board.getLong(passed)));
		d.put("durl", "http://www.gameportal.example/web/rank/" + rid + "/" + me);
		d.put("stxt", d.getString("myname") + " 以 " + score + " 分超过了 " + d.getString("username"));
		return d;
	}

	static String place(JSONObject board, String who) {
		long mine = board.getLong(who);
		int place = 1;
		for (Object v : board.values()) {
			if (((Number) v).longValue() > mine) {
				place++;
			}
		}
		return String.valueOf(place);
	}

	// ---------------------------------------------------------------- helpers

	/** The user of a session, or its device before login. */
	static String owner(Session s) {
		return s.userid.isEmpty() ? s.device : s.userid;
	}

	/** Data fields that sit at the envelope's top level. */
	static class Top extends JSONObject {
		Top(JSONObject o) {
			super(o);
		}
	}

	static JSONObject obj(String k, Object v) {
		JSONObject o = new JSONObject(true);
		o.put(k, v);
		return o;
	}

	/** An answer whose envelope carries its own msg next to data: the msg is what the client toasts. */
	static Top said(String msg, Object data) {
		JSONObject t = obj("msg", msg);
		t.put("data", data);
		return new Top(t);
	}

	/** A number, or def when v is missing or not one. */
	static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	String enc(Session s, Object data) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24(s.key), "DESede"));
		String text = data instanceof String ? (String) data : JSON.toJSONString(data);
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Body: 3DES Base64 of k=v&..., or plain k=v&... */
	static Map<String, String> decode(String body, String key) {
		String text = body;
		if (!key.isEmpty() && !body.isEmpty()) {
			try {
				Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key24(key), "DESede"));
				text = new String(c.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
			} catch (Exception notEncrypted) {
				text = body;
			}
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				String v = pair.substring(i + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (Exception raw) {
				}
				p.put(pair.substring(0, i), v);
			}
		}
		return p;
	}

	/** multipart/form-data: each part's content (bytes as ISO-8859-1 text), and NAME_filename for a file */
	static Map<String, String> multipart(byte[] body, String boundary) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (head > 0 && m.find()) {
				p.put(m.group(1), part.substring(head + 4, Math.max(head + 4, part.length() - 2)));
				if (m.group(3) != null) {
					p.put(m.group(1) + "_filename", m.group(3));
				}
			}
		}
		return p;
	}

	static byte[] key24(String key) {
		return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
	}

	private static String header(HttpExchange ex, String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}
}
