package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in game server, social area: message centre (menu, notices, messages, PK history and
 * results), discover (menu, CC feed with praises and comments, contacts) and friends (list,
 * delete, requests). Kept in the store: "msgmenu", "notices", "messages", "pks", "discovery",
 * "ccposts", "contacts" (by user), "friendrequests" and the users' "friends" lists. What a call
 * saves, a later call returns: a message sent is listed, a post added is in the feed, an accepted
 * request makes a friend.
 */
class SocialEndpoints {

	static final int PAGE = 10;

	static void register(final GameServer g) {
		// ------------------------------------------------------------ 消息
		g.on("/v1/home/message", (p, s) -> list(g, "msgmenu"));
		g.on("/v1/message/notice/list", (p, s) -> page(newest(list(g, "notices")), p.get("p")));
		g.on("/v1/user/msglist", (p, s) -> {
			// type 0 私信, 1 邀请我回答的问题, 2 我的问题的新回答 (问答在 "questions" 里)
			String me = AuthEndpoints.current(g, s).getString("userid");
			String type = p.get("type") == null || p.get("type").isEmpty() ? "0" : p.get("type");
			JSONArray found = new JSONArray();
			if ("0".equals(type)) {
				for (Object o : list(g, "messages")) {
					JSONObject m = (JSONObject) o;
					if (me.equals(m.getString("touid"))) {
						found.add(msg(g, m.getString("fid"), m.getString("body"), m.getString("dtime"), ""));
					}
				}
			}
			for (Object o : list(g, "questions")) {
				JSONObject q = (JSONObject) o;
				if ("1".equals(type) && q.getJSONArray("invited").contains(me) && !me.equals(q.getString("uid"))) {
					found.add(msg(g, q.getString("uid"), q.getString("body"), q.getString("dtime"), q.getString("id")));
				}
				for (int i = 0; "2".equals(type) && me.equals(q.getString("uid")) && i < q.getJSONArray("answers").size(); i++) {
					JSONObject a = q.getJSONArray("answers").getJSONObject(i);
					if (!me.equals(a.getString("uid"))) {
						found.add(msg(g, a.getString("uid"), a.getString("body"), a.getString("dtime"), q.getString("id")));
					}
				}
			}
			return page(newest(found), p.get("p"));
		});
		g.on("/v1/fight/pklist", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONArray out = new JSONArray();
			for (JSONObject pk : newest(list(g, "pks"))) {
				if (me.equals(pk.getString("cuid")) || me.equals(pk.getString("duid"))) {
					JSONObject r = result(g, pk, me);
					JSONObject d = GameServer.obj("pkid", r.getString("pkid"));
					d.put("userid", r.getString("duid"));
					d.put("userface", r.getString("duserface"));
					d.put("pktext", r.getString("pktext"));
					d.put("dtime", r.getString("dtime"));
					d.put("result", r.getString("result"));
					out.add(d);
				}
			}
			return out;
		});
		g.on("/v1/fight/pkresult", (p, s) -> result(g, pk(g, p.get("pkid")), AuthEndpoints.current(g, s).getString("userid")));
		g.on("/v1/fight/pkshare", (p, s) -> {
			JSONObject pk = pk(g, p.get("pkid"));
			JSONObject r = result(g, pk, AuthEndpoints.current(g, s).getString("userid"));
			pk.put("numshare", String.valueOf(Integer.parseInt(str(pk, "numshare", "0")) + 1));
			JSONObject d = GameServer.obj("url", r.getString("pkurl_wx"));
			d.put("stxt", r.getString("restxt"));
			return d;
		});

		// ------------------------------------------------------------ 发现
		g.on("/v1/home/discovery", (p, s) -> list(g, "discovery"));
		g.on("/v1/sns/cclist", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			String pfrom = p.get("pfrom") == null ? "" : p.get("pfrom");
			boolean newer = "1".equals(p.get("pact"));
			JSONArray out = new JSONArray();
			List<JSONObject> posts = list(g, "ccposts").toJavaList(JSONObject.class);
			posts.sort((x, y) -> Long.compare(Long.parseLong(y.getString("id")), Long.parseLong(x.getString("id"))));
			for (JSONObject post : posts) {
				String uid = post.getString("uid");
				if (!uid.equals(me.getString("userid")) && !me.getJSONArray("friends").contains(uid)) {
					continue;// 密友圈: 自己和好友的帖子
				}
				long id = Long.parseLong(post.getString("id"));
				if (pfrom.isEmpty() || (newer ? id > Long.parseLong(pfrom) : id < Long.parseLong(pfrom))) {
					out.add(post(g, post));
				}
				if ((!newer || pfrom.isEmpty()) && out.size() >= PAGE) {
					break;
				}
			}
			return out;
		});
		g.on("/v1/sns/ccinfo", (p, s) -> post(g, ccpost(g, p.get("cid"))));
		g.on("/v1/sns/ccpraise", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONArray praises = ccpost(g, p.get("cid")).getJSONArray("praises");
			if (praises.contains(me)) {
				throw new GameServer.Fail("-8", "已经赞过了");
			}
			praises.add(me);
			return "";
		});
		g.on("/v1/sns/ccadd", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			if (p.get("body") == null || p.get("body").trim().isEmpty()) {
				throw new GameServer.Fail("2", "内容不能为空");
			}
			JSONObject post = GameServer.obj("id", nextId(list(g, "ccposts")));
			post.put("uid", me);
			post.put("body", p.get("body"));
			post.put("pic1", p.get("pic1") == null ? "" : p.get("pic1"));
			post.put("dtime", now());
			post.put("type", "0");
			post.put("desc", "");
			post.put("praises", new JSONArray());
			post.put("comments", new JSONArray());
			list(g, "ccposts").add(post);
			return GameServer.obj("id", post.getString("id"));
		});
		g.on("/v1/sns/cccommentlist", (p, s) -> {
			JSONArray comments = ccpost(g, p.get("cid")).getJSONArray("comments");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.getJSONObject(i);
				JSONObject u = AuthEndpoints.userById(g, c.getString("uid"));
				JSONObject d = card(g, c.getString("uid"), "uid");
				d.put("id", c.getString("id"));
				d.put("cnickname", nickname(g, c.getString("cuid")));
				d.put("sex", u == null ? "" : u.getString("sex"));
				d.put("dtime", c.getString("dtime"));
				d.put("f", String.valueOf(i + 1));
				d.put("body", c.getString("body"));
				d.put("totalcount", String.valueOf(comments.size()));
				out.add(d);
			}
			if (out.isEmpty()) {
				// 没有评论: 一条空 id 的行, 列表显示"暂无评论"
				JSONObject empty = GameServer.obj("id", "");
				empty.put("totalcount", "0");
				out.add(empty);
			}
			return page(out, p.get("p"));
		});
		g.on("/v1/sns/cccommentadd", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			if (p.get("body") == null || p.get("body").trim().isEmpty()) {
				throw new GameServer.Fail("2", "内容不能为空");
			}
			JSONArray comments = ccpost(g, p.get("cid")).getJSONArray("comments");
			JSONObject c = GameServer.obj("id", nextId(comments));
			c.put("uid", me);
			c.put("cuid", p.get("cuid") == null || "0".equals(p.get("cuid")) ? "" : p.get("cuid"));
			c.put("body", p.get("body"));
			c.put("dtime", now());
			comments.add(c);
			return "";
		});
		g.on("/v1/find/contact/upload", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			// data: #名字,号码,原号码#名字,号码,原号码#
			JSONArray contacts = new JSONArray();
			for (String entry : (p.get("data") == null ? "" : p.get("data")).split("#")) {
				String[] f = entry.split(",", -1);
				if (f.length >= 2 && !f[1].isEmpty()) {
					JSONObject c = GameServer.obj("name", f[0]);
					c.put("phone", f[1]);
					contacts.add(c);
				}
			}
			if (!g.store.containsKey("contacts")) {
				g.store.put("contacts", new JSONObject(true));
			}
			g.store.getJSONObject("contacts").put(me, contacts);
			return GameServer.obj("str", String.valueOf(contacts.size()));
		});
		g.on("/v1/find/player/list", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			// type 0/1 加好友, 2/3 邀请回答; 单数只列游戏里的玩家, 双数也列不在游戏里的联系人
			int type = p.get("type") == null || p.get("type").isEmpty() ? 0 : Integer.parseInt(p.get("type"));
			JSONObject all = g.store.getJSONObject("contacts");
			JSONArray contacts = all == null ? null : all.getJSONArray(me.getString("userid"));
			JSONArray players = new JSONArray();
			JSONArray others = new JSONArray();
			for (int i = 0; contacts != null && i < contacts.size(); i++) {
				JSONObject c = contacts.getJSONObject(i);
				JSONObject u = AuthEndpoints.userByPhone(g, c.getString("phone"));
				JSONObject row = new JSONObject(true);
				row.put("phone", c.getString("phone"));
				if (u != null && !u.getString("userid").equals(me.getString("userid"))) {
					if (type < 2 && me.getJSONArray("friends").contains(u.getString("userid"))) {
						continue;// 已经是好友
					}
					row.put("userid", u.getString("userid"));
					row.put("nickname", u.getString("nickname"));
					row.put("face_url", u.getString("face_url"));
					row.put("reason", "通讯录好友: " + c.getString("name"));
					row.put("type", "1");
					row.put("inviteid", type < 2 && request(g, me.getString("userid"), u.getString("userid")) != null ? u.getString("userid") : "");
					players.add(row);
				} else if (u == null && type % 2 == 0) {
					row.put("userid", "");
					row.put("nickname", c.getString("name"));
					row.put("face_url", "");
					row.put("reason", c.getString("phone"));
					row.put("type", "0");
					row.put("stxt", me.getString("nickname") + " 邀请你一起玩游戏: ");
					row.put("slink", "http://www.gameportal.example/web/game/g/" + s.appid + "/c/" + me.getString("userid"));
					others.add(row);
				}
			}
			players.addAll(others);
			return players;
		});

		// ------------------------------------------------------------ 好友
		g.on("/v1/friend/list", (p, s) -> {
			JSONArray out = new JSONArray();
			for (Object fid : AuthEndpoints.current(g, s).getJSONArray("friends")) {
				out.add(card(g, (String) fid, "userid"));
			}
			return out;
		});
		g.on("/v1/friend/delete", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			JSONObject other = AuthEndpoints.userById(g, p.get("fid"));
			if (other == null || !me.getJSONArray("friends").remove(p.get("fid"))) {
				throw new GameServer.Fail("2", "不是好友");
			}
			other.getJSONArray("friends").remove(me.getString("userid"));
			return "";
		});
		g.on("/v1/friend/rlist", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONArray out = new JSONArray();
			for (JSONObject r : newest(list(g, "friendrequests"))) {
				boolean toMe = me.equals(r.getString("tid"));
				if (!toMe && !me.equals(r.getString("fid"))) {
					continue;
				}
				boolean accepted = "1".equals(str(r, "status", "0"));
				String other = toMe ? r.getString("fid") : r.getString("tid");
				JSONObject d = card(g, other, "userid");
				d.put("reason", str(r, "reason", ""));
				// 0 请求加我 (同意), 1 我发出的请求 (已邀请)
				d.put("type", toMe ? "0" : "1");
				d.put("inviteid", toMe ? (accepted ? other : "") : other);
				d.put("invite_type", toMe ? "0" : "1");
				out.add(d);
			}
			return out;
		});
		g.on("/v1/friend/confirm", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			JSONObject r = request(g, p.get("fid"), me.getString("userid"));
			JSONObject other = AuthEndpoints.userById(g, p.get("fid"));
			if (r == null || other == null) {
				throw new GameServer.Fail("2", "没有这个好友请求");
			}
			r.put("status", "1");
			if (!me.getJSONArray("friends").contains(other.getString("userid"))) {
				me.getJSONArray("friends").add(other.getString("userid"));
			}
			if (!other.getJSONArray("friends").contains(me.getString("userid"))) {
				other.getJSONArray("friends").add(me.getString("userid"));
			}
			return GameServer.obj("str", other.getString("userid"));
		});
		g.on("/v1/friend/neglect", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONObject r = request(g, p.get("fid"), me);
			if (r == null) {
				r = request(g, me, p.get("fid"));
			}
			if (r == null) {
				throw new GameServer.Fail("2", "没有这个好友请求");
			}
			list(g, "friendrequests").remove(r);
			return GameServer.obj("str", p.get("fid"));
		});
	}

	// ---------------------------------------------------------------- helpers

	/** A list of the store, made on first use. */
	static JSONArray list(GameServer g, String key) {
		if (!g.store.containsKey(key)) {
			g.store.put(key, new JSONArray());
		}
		return g.store.getJSONArray(key);
	}

	/** The entries by dtime, newest first; of the same time the later added first. */
	static List<JSONObject> newest(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = a.size() - 1; i >= 0; i--) {
			out.add(a.getJSONObject(i));
		}
		out.sort((x, y) -> Long.compare(Long.parseLong(str(y, "dtime", "0")), Long.parseLong(str(x, "dtime", "0"))));
		return out;
	}

	/** Page p (from 1) of PAGE entries. */
	static JSONArray page(List<JSONObject> all, String p) {
		int n = p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
		JSONArray out = new JSONArray();
		for (int i = (n - 1) * PAGE; i < all.size() && i < n * PAGE; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	static String str(JSONObject o, String k, String def) {
		String v = o.getString(k);
		return v == null ? def : v;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String nextId(JSONArray a) {
		long max = 0;
		for (int i = 0; i < a.size(); i++) {
			max = Math.max(max, Long.parseLong(str(a.getJSONObject(i), "id", "0")));
		}
		return String.valueOf(max + 1);
	}

	/** A user as the lists show him: id under idKey, nickname, face_url. */
	static JSONObject card(GameServer g, String uid, String idKey) {
		JSONObject u = AuthEndpoints.userById(g, uid);
		JSONObject d = GameServer.obj(idKey, uid);
		d.put("nickname", u == null ? "" : u.getString("nickname"));
		d.put("face_url", u == null ? "" : u.getString("face_url"));
		return d;
	}

	/** A row of the message list: the sender, what he wrote, when, and the question it is about. */
	static JSONObject msg(GameServer g, String fid, String body, String dtime, String qid) {
		JSONObject d = card(g, fid, "fid");
		d.put("body", body);
		d.put("dtime", dtime);
		d.put("qid", qid);
		return d;
	}

	static String nickname(GameServer g, String uid) {
		JSONObject u = uid == null || uid.isEmpty() ? null : AuthEndpoints.userById(g, uid);
		return u == null ? "" : u.getString("nickname");
	}

	/** The request from fid to tid, or null. */
	static JSONObject request(GameServer g, String fid, String tid) {
		for (Object o : list(g, "friendrequests")) {
			JSONObject r = (JSONObject) o;
			if (r.getString("fid").equals(fid) && r.getString("tid").equals(tid)) {
				return r;
			}
		}
		return null;
	}

	static JSONObject pk(GameServer g, String pkid) throws GameServer.Fail {
		for (Object o : list(g, "pks")) {
			if (((JSONObject) o).getString("pkid").equals(pkid)) {
				return (JSONObject) o;
			}
		}
		throw new GameServer.Fail("2", "没有这场对战");
	}

	/** A PK seen by me: c is me, d (and uid) the other player; result "1" when I scored more. */
	static JSONObject result(GameServer g, JSONObject pk, String me) {
		boolean challenger = !me.equals(pk.getString("duid"));
		String cuid = challenger ? pk.getString("cuid") : pk.getString("duid");
		String duid = challenger ? pk.getString("duid") : pk.getString("cuid");
		long cscore = Long.parseLong(str(pk, challenger ? "cscore" : "dscore", "0"));
		long dscore = Long.parseLong(str(pk, challenger ? "dscore" : "cscore", "0"));
		String win = cscore > dscore ? "1" : "0";
		String other = nickname(g, duid);
		JSONObject d = GameServer.obj("pkid", pk.getString("pkid"));
		d.put("dtime", pk.getString("dtime"));
		d.put("result", win);
		d.put("rid", str(pk, "rid", ""));
		d.put("uid", duid);// 对手: 再战时向他发起
		d.put("cuid", cuid);
		d.put("duid", duid);
		d.put("cscore", String.valueOf(cscore));
		d.put("dscore", String.valueOf(dscore));
		d.put("cuserface", card(g, cuid, "userid").getString("face_url"));
		d.put("duserface", card(g, duid, "userid").getString("face_url"));
		d.put("pktext", (challenger ? "你挑战了 <b>" + other + "</b>" : "<b>" + other + "</b> 挑战了你") + ": " + cscore + " : " + dscore);
		d.put("pktime", str(pk, "pktime", ""));
		d.put("pkdesc", cscore + " : " + dscore);
		d.put("restxt", ("1".equals(win) ? "我赢了 " : "我输给了 ") + other + ", " + cscore + " : " + dscore);
		d.put("pkurl_wx", "http://www.gameportal.example/web/pk/" + pk.getString("pkid"));
		return d;
	}

	static JSONObject ccpost(GameServer g, String cid) throws GameServer.Fail {
		for (Object o : list(g, "ccposts")) {
			if (((JSONObject) o).getString("id").equals(cid)) {
				return (JSONObject) o;
			}
		}
		throw new GameServer.Fail("2", "帖子不存在");
	}

	/** A CC post as the feed shows it: counts and the last three comments. */
	static JSONObject post(GameServer g, JSONObject post) {
		JSONObject d = GameServer.obj("id", post.getString("id"));
		d.putAll(card(g, post.getString("uid"), "uid"));
		d.put("body", post.getString("body"));
		d.put("pic1", str(post, "pic1", ""));
		d.put("dtime", post.getString("dtime"));
		JSONArray comments = post.getJSONArray("comments");
		d.put("numpraise", String.valueOf(post.getJSONArray("praises").size()));
		d.put("numcomment", String.valueOf(comments.size()));
		JSONArray comms = new JSONArray();
		for (int i = comments.size() - 1; i >= 0 && comms.size() < 3; i--) {
			JSONObject c = comments.getJSONObject(i);
			JSONObject m = GameServer.obj("nickname", nickname(g, c.getString("uid")));
			m.put("cnickname", nickname(g, c.getString("cuid")));
			m.put("body", c.getString("body"));
			comms.add(m);
		}
		d.put("comms", comms);
		d.put("type", str(post, "type", "0"));
		d.put("desc", str(post, "desc", ""));
		return d;
	}
}
