package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in game server, questions area (/v1/home/sns, /v1/sns/qt*, answers, comments, the points
 * of /v1/user/data). Questions live in the store under
 * "questions", each holding its answers, and each answer its comments. A question asked is listed,
 * an answer given shows under its question, adopting one marks the question solved and pays its
 * reward to the answerer.
 */
class QuestionEndpoints {

	/** 列表每页条数 (客户端 Config.PageSize) */
	static final int PAGE = 10;
	/** 首页推荐的问题数 */
	static final int RECOMMEND = 5;
	/** 还没有积分记录的用户的初始积分 */
	static final int START_POINTS = 20;

	static void register(final GameServer g) {
		g.on("/v1/home/sns", (p, s) -> {
			JSONObject user = AuthEndpoints.current(g, s);
			String me = user.getString("userid");
			int asked = 0;
			int answered = 0;
			for (JSONObject q : questions(g)) {
				if (me.equals(q.getString("uid"))) {
					asked++;
				}
				for (Object a : q.getJSONArray("answers")) {
					if (me.equals(((JSONObject) a).getString("uid"))) {
						answered++;
					}
				}
			}
			JSONObject u = GameServer.obj("point1", String.valueOf(points(g, me)));
			u.put("rank", String.valueOf(rank(g, me)));
			u.put("question", String.valueOf(asked));
			u.put("answer", String.valueOf(answered));
			JSONArray recommended = new JSONArray();
			for (JSONObject q : newestFirst(g)) {
				if (recommended.size() >= RECOMMEND) {
					break;
				}
				JSONObject item = new JSONObject(true);
				JSONObject asker = AuthEndpoints.userById(g, q.getString("uid"));
				item.put("face_url", asker == null ? "" : asker.getString("face_url"));
				item.put("body", q.getString("body"));
				JSONObject a = shownAnswer(q);
				JSONObject answerer = a == null ? null : AuthEndpoints.userById(g, a.getString("uid"));
				item.put("answer", a == null ? "" : a.getString("body"));
				item.put("answerfaceurl", answerer == null ? "" : answerer.getString("face_url"));
				item.put("answernickname", answerer == null ? "" : answerer.getString("nickname"));
				item.put("numanswer", String.valueOf(q.getJSONArray("answers").size()));
				item.put("tag", q.getString("id"));
				item.put("type", "question");
				recommended.add(item);
			}
			JSONObject d = GameServer.obj("user", u);
			d.put("categories", g.store.getJSONArray("qtcategories"));
			d.put("questions", recommended);
			return d;
		});
		g.on("/v1/user/data", (p, s) -> GameServer.obj("point1", String.valueOf(points(g, AuthEndpoints.current(g, s).getString("userid")))));

		// ---------------------------------------------------------------- questions
		g.on("/v1/sns/qtlist", (p, s) -> {
			String me = s.userid;
			boolean mine = "1".equals(p.get("myqt"));
			boolean quality = "1".equals(p.get("quality"));
			String solved = mine ? "-1" : str(p.get("solved"), "-1");
			String pact = str(p.get("pact"), "");
			String pfrom = str(p.get("pfrom"), "");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst(g)) {
				if (mine ? !me.equals(q.getString("uid"))
						: quality ? !"1".equals(q.getString("quality")) : !q.getString("catid").equals(p.get("catid"))) {
					continue;
				}
				if (!"-1".equals(solved) && !solved.equals(q.getString("solved"))) {
					continue;
				}
				// pact: 比它新的 (下拉); pfrom: 比它旧的 (下一页)
				if (!pact.isEmpty() && GameServer.num(q.getString("id"), 0) <= GameServer.num(pact, 0)) {
					continue;
				}
				if (!pfrom.isEmpty() && GameServer.num(q.getString("id"), 0) >= GameServer.num(pfrom, 0)) {
					continue;
				}
				found.add(q);
			}
			JSONArray list = new JSONArray();
			for (JSONObject q : found.subList(0, Math.min(PAGE, found.size()))) {
				list.add(listItem(g, q));
			}
			return list;
		});
		g.on("/v1/sns/qtfav", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst(g)) {
				if (q.getJSONArray("favorites").contains(me)) {
					found.add(q);
				}
			}
			int from = (Math.max(1, GameServer.num(p.get("p"), 0)) - 1) * PAGE;
			JSONArray list = new JSONArray();
			for (int i = from; i < found.size() && i < from + PAGE; i++) {
				list.add(listItem(g, found.get(i)));
			}
			return list;
		});
		g.on("/v1/sns/qtinfo", (p, s) -> listItem(g, question(g, p.get("qid"))));
		g.on("/v1/sns/qtfavorite", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONArray favorites = question(g, p.get("qid")).getJSONArray("favorites");
			boolean added = !favorites.contains(me);
			if (added) {
				favorites.add(me);
			} else {
				favorites.remove(me);
			}
			JSONObject d = GameServer.obj("isfavorite", added ? "1" : "0");
			d.put("numfavorite", String.valueOf(favorites.size()));
			return GameServer.said(added ? "已收藏" : "已取消收藏", d);
		});
		g.on("/v1/sns/qtask", (p, s) -> {
			JSONObject user = AuthEndpoints.current(g, s);
			String me = user.getString("userid");
			String body = str(p.get("body"), "").trim();
			if (body.isEmpty()) {
				throw new GameServer.Fail("2", "问题内容不能为空");
			}
			JSONObject cat = null;
			for (Object o : g.store.getJSONArray("qtcategories")) {
				if (((JSONObject) o).getString("id").equals(p.get("catid"))) {
					cat = (JSONObject) o;
				}
			}
			if (cat == null || !"1".equals(cat.getString("user"))) {
				throw new GameServer.Fail("3", "该分类不能提问");
			}
			int reward = Math.max(0, GameServer.num(p.get("point"), 0));
			pay(g, me, askCost(g) + reward);
			JSONObject q = new JSONObject(true);
			q.put("id", nextId(g, "question"));
			q.put("uid", me);
			q.put("catid", cat.getString("id"));
			q.put("body", body);
			q.put("desc", "");
			q.put("pic1_url", str(p.get("pic1"), ""));
			q.put("point", String.valueOf(reward));
			q.put("solved", "0");
			q.put("bestid", "");
			q.put("quality", "0");
			q.put("dtime", SocialEndpoints.now());
			q.put("numclick", 0);
			q.put("favorites", new JSONArray());
			q.put("invited", new JSONArray());
			q.put("answers", new JSONArray());
			g.store.getJSONArray("questions").add(q);
			return GameServer.said("提问成功", GameServer.obj("id", q.getString("id")));
		});
		g.on("/v1/sns/qtdesc", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONObject q = question(g, p.get("qid"));
			if (!me.equals(q.getString("uid"))) {
				throw new GameServer.Fail("4", "只有提问者能补充问题");
			}
			if (!"0".equals(q.getString("solved"))) {
				throw new GameServer.Fail("5", "问题已解决");
			}
			int reward = Math.max(0, GameServer.num(p.get("point"), 0));
			if (reward > 0) {
				pay(g, me, reward);
				q.put("point", String.valueOf(GameServer.num(q.getString("point"), 0) + reward));
			}
			q.put("desc", str(p.get("desc"), ""));
			if (p.containsKey("pic1")) {
				q.put("pic1_url", p.get("pic1"));
			}
			return GameServer.said("补充成功", GameServer.obj("id", q.getString("id")));
		});
		g.on("/v1/sns/qtsolve", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONObject q = question(g, p.get("qid"));
			if (!me.equals(q.getString("uid"))) {
				throw new GameServer.Fail("4", "只有提问者能采纳答案");
			}
			if (!"0".equals(q.getString("solved"))) {
				throw new GameServer.Fail("5", "问题已解决");
			}
			JSONObject best = null;
			for (Object a : q.getJSONArray("answers")) {
				if (((JSONObject) a).getString("id").equals(p.get("bestid"))) {
					best = (JSONObject) a;
				}
			}
			if (best == null) {
				throw new GameServer.Fail("6", "答案不存在");
			}
			q.put("solved", "1");
			q.put("bestid", best.getString("id"));
			String answerer = best.getString("uid");
			setPoints(g, answerer, points(g, answerer) + GameServer.num(q.getString("point"), 0));
			return GameServer.said("已采纳为最佳答案", GameServer.obj("bestid", best.getString("id")));
		});
		g.on("/v1/sns/qtinvite", (p, s) -> {
			AuthEndpoints.current(g, s);
			JSONObject q = question(g, p.get("qid"));
			if (AuthEndpoints.userById(g, p.get("fid")) == null) {
				throw new GameServer.Fail("7", "用户不存在");
			}
			if (!q.getJSONArray("invited").contains(p.get("fid"))) {
				q.getJSONArray("invited").add(p.get("fid"));
			}
			return GameServer.said("邀请已发送", GameServer.obj("qid", q.getString("id")));
		});

		// ---------------------------------------------------------------- answers
		g.on("/v1/sns/qtanswers", (p, s) -> {
			JSONObject q = question(g, p.get("qid"));
			int page = Math.max(1, GameServer.num(p.get("p"), 0));
			if (page == 1) {
				q.put("numclick", q.getIntValue("numclick") + 1);
			}
			JSONObject asker = AuthEndpoints.userById(g, q.getString("uid"));
			JSONObject info = new JSONObject(true);
			for (String k : new String[] {"id", "uid", "body", "desc", "pic1_url", "point", "solved", "bestid"}) {
				info.put(k, q.getString(k));
			}
			info.put("nickname", asker == null ? "" : asker.getString("nickname"));
			info.put("face_url", asker == null ? "" : asker.getString("face_url"));
			info.put("isfavorite", q.getJSONArray("favorites").contains(s.userid) ? "1" : "0");
			info.put("numanswer", String.valueOf(q.getJSONArray("answers").size()));
			// 最佳答案在前, 其余按时间
			List<JSONObject> answers = new ArrayList<JSONObject>();
			for (Object a : q.getJSONArray("answers")) {
				if (((JSONObject) a).getString("id").equals(q.getString("bestid"))) {
					answers.add(0, (JSONObject) a);
				} else {
					answers.add((JSONObject) a);
				}
			}
			JSONArray objects = new JSONArray();
			for (int i = (page - 1) * PAGE; i < answers.size() && i < page * PAGE; i++) {
				objects.add(answerItem(g, answers.get(i)));
			}
			if (answers.isEmpty() && page == 1) {
				// 还没有回答: id 为空的一行 ("还没有人回答")
				objects.add(GameServer.obj("id", ""));
			}
			JSONObject pageinfo = GameServer.obj("objects", objects);
			pageinfo.put("firstPage", page == 1);
			JSONObject d = GameServer.obj("question_info", info);
			d.put("pageinfo", pageinfo);
			return d;
		});
		g.on("/v1/sns/answerdetail", (p, s) -> GameServer.obj("answer_info", answerItem(g, answer(g, p.get("aid")))));
		g.on("/v1/sns/answeradd", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONObject q = question(g, p.get("qid"));
			String body = str(p.get("body"), "").trim();
			if (body.isEmpty()) {
				throw new GameServer.Fail("2", "回答内容不能为空");
			}
			JSONObject a = new JSONObject(true);
			a.put("id", nextId(g, "answer"));
			a.put("uid", me);
			a.put("body", body);
			a.put("pic1_url", str(p.get("pic1"), ""));
			a.put("dtime", SocialEndpoints.now());
			a.put("praises", new JSONArray());
			a.put("comments", new JSONArray());
			q.getJSONArray("answers").add(a);
			return GameServer.said("回答成功", GameServer.obj("id", a.getString("id")));
		});
		g.on("/v1/sns/answerpraise", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONArray praises = answer(g, p.get("aid")).getJSONArray("praises");
			if (praises.contains(me)) {
				throw new GameServer.Fail("8", "已经赞过了");
			}
			praises.add(me);
			return GameServer.said("点赞成功", GameServer.obj("numpraise", String.valueOf(praises.size())));
		});

		// ---------------------------------------------------------------- comments
		g.on("/v1/sns/commentlist", (p, s) -> {
			JSONArray comments = answer(g, p.get("aid")).getJSONArray("comments");
			JSONArray list = new JSONArray();
			int floor = 0;
			for (Object o : comments) {
				JSONObject c = (JSONObject) o;
				JSONObject u = AuthEndpoints.userById(g, c.getString("uid"));
				JSONObject cu = AuthEndpoints.userById(g, c.getString("cuid"));
				JSONObject item = GameServer.obj("id", c.getString("id"));
				item.put("uid", c.getString("uid"));
				item.put("nickname", u == null ? "" : u.getString("nickname"));
				item.put("cnickname", cu == null ? "" : cu.getString("nickname"));
				item.put("face_url", u == null ? "" : u.getString("face_url"));
				item.put("sex", u == null ? "0" : u.getString("sex"));
				item.put("dtime", c.getString("dtime"));
				item.put("f", String.valueOf(++floor));
				item.put("body", c.getString("body"));
				item.put("totalcount", String.valueOf(comments.size()));
				list.add(item);
			}
			return list;
		});
		g.on("/v1/sns/commentadd", (p, s) -> {
			String me = AuthEndpoints.current(g, s).getString("userid");
			JSONObject a = answer(g, p.get("aid"));
			String body = str(p.get("body"), "").trim();
			if (body.isEmpty()) {
				throw new GameServer.Fail("2", "评论内容不能为空");
			}
			JSONObject c = GameServer.obj("id", nextId(g, "comment"));
			c.put("uid", me);
			c.put("cuid", "0".equals(p.get("cuid")) ? "" : str(p.get("cuid"), ""));
			c.put("body", body);
			c.put("dtime", SocialEndpoints.now());
			a.getJSONArray("comments").add(c);
			return GameServer.said("评论成功", GameServer.obj("id", c.getString("id")));
		});
	}

	// ---------------------------------------------------------------- store

	static List<JSONObject> questions(GameServer g) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : g.store.getJSONArray("questions")) {
			list.add((JSONObject) o);
		}
		return list;
	}

	static List<JSONObject> newestFirst(GameServer g) {
		List<JSONObject> list = questions(g);
		list.sort((a, b) -> Integer.compare(GameServer.num(b.getString("id"), 0), GameServer.num(a.getString("id"), 0)));
		return list;
	}

	static JSONObject question(GameServer g, String qid) throws GameServer.Fail {
		for (JSONObject q : questions(g)) {
			if (q.getString("id").equals(qid)) {
				return q;
			}
		}
		throw new GameServer.Fail("9", "问题不存在");
	}

	static JSONObject answer(GameServer g, String aid) throws GameServer.Fail {
		for (JSONObject q : questions(g)) {
			for (Object a : q.getJSONArray("answers")) {
				if (((JSONObject) a).getString("id").equals(aid)) {
					return (JSONObject) a;
				}
			}
		}
		throw new GameServer.Fail("9", "回答不存在");
	}

	/** The answer a list row shows: the adopted one, else the newest. */
	static JSONObject shownAnswer(JSONObject q) {
		JSONArray answers = q.getJSONArray("answers");
		JSONObject shown = null;
		for (Object a : answers) {
			if (((JSONObject) a).getString("id").equals(q.getString("bestid"))) {
				return (JSONObject) a;
			}
			shown = (JSONObject) a;
		}
		return shown;
	}

	static JSONObject listItem(GameServer g, JSONObject q) {
		JSONObject asker = AuthEndpoints.userById(g, q.getString("uid"));
		JSONObject item = GameServer.obj("id", q.getString("id"));
		item.put("face_url", asker == null ? "" : asker.getString("face_url"));
		item.put("body", q.getString("body"));
		item.put("numclick", String.valueOf(q.getIntValue("numclick")));
		item.put("numfavorite", String.valueOf(q.getJSONArray("favorites").size()));
		item.put("numanswer", String.valueOf(q.getJSONArray("answers").size()));
		item.put("point", q.getString("point"));
		item.put("solved", q.getString("solved"));
		JSONObject a = shownAnswer(q);
		JSONObject answerer = a == null ? null : AuthEndpoints.userById(g, a.getString("uid"));
		item.put("answeruid", a == null ? "" : a.getString("uid"));
		item.put("answerfaceurl", answerer == null ? "" : answerer.getString("face_url"));
		item.put("answernumpraise", a == null ? "0" : String.valueOf(a.getJSONArray("praises").size()));
		item.put("answer", a == null ? "" : a.getString("body"));
		item.put("answerpic1", a == null ? "" : a.getString("pic1_url"));
		return item;
	}

	static JSONObject answerItem(GameServer g, JSONObject a) {
		JSONObject u = AuthEndpoints.userById(g, a.getString("uid"));
		JSONObject item = GameServer.obj("id", a.getString("id"));
		item.put("uid", a.getString("uid"));
		item.put("nickname", u == null ? "" : u.getString("nickname"));
		item.put("face_url", u == null ? "" : u.getString("face_url"));
		item.put("body", a.getString("body"));
		item.put("pic1_url", a.getString("pic1_url"));
		item.put("numpraise", String.valueOf(a.getJSONArray("praises").size()));
		item.put("numcomment", String.valueOf(a.getJSONArray("comments").size()));
		item.put("dtime", a.getString("dtime"));
		return item;
	}

	/** Next id of a kind: one more than the largest in the store. */
	static String nextId(GameServer g, String kind) {
		long max = 0;
		for (JSONObject q : questions(g)) {
			if ("question".equals(kind)) {
				max = Math.max(max, GameServer.num(q.getString("id"), 0));
			}
			for (Object a : q.getJSONArray("answers")) {
				if ("answer".equals(kind)) {
					max = Math.max(max, GameServer.num(((JSONObject) a).getString("id"), 0));
				}
				for (Object c : ((JSONObject) a).getJSONArray("comments")) {
					if ("comment".equals(kind)) {
						max = Math.max(max, GameServer.num(((JSONObject) c).getString("id"), 0));
					}
				}
			}
		}
		return String.valueOf(max + 1);
	}

	// ---------------------------------------------------------------- points

	static int points(GameServer g, String uid) {
		JSONObject all = g.store.getJSONObject("qtpoints");
		return all.containsKey(uid) ? all.getIntValue(uid) : START_POINTS;
	}

	static void setPoints(GameServer g, String uid, int points) {
		g.store.getJSONObject("qtpoints").put(uid, points);
	}

	/** Takes points from a user, or refuses when they are not enough. */
	static void pay(GameServer g, String uid, int cost) throws GameServer.Fail {
		int have = points(g, uid);
		if (cost > have) {
			throw new GameServer.Fail("10", "积分不足, 需要 " + cost + " 积分");
		}
		setPoints(g, uid, have - cost);
	}

	/** Cost of asking: |conf0.points.qtask|, the same number the client shows. */
	static int askCost(GameServer g) {
		JSONObject conf0 = JSON.parseObject(g.store.getJSONObject("configs").getString("conf0"));
		JSONObject pts = conf0 == null ? null : conf0.getJSONObject("points");
		return pts == null ? 0 : Math.abs(GameServer.num(pts.getString("qtask"), 0));
	}

	/** Place by points among the users that have points ("0" when the user has none). */
	static int rank(GameServer g, String uid) {
		int mine = points(g, uid);
		if (mine <= 0) {
			return 0;
		}
		int place = 1;
		for (Object o : g.store.getJSONArray("users")) {
			String other = ((JSONObject) o).getString("userid");
			if (!other.equals(uid) && points(g, other) > mine) {
				place++;
			}
		}
		return place;
	}

	// ---------------------------------------------------------------- helpers

	static String str(String s, String empty) {
		return s == null ? empty : s;
	}
}
