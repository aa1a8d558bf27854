package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in game server, pay and C2C area: pre-pay pages, orders sent to the billing stand-in, the
 * C2C join, and the upgrade page with its apk.
 */
class PayEndpoints {

	static void register(final GameServer g) {
		g.on("/v1/pay/prepay/url", (p, s) -> {
			JSONObject order = newOrder(g, s, p);
			return GameServer.obj("url", "http://www.gameportal.example/web/pay/prepay/" + order.getString("id"));
		});
		g.on("/v1/pay/send/alipay", (p, s) -> {
			JSONObject order = null;
			for (Object o : g.store.getJSONArray("orders")) {
				if (((JSONObject) o).getString("id").equals(p.get("pre_order"))) {
					order = (JSONObject) o;
				}
			}
			if (order == null) {
				order = newOrder(g, s, p);
			}
			JSONObject d = new JSONObject(true);
			d.put("orderInfo", "out_trade_no=\"" + order.getString("id") + "\"&subject=\"" + order.getString("productName")
					+ "\"&total_fee=\"" + order.getString("money") + "\"");
			d.put("orderData", order.getString("orderId"));
			return d;
		});
		g.on("/v1/tui/join", (p, s) -> {
			JSONObject user = AuthEndpoints.current(g, s);
			if (user.getString("ucode").isEmpty()) {
				user.put("ucode", "c" + user.getString("userid"));
			}
			user.put("istui", "1");
			JSONObject d = GameServer.obj("ucode", user.getString("ucode"));
			d.put("url", "http://www.gameportal.example/web/tui/" + user.getString("ucode"));
			d.put("toast", "已加入推广, 推广码 " + user.getString("ucode"));
			d.put("istui", "1");
			return g.enc(s, d);
		});
	}

	/** Pages the SDK's web views open (news, activities and users from the store), and the apk the upgrade page downloads. */
	static byte[] page(GameServer g, HttpExchange ex, String path) {
		String html;
		if (path.startsWith("/download/")) {
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			byte[] apk = new byte[64 * 1024];
			new java.util.Random(path.hashCode()).nextBytes(apk);
			return apk;
		} else if (path.startsWith("/web/pay/prepay/")) {
			String id = path.substring("/web/pay/prepay/".length());
			html = "<button onclick=\"obtavan.startpay('" + id + "')\">支付宝支付</button>"
					+ "<button onclick=\"obtavan.close()\">取消</button>";
		} else if (path.startsWith("/web/update/")) {
			html = "<p>发现新版本</p><button onclick=\"obtavan.startDownload('http://www.gameportal.example/download/game.apk')\">下载</button>";
		} else if (path.startsWith("/web/news/n/")) {
			html = item(g, "news", "id", path, "title", "content", "pic1_url", "pic2_url");
		} else if (path.startsWith("/web/act/a/")) {
			html = item(g, "activities", "id", path, "title", "place", "pic_url");
		} else if (path.startsWith("/web/user/")) {
			html = item(g, "users", "userid", path, "nickname", "sign", "face_url");
		} else {
			html = "<p>" + path + "</p>";
		}
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		return ("<html><body>" + html + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The item of the store's list whose key is the path's last part: its title, text and pictures. */
	private static String item(GameServer g, String list, String key, String path, String title, String text, String... pics) {
		String id = path.substring(path.lastIndexOf('/') + 1);
		synchronized (g) {
			for (Object o : SocialEndpoints.list(g, list)) {
				JSONObject item = (JSONObject) o;
				if (id.equals(item.getString(key))) {
					StringBuilder html = new StringBuilder("<h3>" + item.getString(title) + "</h3><p>" + SocialEndpoints.str(item, text, "") + "</p>");
					for (String pic : pics) {
						if (!SocialEndpoints.str(item, pic, "").isEmpty()) {
							html.append("<img src=\"").append(item.getString(pic)).append("\"/>");
						}
					}
					return html.toString();
				}
			}
		}
		return "<p>没有这个页面</p>";
	}

	private static JSONObject newOrder(GameServer g, GameServer.Session s, java.util.Map<String, String> p) throws GameServer.Fail {
		JSONObject gdata = JSON.parseObject(p.get("gdata"));
		if (gdata == null || gdata.getString("orderId") == null) {
			throw new GameServer.Fail("2", "订单信息不完整");
		}
		JSONArray orders = g.store.getJSONArray("orders");
		gdata.put("id", "p" + (orders.size() + 1));
		gdata.put("area", p.get("area"));
		gdata.put("owner", GameServer.owner(s));
		orders.add(gdata);
		return gdata;
	}
}
