package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in game server, login area (/v1/auth/*, sign-in): users, the codes it sends, friends and
 * the phones each device has logged in with. A code it issued logs in; a wrong one is refused.
 */
public class AuthEndpoints {

	/** Codes sent per phone (what an SMS would carry). */
	public static final Map<String, String> CODES = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final GameServer g) {
		g.on("/v1/auth/loginhistory", (p, s) -> {
			JSONArray used = new JSONArray();
			for (Object phone : history(g, s)) {
				used.add(GameServer.obj("phone", phone));
			}
			return used;
		});
		g.on("/v1/auth/loginverify", (p, s) -> {
			JSONObject user = userByPhone(g, p.get("phone"));
			JSONObject d = new JSONObject(true);
			d.put("isreg", user == null ? "0" : "1");
			d.put("countdown", "60");
			d.put("userid", user == null ? "" : user.getString("userid"));
			// 好友登录: 自己的好友与其他玩家混在一起, 要选出两个好友
			JSONArray flist = new JSONArray();
			if (user != null) {
				for (Object o : g.store.getJSONArray("users")) {
					JSONObject u = (JSONObject) o;
					if (!u.getString("userid").equals(user.getString("userid"))) {
						JSONObject f = GameServer.obj("userid", u.getString("userid"));
						f.put("nickname", u.getString("nickname"));
						f.put("face_url", u.getString("face_url"));
						flist.add(f);
					}
				}
			}
			d.put("flist", flist);
			return g.enc(s, d);
		});
		g.on("/v1/auth/getcode", (p, s) -> {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				throw new GameServer.Fail("2", "手机号码不正确");
			}
			CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
			// 短信网关的记录: 发出的验证码
			System.out.println("SMS to " + phone + ": 验证码 " + CODES.get(phone));
			return g.enc(s, new JSONObject());
		});
		g.on("/v1/auth/bind", (p, s) -> {
			String phone = p.get("phone");
			String code = CODES.get(phone);
			if (code == null || !code.equals(p.get("code"))) {
				throw new GameServer.Fail("3", "验证码错误");
			}
			CODES.remove(phone);
			JSONObject user = userByPhone(g, phone);
			if (user == null) {
				user = newUser(g, phone);
			}
			return g.enc(s, login(g, s, user, true));
		});
		g.on("/v1/auth/loginbyfriend", (p, s) -> {
			// [uid,f1,f2]: the ids come without quotes
			String[] ids = p.get("fids").replaceAll("[\\[\\]\" ]", "").split(",");
			JSONObject user = userById(g, ids[0]);
			if (user == null || !user.getString("phone").equals(p.get("phone"))
					|| ids.length != 3 || !user.getJSONArray("friends").contains(ids[1])
					|| !user.getJSONArray("friends").contains(ids[2])) {
				throw new GameServer.Fail("4", "好友选择不正确");
			}
			return g.enc(s, login(g, s, user, false));
		});
		g.on("/v1/auth/autologin", (p, s) -> {
			for (Object o : g.store.getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				if (!u.getString("autokey").isEmpty() && u.getString("autokey").equals(p.get("autokey"))) {
					return login(g, s, u, true);
				}
			}
			throw new GameServer.Fail("5", "请重新登录");
		});
		g.on("/v1/auth/lead", (p, s) -> {
			JSONObject user = current(g, s);
			user.put("islead", "1");
			if ("0".equals(p.get("status"))) {
				user.put("contact", p.get("contact"));
			}
			return GameServer.obj("islead", "1");
		});
		g.on("/v1/auth/logout", (p, s) -> {
			s.userid = "";
			return "";
		});
		g.on("/v1/act/signin", (p, s) -> {
			current(g, s).put("signin", String.valueOf(System.currentTimeMillis() / 1000));
			return "";
		});
	}

	/** Logs the session in as user: a new autokey; userdata only when asked for. */
	private static JSONObject login(GameServer g, GameServer.Session s, JSONObject user, boolean withUserdata) {
		s.userid = user.getString("userid");
		user.put("autokey", UUID.randomUUID().toString().replace("-", ""));
		JSONArray used = history(g, s);
		used.remove(user.getString("phone"));
		used.add(0, user.getString("phone"));
		JSONObject d = new JSONObject(true);
		for (String k : new String[] {"autokey", "isreg", "userid", "islead", "istui", "ucode"}) {
			d.put(k, user.getString(k));
		}
		if (withUserdata) {
			JSONObject userdata = GameServer.obj("name", user.getString("nickname"));
			userdata.put("face", user.getString("face_url"));
			d.put("userdata", userdata);
		}
		// 新注册只在第一次登录时是 "2"
		if ("2".equals(user.getString("isreg"))) {
			user.put("isreg", "1");
		}
		return d;
	}

	private static JSONObject newUser(GameServer g, String phone) {
		JSONArray users = g.store.getJSONArray("users");
		JSONObject u = new JSONObject(true);
		u.put("userid", String.valueOf(1001 + users.size()));
		u.put("phone", phone);
		u.put("nickname", "玩家" + phone.substring(phone.length() - 4));
		u.put("face_url", "");
		u.put("sex", "0");
		u.put("tags", new JSONArray());
		u.put("friends", new JSONArray());
		u.put("isreg", "2");
		u.put("islead", "0");
		u.put("autokey", "");
		u.put("ucode", "");
		u.put("istui", "0");
		users.add(u);
		return u;
	}

	static JSONArray history(GameServer g, GameServer.Session s) {
		JSONObject all = g.store.getJSONObject("history");
		if (!all.containsKey(s.device)) {
			all.put(s.device, new JSONArray());
		}
		return all.getJSONArray(s.device);
	}

	static JSONObject userByPhone(GameServer g, String phone) {
		for (Object o : g.store.getJSONArray("users")) {
			if (((JSONObject) o).getString("phone").equals(phone)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	public static JSONObject userById(GameServer g, String userid) {
		for (Object o : g.store.getJSONArray("users")) {
			if (((JSONObject) o).getString("userid").equals(userid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The logged-in user of the session; refused with 1002 when nobody is logged in. */
	static JSONObject current(GameServer g, GameServer.Session s) throws GameServer.Fail {
		JSONObject user = userById(g, s.userid);
		if (user == null) {
			throw new GameServer.Fail("1002", "请先登录");
		}
		return user;
	}
}
