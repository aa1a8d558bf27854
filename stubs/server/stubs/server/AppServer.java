package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in of the app's WordPress sites (JSON API plugin style): www.appsite.example,
 * www.newsportal.example, www.news-portal.example, www.news-app.example, www.app.example,
 * www.catalog-site.example, www.portal.example and the image host www.media-site.example, all one
 * site. Answers are built from the request and an in-memory store seeded from a data file; a
 * comment that submit_comment saves is returned by later get_post calls.
 *
 * Methods: /api/NAME/?... or ?json=NAME on a context path (/, /series/SLUG/, /ayh_i_category/SLUG/).
 * Store conventions: a post's categories are slugs, "sticky" posts are a category's top posts, a
 * custom field value that is a list is stored serialized (PHP style) as WordPress does, and
 * thumbnails are generated images under /wp-content/uploads/.
 */
public class AppServer implements StandInServer.Site {

	static final String MEDIA = "http://www.media-site.example/";
	static final String SITE = "http://www.newsportal.example/";

	/** The store of the last server made (tests may add posts to it). */
	public static AppServer current;

	public final JSONObject store;
	private int nextCommentId = 6001;

	public AppServer(String seedFile) throws Exception {
		store = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		for (Object c : store.getJSONArray("comments")) {
			nextCommentId = Math.max(nextCommentId, ((JSONObject) c).getIntValue("id") + 1);
		}
		current = this;
	}

	@Override
	public synchronized byte[] handle(HttpExchange ex, String path, byte[] body) throws Exception {
		String raw = ex.getRequestURI().getRawQuery();
		Map<String, String> p = GameServer.decode(raw == null ? "" : raw, "");
		if (path.startsWith("/wp-content/uploads/")) {
			ex.getResponseHeaders().set("Content-Type", "image/png");
			return png(path);
		}
		if (path.startsWith("/archives/")) {
			JSONObject post = post(path.substring("/archives/".length()).replace("/", ""));
			if (post == null) {
				return null;
			}
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// the site's lazy-loading images: the address in data-src too (the article's injected script reads it)
			String content = post.getString("content").replaceAll("<img src=\"([^\"]*)\"", "<img data-src=\"$1\" src=\"$1\"");
			return ("<html><head><meta charset=\"utf-8\"><title>" + post.getString("title") + "</title></head><body><h3>"
					+ post.getString("title") + "</h3>" + content + "</body></html>")
							.getBytes(StandardCharsets.UTF_8);
		}
		String method;
		String context = "";
		if (path.startsWith("/api/")) {
			method = trim(path.substring("/api/".length()));
		} else if (p.containsKey("json")) {
			method = p.get("json");
			context = trim(path);
		} else {
			return null;
		}
		JSONObject answer;
		try {
			answer = call(method, context, p);
		} catch (Fail f) {
			answer = new JSONObject(true);
			answer.put("status", "error");
			answer.put("error", f.getMessage());
		}
		return JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
	}

	/** An answer {"status":"error","error":...}. */
	static class Fail extends Exception {
		Fail(String msg) {
			super(msg);
		}
	}

	private JSONObject call(String method, String context, Map<String, String> p) throws Exception {
		JSONObject r = new JSONObject(true);
		r.put("status", "ok");
		if ("get_category_index".equals(method)) {
			JSONArray cats = new JSONArray();
			for (Object c : store.getJSONArray("categories")) {
				cats.add(category((JSONObject) c));
			}
			r.put("categories", cats);
		} else if ("get_page".equals(method)) {
			JSONObject page = store.getJSONObject("pages").getJSONObject(p.get("id"));
			if (page == null) {
				throw new Fail("Not found.");
			}
			JSONObject out = new JSONObject(true);
			out.put("id", Integer.parseInt(p.get("id")));
			out.put("type", "page");
			out.put("title", page.getString("title"));
			out.put("custom_fields", customFields(page.getJSONObject("custom_fields"), p.get("custom_fields")));
			r.put("page", out);
		} else if ("get_category_with_no_sticky_posts".equals(method) || "get_category_top_posts".equals(method)
				|| "get_category_posts".equals(method) || "get_posts".equals(method)) {
			String slug = p.containsKey("slug") ? p.get("slug") : contextSlug(context, "ayh_i_category");
			if (slug == null && context.startsWith("series/")) {
				JSONObject series = find("series", "slug", context.substring("series/".length()));
				if (series == null) {
					throw new Fail("Not found.");
				}
				return page(r, inSeries(series.getIntValue("id")), p);
			}
			if (find("categories", "slug", slug) == null) {
				throw new Fail("Not found.");
			}
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : sorted()) {
				boolean sticky = post.getBooleanValue("sticky");
				if (inCategory(post, slug) && ("get_category_top_posts".equals(method) ? sticky
						: !sticky || !"get_category_with_no_sticky_posts".equals(method))) {
					posts.add(post);
				}
			}
			page(r, posts, p);
		} else if ("get_series_posts".equals(method)) {
			JSONObject series = find("series", "id", p.get("id"));
			if (series == null) {
				throw new Fail("Not found.");
			}
			r.put("series", series);
			page(r, inSeries(series.getIntValue("id")), p);
		} else if ("get_search_results".equals(method)) {
			String term = p.containsKey("search") ? p.get("search").trim().toLowerCase() : "";
			Set<String> hidden = hiddenSlugs();
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : sorted()) {
				List<String> cats = slugs(post);
				boolean visible = cats.isEmpty() || !hidden.containsAll(cats);
				String text = (post.getString("title") + " " + post.getString("content")).toLowerCase();
				if (visible && text.contains(term)) {
					posts.add(post);
				}
			}
			page(r, posts, p);
		} else if ("get_post".equals(method)) {
			JSONObject post = post(p.get("id"));
			if (post == null) {
				throw new Fail("Not found.");
			}
			r.put("post", render(post, p));
		} else if ("get_attachment_by_id".equals(method)) {
			JSONObject a = find("attachments", "id", p.get("id"));
			if (a == null) {
				throw new Fail("Not found.");
			}
			r.put("id", a.getString("id"));
			r.put("thumbnail", MEDIA + "wp-content/uploads/" + a.getString("file") + "-150x150.png");
		} else if ("respond/submit_comment".equals(method)) {
			return submitComment(r, p);
		} else {
			throw new Fail("Unknown method '" + method + "'.");
		}
		return r;
	}

	/** post_id is a post (a new comment) or a comment (a reply to it); name, email, content required. */
	private JSONObject submitComment(JSONObject r, Map<String, String> p) throws Fail {
		String name = p.get("name"), email = p.get("email"), content = p.get("content");
		if (isEmpty(name) || isEmpty(email)) {
			throw new Fail("Please include all required arguments (name, email).");
		}
		if (isEmpty(content)) {
			throw new Fail("Please include a comment.");
		}
		JSONObject post = post(p.get("post_id"));
		int parent = 0;
		if (post == null) {
			JSONObject replyTo = find("comments", "id", p.get("post_id"));
			if (replyTo == null) {
				throw new Fail("Post not found.");
			}
			post = post(replyTo.getString("post"));
			parent = replyTo.getIntValue("id");
		}
		if ("closed".equals(post.getString("comment_status"))) {
			throw new Fail("Post is closed for comments.");
		}
		JSONObject c = new JSONObject(true);
		c.put("id", nextCommentId++);
		c.put("post", post.getIntValue("id"));
		c.put("name", name);
		c.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		c.put("content", "<p>" + content.replace("&", "&amp;").replace("<", "&lt;") + "</p>");
		c.put("parent", parent);
		store.getJSONArray("comments").add(c);
		r.putAll(comment(c));
		return r;
	}

	// ---------------------------------------------------------------- rendering

	/** Posts sorted newest first, paged by page/count; the posts go into r. */
	private JSONObject page(JSONObject r, List<JSONObject> all, Map<String, String> p) {
		int count = Math.max(1, GameServer.num(p.get("count"), 10));
		int page = Math.max(1, GameServer.num(p.get("page"), 1));
		JSONArray posts = new JSONArray();
		for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
			posts.add(render(all.get(i), p));
		}
		r.put("posts", posts);
		return r;
	}

	/** A post as the JSON API gives it; include/exclude name top-level keys, custom_fields the fields. */
	private JSONObject render(JSONObject post, Map<String, String> p) {
		String id = post.getString("id");
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (Object o : store.getJSONArray("comments")) {
			if (id.equals(((JSONObject) o).getString("post"))) {
				comments.add(comment((JSONObject) o));
			}
		}
		String text = post.getString("content").replaceAll("<[^>]*>", "");
		JSONObject out = new JSONObject(true);
		out.put("id", post.getIntValue("id"));
		out.put("url", SITE + "archives/" + id);
		out.put("title", post.getString("title"));
		out.put("content", post.getString("content"));
		out.put("excerpt", "<p>" + text + "</p>");
		out.put("modified", post.getString("date"));
		out.put("comments", comments);
		out.put("comment_count", comments.size());
		out.put("comment_status", post.containsKey("comment_status") ? post.getString("comment_status") : "open");
		out.put("thumbnail", MEDIA + "wp-content/uploads/" + id + "-150x150.png");
		JSONObject full = new JSONObject(true);
		full.put("url", MEDIA + "wp-content/uploads/" + id + ".png");
		JSONObject images = new JSONObject(true);
		images.put("full", full);
		out.put("thumbnail_images", images);
		out.put("custom_fields", customFields(post.getJSONObject("custom_fields"), p.get("custom_fields")));
		if (p.containsKey("include")) {
			List<String> keep = Arrays.asList(p.get("include").split(","));
			out.keySet().removeIf(k -> !"id".equals(k) && !keep.contains(k));
		}
		if (p.containsKey("exclude")) {
			out.keySet().removeAll(Arrays.asList(p.get("exclude").split(",")));
		}
		return out;
	}

	private JSONObject comment(JSONObject c) {
		JSONObject out = new JSONObject(true);
		out.put("id", c.getIntValue("id"));
		out.put("name", c.getString("name"));
		out.put("date", c.getString("date"));
		out.put("content", c.getString("content"));
		out.put("parent", c.getIntValue("parent"));
		return out;
	}

	/** Each field is a list of values; a value stored as a list is serialized (PHP style). */
	private static JSONObject customFields(JSONObject fields, String only) {
		JSONObject out = new JSONObject(true);
		List<String> keep = only == null ? null : Arrays.asList(only.split(","));
		if (fields != null) {
			for (Map.Entry<String, Object> e : fields.entrySet()) {
				if (keep == null || keep.contains(e.getKey())) {
					Object v = e.getValue();
					JSONArray values = new JSONArray();
					for (Object one : v instanceof JSONArray ? (JSONArray) v : Arrays.asList(v)) {
						values.add(one instanceof JSONArray ? php((JSONArray) one) : String.valueOf(one));
					}
					out.put(e.getKey(), values);
				}
			}
		}
		return out;
	}

	static String php(JSONArray list) {
		StringBuilder s = new StringBuilder("a:" + list.size() + ":{");
		for (int i = 0; i < list.size(); i++) {
			String v = list.getString(i);
			s.append("i:").append(i).append(";s:").append(v.getBytes(StandardCharsets.UTF_8).length).append(":\"")
					.append(v).append("\";");
		}
		return s.append("}").toString();
	}

	private static JSONObject category(JSONObject c) {
		JSONObject out = new JSONObject(true);
		out.put("id", c.getIntValue("id"));
		out.put("slug", c.getString("slug"));
		out.put("title", c.getString("title"));
		return out;
	}

	// ---------------------------------------------------------------- store

	private List<JSONObject> sorted() {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (Object o : store.getJSONArray("posts")) {
			posts.add((JSONObject) o);
		}
		posts.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
		return posts;
	}

	private List<JSONObject> inSeries(int id) {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : sorted()) {
			if (post.getIntValue("series") == id) {
				posts.add(post);
			}
		}
		return posts;
	}

	/** Slugs of the categories the stop-list page hides (search leaves their posts out). */
	private Set<String> hiddenSlugs() {
		Set<String> hidden = new HashSet<String>();
		for (Object page : store.getJSONObject("pages").values()) {
			JSONObject fields = ((JSONObject) page).getJSONObject("custom_fields");
			JSONArray stop = fields == null ? null : fields.getJSONArray("ayh_stop_cat_list");
			for (int i = 0; stop != null && i < stop.size(); i++) {
				for (Object id : stop.getJSONArray(i)) {
					JSONObject c = find("categories", "id", String.valueOf(id));
					if (c != null) {
						hidden.add(c.getString("slug"));
					}
				}
			}
		}
		return hidden;
	}

	private static List<String> slugs(JSONObject post) {
		JSONArray cats = post.getJSONArray("categories");
		return cats == null ? new ArrayList<String>() : cats.toJavaList(String.class);
	}

	private static boolean inCategory(JSONObject post, String slug) {
		return slugs(post).contains(slug);
	}

	private JSONObject post(String id) {
		return find("posts", "id", id);
	}

	private JSONObject find(String list, String key, String value) {
		if (value == null) {
			return null;
		}
		for (Object o : store.getJSONArray(list)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	private static String contextSlug(String context, String base) {
		return context.startsWith(base + "/") ? context.substring(base.length() + 1) : null;
	}

	private static String trim(String path) {
		String s = path;
		while (s.startsWith("/")) {
			s = s.substring(1);
		}
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A solid PNG whose colour comes from the file name; "-WxH" in the name sets its size. */
	static byte[] png(String path) throws Exception {
		int w = 320, h = 180;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d+)x(\\d+)\\.").matcher(path);
		if (m.find()) {
			w = Math.min(1024, Integer.parseInt(m.group(1)));
			h = Math.min(1024, Integer.parseInt(m.group(2)));
		}
		int hash = path.replaceAll("-\\d+x\\d+", "").hashCode();
		byte[] rgb = { (byte) (64 + (hash & 0x7f)), (byte) (64 + ((hash >> 8) & 0x7f)), (byte) (64 + ((hash >> 16) & 0x7f)) };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		java.nio.ByteBuffer hdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(out, "IHDR", hdr.array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
