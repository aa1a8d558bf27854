package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in game server, the SNS hub's rank and user screens: rank boards (/v1/home/rank, the
 * list around me /v1/user/rank; plain data, the boards are the store's "scores" that
 * /v1/user/score fills), profile update (/v1/user/update, data in the query), report
 * (/v1/user/report, reasons from configs conf0 "report"). Also RankHub, the WordPress rank site
 * https://www.rankhub.example of the hub's rank tab (store "rankhub").
 */
class HomeEndpoints {

	private static final int PAGE = 20;
	private static final int AROUND = 5;

	static void register(final GameServer g) {
		g.on("/v1/home/rank", (p, s) -> {
			String rid = p.get("rid");
			JSONObject conf = rankConf(g, rid);
			List<String> order = order(g, rid);
			int page = Math.max(1, GameServer.num(p.get("p"), 1));
			JSONObject d = new JSONObject(true);
			JSONObject my = GameServer.obj("place", "0");
			my.put("score", "0");
			JSONObject board = board(g, rid);
			if (!s.userid.isEmpty() && board.containsKey(s.userid)) {
				my.put("place", GameServer.place(board, s.userid));
				my.put("score", String.valueOf(board.getLongValue(s.userid)));
			}
			my.put("shareurl", "http://www.gameportal.example/web/rank/" + rid + "/" + GameServer.owner(s));
			my.put("sharetxt", "0".equals(my.getString("place")) ? conf.getString("name") + ", 来比比谁的成绩好"
					: "我在" + conf.getString("name") + "排第 " + my.getString("place") + " 名, " + my.getString("score") + conf.getString("unit"));
			d.put("myrank", my);
			d.put("toprank", rows(g, rid, order, (page - 1) * PAGE, page * PAGE));
			return d;
		});
		g.on("/v1/user/rank", (p, s) -> {
			String rid = p.get("rid");
			rankConf(g, rid);
			List<String> order = order(g, rid);
			int place = GameServer.num(p.get("place"), 0);
			if (place <= 0) {
				// 没有名次时按成绩算
				long score = GameServer.num(p.get("score"), 0);
				place = 1;
				for (String uid : order) {
					if (board(g, rid).getLongValue(uid) > score) {
						place++;
					}
				}
			}
			int from = Math.max(0, place - 1 - AROUND);
			return rows(g, rid, order, from, from + 2 * AROUND + 1);
		});
		g.on("/v1/user/update", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			// 资料在地址的 data 里 (3DES, 没有 URL 编码: + 会变成空格)
			Map<String, String> q = p.containsKey("data") ? GameServer.decode(p.get("data").replace(' ', '+'), s.key) : p;
			String nickname = q.get("nickname") == null ? "" : q.get("nickname").trim();
			if (nickname.isEmpty()) {
				throw new GameServer.Fail("2", "昵称不能为空");
			}
			long birthday;
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
				f.setLenient(false);
				birthday = f.parse(q.get("birthday")).getTime() / 1000;
			} catch (Exception e) {
				throw new GameServer.Fail("2", "生日格式不正确");
			}
			me.put("nickname", nickname);
			if (q.get("face") != null && !q.get("face").isEmpty()) {
				me.put("face_url", q.get("face"));
			}
			me.put("sex", "1".equals(q.get("sex")) ? "1" : "0");
			me.put("birthday", String.valueOf(birthday));
			me.put("sign", q.get("sign") == null ? "" : q.get("sign"));
			JSONObject d = GameServer.obj("uid", me.getString("userid"));
			d.put("token", s.token);
			return d;
		});
		g.on("/v1/user/report", (p, s) -> {
			JSONObject me = AuthEndpoints.current(g, s);
			JSONObject reason = null;
			JSONArray reasons = JSON.parseObject(g.store.getJSONObject("configs").getString("conf0")).getJSONArray("report");
			for (int i = 0; reasons != null && i < reasons.size(); i++) {
				if (reasons.getJSONObject(i).getString("id").equals(p.get("catid"))) {
					reason = reasons.getJSONObject(i);
				}
			}
			if (reason == null) {
				throw new GameServer.Fail("2", "请选择举报原因");
			}
			JSONArray reports = SocialEndpoints.list(g, "reports");
			JSONObject r = GameServer.obj("id", SocialEndpoints.nextId(reports));
			r.put("owner", me.getString("userid"));
			r.put("catid", reason.getString("id"));
			r.put("targetid", p.get("targetid") == null ? "" : p.get("targetid"));
			r.put("targetvalue", p.get("targetvalue") == null ? "" : p.get("targetvalue"));
			r.put("dtime", SocialEndpoints.now());
			reports.add(r);
			String what = "1".equals(r.getString("targetid")) ? "问题" : "内容";
			return GameServer.said("已收到你对这个" + what + "的举报 (" + reason.getString("name") + ")", GameServer.obj("id", r.getString("id")));
		});
	}

	/** The rank config (configs conf3) with id rid. */
	private static JSONObject rankConf(GameServer g, String rid) throws GameServer.Fail {
		JSONArray confs = JSON.parseArray(g.store.getJSONObject("configs").getString("conf3"));
		for (int i = 0; confs != null && i < confs.size(); i++) {
			if (confs.getJSONObject(i).getString("id").equals(rid)) {
				return confs.getJSONObject(i);
			}
		}
		throw new GameServer.Fail("2", "没有这个排行");
	}

	/** The board of rid: {owner: best score}. */
	private static JSONObject board(GameServer g, String rid) {
		JSONObject board = g.store.getJSONObject("scores").getJSONObject(rid);
		return board == null ? new JSONObject() : board;
	}

	/** The owners on board rid, best score first. */
	private static List<String> order(GameServer g, String rid) {
		final JSONObject board = board(g, rid);
		List<String> order = new ArrayList<String>(board.keySet());
		order.sort((a, b) -> Long.compare(board.getLongValue(b), board.getLongValue(a)));
		return order;
	}

	/** Rows [from, to) of the board: uid, nickname, face_url, place, score. */
	private static JSONArray rows(GameServer g, String rid, List<String> order, int from, int to) {
		JSONObject board = board(g, rid);
		JSONArray rows = new JSONArray();
		for (int i = from; i < to && i < order.size(); i++) {
			String uid = order.get(i);
			JSONObject row = SocialEndpoints.card(g, uid, "uid");
			if (row.getString("nickname").isEmpty()) {
				row.put("nickname", uid);
			}
			row.put("place", GameServer.place(board, uid));
			row.put("score", String.valueOf(board.getLongValue(uid)));
			rows.add(row);
		}
		return rows;
	}

	/**
	 * https://www.rankhub.example: WordPress JSON API answers {status, ...} of the rank types
	 * (/api/taxonomy/get_taxonomy_index/?taxonomy=rank_type) and of the ayh_rank posts of a type
	 * (/rank_type/SLUG?json=get_posts&count=&page=), in the store's ranking order.
	 */
	static class RankHub implements StandInServer.Site {
		private final GameServer g;

		RankHub(GameServer g) {
			this.g = g;
		}

		@Override
		public byte[] handle(HttpExchange ex, String path, byte[] body) throws Exception {
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> q = GameServer.decode(query == null ? "" : query, "");
			JSONObject r = new JSONObject(true);
			synchronized (g) {
				JSONObject hub = g.store.getJSONObject("rankhub");
				if (path.startsWith("/api/taxonomy/get_taxonomy_index")) {
					if (!"rank_type".equals(q.get("taxonomy"))) {
						return error(r, "Unknown taxonomy.");
					}
					JSONArray terms = new JSONArray();
					for (Object o : hub.getJSONArray("terms")) {
						JSONObject t = (JSONObject) o;
						JSONObject term = GameServer.obj("slug", t.getString("slug"));
						term.put("title", t.getString("title"));
						terms.add(term);
					}
					r.put("status", "ok");
					r.put("terms", terms);
				} else if (path.startsWith("/rank_type/") && "get_posts".equals(q.get("json"))) {
					String slug = path.substring("/rank_type/".length()).replace("/", "");
					List<JSONObject> all = posts(hub, slug);
					if (all.isEmpty() || (q.get("post_type") != null && !"ayh_rank".equals(q.get("post_type")))) {
						return error(r, "Not found.");
					}
					int count = Math.max(1, GameServer.num(q.get("count"), 10));
					int page = Math.max(1, GameServer.num(q.get("page"), 1));
					JSONArray posts = new JSONArray();
					for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
						posts.add(render(all.get(i)));
					}
					r.put("status", "ok");
					r.put("posts", posts);
				} else {
					return null;
				}
			}
			return JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
		}

		private static byte[] error(JSONObject r, String msg) {
			r.put("status", "error");
			r.put("error", msg);
			return JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
		}

		private static List<JSONObject> posts(JSONObject hub, String slug) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Object o : hub.getJSONArray("posts")) {
				if (slug.equals(((JSONObject) o).getString("rank_type"))) {
					out.add((JSONObject) o);
				}
			}
			return out;
		}

		/** A post as the JSON API gives it; custom field values are lists. */
		private static JSONObject render(JSONObject post) {
			JSONObject out = new JSONObject(true);
			out.put("title", post.getString("title"));
			out.put("thumbnail", "http://www.media-site.example/wp-content/uploads/ayh-rank-" + post.getString("id") + "-150x150.png");
			JSONObject fields = new JSONObject(true);
			fields.put("ayh_rank_go_url", list(post.getString("go_url")));
			fields.put("ayh_pages_counts", list(post.getString("pages")));
			fields.put("ayh_rank_subtitle", list(post.getString("subtitle")));
			out.put("custom_fields", fields);
			return out;
		}

		private static JSONArray list(String v) {
			JSONArray a = new JSONArray();
			a.add(v == null ? "" : v);
			return a;
		}
	}
}
