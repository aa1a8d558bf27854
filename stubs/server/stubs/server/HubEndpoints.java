package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import java.util.List;

/**
 * Stand-in game server, what every SDK screen shares (BaseActivity) and the SNS hub's home tab:
 * user card (/v1/user/info), say hi (/v1/user/msgsend), add friend (/v1/friend/request), PK
 * (/v1/fight/pkselect, /v1/fight/pkcreate), face upload (IMG host /v1/upload/face), share
 * tracking (/v1/track/share), home tab (/v1/home/index). Answers come from the store.
 */
class HubEndpoints {

	/** An uploaded face, as its url names it. */
	static byte[] face(GameServer g, HttpExchange ex, String path) {
		synchronized (g) {
			for (Object o : SocialEndpoints.list(g, "uploads")) {
				JSONObject up = (JSONObject) o;
				if (up.getString("url").endsWith(path)) {
					ex.getResponseHeaders().set("Content-Type", "image/*");
					return Base64.getDecoder().decode(up.getString("data"));
				}
			}
		}
		return null;
	}

	static void register(final GameServer g) {
		g.on("/v1/user/info", (p, s) -> {
			JSONObject me = AuthEndpoints.userById(g, s.userid);
			String uid = p.get("uid");
			JSONObject u = uid == null || uid.isEmpty() ? AuthEndpoints.current(g, s) : AuthEndpoints.userById(g, uid);
			if (u == null) {
				throw new GameServer.Fail("2", "没有这个用户");
			}
			return g.enc(s, info(g, u, me));
		});
		g.on("/v1/user/msgsend", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			JSONObject to = other(g, me, p.get("fid"));
			JSONArray messages = SocialEndpoints.list(g, "messages");
			JSONObject m = GameServer.obj("id", SocialEndpoints.nextId(messages));
			m.put("fid", me.getString("userid"));
			m.put("touid", to.getString("userid"));
			// 名片上的打招呼不带内容
			String body = p.get("body") == null || p.get("body").isEmpty() ? "你好, 我是 " + me.getString("nickname") : p.get("body");
			m.put("body", body);
			m.put("dtime", SocialEndpoints.now());
			messages.add(m);
			return GameServer.said("已发送给 " + to.getString("nickname"), GameServer.obj("id", m.getString("id")));
		});
		g.on("/v1/friend/request", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			JSONObject to = other(g, me, p.get("fid"));
			String fid = to.getString("userid");
			if (me.getJSONArray("friends").contains(fid)) {
				throw new GameServer.Fail("3", "你们已经是好友了");
			}
			if (SocialEndpoints.request(g, me.getString("userid"), fid) == null) {
				JSONArray requests = SocialEndpoints.list(g, "friendrequests");
				JSONObject r = GameServer.obj("id", SocialEndpoints.nextId(requests));
				r.put("fid", me.getString("userid"));
				r.put("tid", fid);
				r.put("reason", "我是 " + me.getString("nickname"));
				r.put("status", "0");
				r.put("dtime", SocialEndpoints.now());
				requests.add(r);
			}
			return GameServer.said("已向 " + to.getString("nickname") + " 发送好友请求", GameServer.obj("str", fid));
		});
		g.on("/v1/fight/pkselect", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			JSONObject to = other(g, me, p.get("uid"));
			String rid = p.get("rid") == null ? "" : p.get("rid");
			JSONArray ranks = new JSONArray();
			for (Object o : pkRanks(g)) {
				JSONObject rank = (JSONObject) o;
				if (!rid.isEmpty() && !rid.equals(rank.getString("id"))) {
					continue;
				}
				long mine = best(g, rank.getString("id"), me.getString("userid"));
				long his = best(g, rank.getString("id"), to.getString("userid"));
				JSONObject pk = GameServer.obj("rid", rank.getString("id"));
				pk.put("name", rank.getString("name"));
				pk.put("data", rank.getString("id") + "_" + to.getString("userid"));
				pk.put("rule", "<b>" + rank.getString("name") + "</b><br/>你的最好成绩: " + mine + rank.getString("unit")
						+ "<br/>" + to.getString("nickname") + " 的最好成绩: " + his + rank.getString("unit")
						+ "<br/>发起后进入游戏, 成绩高的一方获胜");
				ranks.add(pk);
			}
			if (ranks.isEmpty()) {
				throw new GameServer.Fail("2", "没有可以 PK 的排行");
			}
			return g.enc(s, GameServer.obj("ranks", ranks));
		});
		g.on("/v1/fight/pkcreate", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			String data = p.get("data") == null ? "" : p.get("data");
			int cut = data.indexOf('_');
			JSONObject rank = null;
			for (Object o : pkRanks(g)) {
				if (cut > 0 && ((JSONObject) o).getString("id").equals(data.substring(0, cut))) {
					rank = (JSONObject) o;
				}
			}
			if (rank == null) {
				throw new GameServer.Fail("2", "PK 数据不正确");
			}
			JSONObject to = other(g, me, data.substring(cut + 1));
			JSONArray pks = SocialEndpoints.list(g, "pks");
			long max = 0;
			for (int i = 0; i < pks.size(); i++) {
				max = Math.max(max, Long.parseLong(SocialEndpoints.str(pks.getJSONObject(i), "pkid", "0")));
			}
			JSONObject pk = GameServer.obj("pkid", String.valueOf(max + 1));
			pk.put("rid", rank.getString("id"));
			pk.put("cuid", me.getString("userid"));
			pk.put("duid", to.getString("userid"));
			pk.put("cscore", String.valueOf(best(g, rank.getString("id"), me.getString("userid"))));
			pk.put("dscore", String.valueOf(best(g, rank.getString("id"), to.getString("userid"))));
			pk.put("pktime", "");
			pk.put("dtime", SocialEndpoints.now());
			pks.add(pk);
			return GameServer.said("已向 " + to.getString("nickname") + " 发起 " + rank.getString("name") + " PK", GameServer.obj("pkid", pk.getString("pkid")));
		});
		g.on("/v1/upload/face", (p, s) -> {
			// 上传为 multipart, 文件在 file0 这一段; 存下图片, 回答它的地址
			String name = p.get("file0_filename");
			if (name == null) {
				throw new GameServer.Fail("2", "没有上传的文件");
			}
			JSONArray uploads = SocialEndpoints.list(g, "uploads");
			String id = SocialEndpoints.nextId(uploads);
			String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
			JSONObject up = GameServer.obj("id", id);
			up.put("owner", GameServer.owner(s));
			up.put("name", name);
			up.put("url", "http://pic.gameportal.example/upload/face/" + id + ext);
			up.put("data", Base64.getEncoder().encodeToString(p.get("file0").getBytes(StandardCharsets.ISO_8859_1)));
			up.put("dtime", SocialEndpoints.now());
			uploads.add(up);
			return GameServer.obj("url", up.getString("url"));
		});
		g.on("/v1/track/share", (p, s) -> {
			JSONObject share = GameServer.obj("owner", GameServer.owner(s));
			share.put("phone", p.get("phone") == null ? "" : p.get("phone"));
			share.put("dtime", SocialEndpoints.now());
			SocialEndpoints.list(g, "shares").add(share);
			return "";
		});
		g.on("/v1/home/index", (p, s) -> {
			JSONObject d = new JSONObject(true);
			JSONArray news = new JSONArray();
			for (JSONObject n : SocialEndpoints.newest(SocialEndpoints.list(g, "news"))) {
				JSONObject row = new JSONObject(true);
				for (String k : new String[] {"id", "id2", "title", "content", "type", "dtime", "pic1_url", "pic2_url", "link"}) {
					row.put(k, SocialEndpoints.str(n, k, ""));
				}
				news.add(row);
			}
			d.put("news", news);
			JSONArray questions = new JSONArray();
			for (JSONObject q : first(SocialEndpoints.newest(SocialEndpoints.list(g, "questions")), 5)) {
				JSONObject row = SocialEndpoints.card(g, q.getString("uid"), "id");
				row.put("id", q.getString("id"));
				row.put("uid", q.getString("uid"));
				row.put("title", q.getString("body"));
				row.put("body", q.getString("body"));
				row.put("dtime", q.getString("dtime"));
				row.put("result", SocialEndpoints.str(q, "solved", "0"));
				row.put("numclick", SocialEndpoints.str(q, "numclick", "0"));
				row.put("pic_url", SocialEndpoints.str(q, "pic1_url", ""));
				questions.add(row);
			}
			d.put("questions", questions);
			JSONArray activities = new JSONArray();
			for (JSONObject a : SocialEndpoints.newest(SocialEndpoints.list(g, "activities"))) {
				JSONObject row = new JSONObject(true);
				for (String k : new String[] {"id", "title", "pic_url", "date", "place"}) {
					row.put(k, SocialEndpoints.str(a, k, ""));
				}
				activities.add(row);
			}
			d.put("activities", activities);
			JSONArray cps = new JSONArray();
			for (JSONObject c : first(SocialEndpoints.newest(SocialEndpoints.list(g, "ccposts")), 6)) {
				JSONObject ext = GameServer.obj("uid", c.getString("uid"));
				ext.put("uname", SocialEndpoints.nickname(g, c.getString("uid")));
				ext.put("uface", SocialEndpoints.card(g, c.getString("uid"), "uid").getString("face_url"));
				ext.put("numpraise", String.valueOf(size(c, "praises")));
				ext.put("numcomment", String.valueOf(size(c, "comments")));
				ext.put("dtime", c.getString("dtime"));
				// type "0" 为推广链接 (ext 里是 link), 其余为密友圈的帖子
				JSONObject row = GameServer.obj("id", c.getString("id"));
				row.put("content", c.getString("body"));
				row.put("type", "1");
				row.put("ext", ext.toJSONString());
				row.put("pic1_url", SocialEndpoints.str(c, "pic1", ""));
				row.put("pic2_url", SocialEndpoints.str(c, "pic1", ""));
				cps.add(row);
			}
			d.put("cps", cps);
			return g.enc(s, d);
		});
	}

	/** What a user card and the user page show of u, seen by me (null before login). */
	private static JSONObject info(GameServer g, JSONObject u, JSONObject me) {
		String uid = u.getString("userid");
		JSONObject d = new JSONObject(true);
		d.put("userid", uid);
		d.put("nickname", u.getString("nickname"));
		d.put("face_url", u.getString("face_url"));
		d.put("sex", SocialEndpoints.str(u, "sex", "0"));
		d.put("sign", SocialEndpoints.str(u, "sign", ""));
		d.put("birthday", SocialEndpoints.str(u, "birthday", ""));
		JSONArray tags = u.getJSONArray("tags");
		d.put("tags", tags == null ? "[]" : tags.toJSONString());
		d.put("is_friend", me != null && me.getJSONArray("friends").contains(uid) ? "1" : "0");
		// 和我的 PK 战绩
		int win = 0;
		int lost = 0;
		for (Object o : SocialEndpoints.list(g, "pks")) {
			JSONObject pk = (JSONObject) o;
			if (me != null && !me.getString("userid").equals(uid)
					&& (uid.equals(pk.getString("cuid")) || uid.equals(pk.getString("duid")))
					&& (me.getString("userid").equals(pk.getString("cuid")) || me.getString("userid").equals(pk.getString("duid")))) {
				if ("1".equals(SocialEndpoints.result(g, pk, me.getString("userid")).getString("result"))) {
					win++;
				} else {
					lost++;
				}
			}
		}
		d.put("pktxt", win + lost > 0 ? "PK 战绩: 我 " + win + " 胜 " + lost + " 负" : "");
		// 第一个排行里的名次和成绩
		JSONArray confs = JSON.parseArray(g.store.getJSONObject("configs").getString("conf3"));
		JSONObject rank = GameServer.obj("place", "0");
		rank.put("score", "0");
		if (confs != null && !confs.isEmpty()) {
			JSONObject board = g.store.getJSONObject("scores").getJSONObject(confs.getJSONObject(0).getString("id"));
			if (board != null && board.containsKey(uid)) {
				rank.put("place", GameServer.place(board, uid));
				rank.put("score", String.valueOf(board.getLongValue(uid)));
			}
		}
		d.put("rank", rank.toJSONString());
		String ucode = SocialEndpoints.str(u, "ucode", "");
		d.put("code", ucode.isEmpty() ? uid : ucode);
		d.put("stxt", "");
		// 新注册还没有昵称时不能看资料页
		boolean named = !SocialEndpoints.str(u, "nickname", "").isEmpty();
		d.put("result", named ? "1" : "0");
		d.put("data", named ? "" : "请先完善资料");
		return d;
	}

	/** Another user than me, by id. */
	private static JSONObject other(GameServer g, JSONObject me, String uid) throws GameServer.Fail {
		JSONObject u = uid == null || uid.isEmpty() ? null : AuthEndpoints.userById(g, uid);
		if (u == null) {
			throw new GameServer.Fail("2", "没有这个用户");
		}
		if (u.getString("userid").equals(me.getString("userid"))) {
			throw new GameServer.Fail("2", "不能对自己操作");
		}
		return u;
	}

	/** The rank configs (conf3) whose pkmode allows PK. */
	private static JSONArray pkRanks(GameServer g) {
		JSONArray out = new JSONArray();
		JSONArray confs = JSON.parseArray(g.store.getJSONObject("configs").getString("conf3"));
		for (int i = 0; confs != null && i < confs.size(); i++) {
			JSONObject c = confs.getJSONObject(i);
			if (Integer.parseInt(SocialEndpoints.str(c, "pkmode", "0")) > 0) {
				out.add(c);
			}
		}
		return out;
	}

	/** The best score of uid on board rid, 0 when none. */
	private static long best(GameServer g, String rid, String uid) {
		JSONObject board = g.store.getJSONObject("scores").getJSONObject(rid);
		return board == null || !board.containsKey(uid) ? 0 : board.getLongValue(uid);
	}

	private static int size(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? 0 : a.size();
	}

	private static List<JSONObject> first(List<JSONObject> all, int n) {
		return all.size() > n ? all.subList(0, n) : all;
	}
}
