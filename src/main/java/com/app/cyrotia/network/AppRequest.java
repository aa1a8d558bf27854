/*
 * Runs one HTTP request when run is called, can first serve a cached copy of an earlier response,
 * and reports the parsed JSON through the overridable onSuccess and onFailure hooks. The
 * constructor derives a cache file path from an MD5 of the uri plus the post body. run reads that
 * file and calls onSuccess if its status is "ok", then fetches from the network and calls
 * onSuccess again only when the fresh response differs. Failures go through doFail, which skips
 * onFailure once a cached success has been delivered.
 */
package com.app.cyrotia.network;

import android.content.Context;

import com.obtavan.gamesdk.network.HttpConnecter;
import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.MD5Util;
import com.obtavan.gamesdk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppRequest implements Runnable {
	public final static String GET = "get";
	public final static String POST = "post";
	private String method = GET;
	private String uri;
	private String postStr = "";
	private ArrayList<File> attachments = new ArrayList<File>();
	private boolean needCache = false;
	private String cacheFile = "";
	/**
	 * Becomes true once a cached "ok" response has been passed to onSuccess, and from then on
	 * doFail keeps network failures from reaching onFailure.
	 */
	private boolean cacheOK = false;

	public AppRequest(Context ctx, String uri) {
		this(ctx, uri, GET, "", false);
	}

	public AppRequest(Context ctx, String uri, boolean needCache) {
		this(ctx, uri, GET, "", needCache);
	}

	public AppRequest(Context ctx, String uri, String method, String postStr,
			boolean needCache) {
		this.uri = uri;
		this.method = method;
		this.postStr = postStr;
		this.needCache = needCache;
		// The cache path is set only when a context with a cache directory is given, so the same
		// uri and body always map to the same file.
		if (ctx != null && ctx.getCacheDir() != null) {
			cacheFile = ctx.getCacheDir().getAbsolutePath() + "/urlc/"
					+ MD5Util.md5(uri + postStr);
		}
		this.cacheOK = false;
	}

	protected void onStart() {

	}

	@SuppressWarnings("rawtypes")
	protected void onSuccess(Map<?, ?> result) {

	}

	@SuppressWarnings("rawtypes")
	protected void onFailure(Map<?, ?> result) {

	}

	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public void run() {
		Map map = null;
		String response = null;
		String cacheResponse = "";

		if (needCache) {
			cacheResponse = FileUtil.readFile(cacheFile);
			if (needCache && !StringUtils.isNull(cacheResponse)) {
				map = bindDataToMap(cacheResponse);
				if (map != null && "ok".equals(map.get("status"))) {
					cacheOK = true;
					onSuccess(map);
				}
			}
		}

		try {
			// Any method other than "get" is sent as a POST, with the attachments if the list has
			// any and with postStr as the body otherwise.
			if (GET.equals(method)) {
				response = HttpConnecter.get(this.uri);
			} else if (attachments != null && attachments.size() > 0) {
				response = HttpConnecter.post(this.uri, null, attachments);
			} else {
				response = HttpConnecter.post(this.uri, this.postStr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.doFail(null);
			return;
		}

		if (response == null) {
			LogDebugger.exception("response data is null.");
			this.doFail(null);
		} else if (!response.startsWith("{") || !response.endsWith("}")) {
			LogDebugger.exception("response data is not json format.");
			this.doFail(null);
		} else {
			map = bindDataToMap(response);
			if (map == null) {
				doFail(map);
			} else {
				String code = (String) map.get("status");
				// "pending" counts as success here, but a cached copy is only delivered when its
				// status is "ok".
				if ("ok".equals(code) || ("pending".equals(code))) {
					// Only notify again if the response differs from the cached one
					if (StringUtils.isNull(cacheResponse)
							|| !response.equals(cacheResponse)) {
						onSuccess(map);
						// The cache is written only after a changed successful response, so failed
						// or error responses never replace a stored one.
						if (needCache) {
							FileUtil.writerFile(cacheFile, response);
						}
					}
				} else {
					doFail(map);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public void doFail(Map<?, ?> result) {
		if (!this.cacheOK) {
			onFailure(result);
		}
	}

	/**
	 * Appends postStr directly to uri, so uri "a" with postStr "b" gives "ab", and a null postStr
	 * returns uri unchanged.
	 */
	public String getFullUri(String uri, String postStr) {
		String fullUri = uri;
		if (postStr != null) {
			fullUri += postStr;
		}
		return fullUri;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map bindDataToMap(String jsonStr) {
		// Keys whose values are empty are left out, "content" holds the whole input string, and
		// the method returns null only if parsing throws.
		Map map = null;
		try {
			map = new HashMap();
			String status = JsonUtils.getValue(jsonStr, "status");
			String page = JsonUtils.getValue(jsonStr, "page");
			String posts = JsonUtils.getValue(jsonStr, "posts");
			String terms = JsonUtils.getValue(jsonStr, "terms");
			if (!StringUtils.isNull(status)) {
				map.put("status", status);
			}
			if (!StringUtils.isNull(posts)) {
				map.put("posts", posts);
			}
			if (!StringUtils.isNull(page)) {
				map.put("page", page);
			}

			if (!StringUtils.isNull(terms)) {
				map.put("terms", terms);
			}
			if (!StringUtils.isNull(jsonStr)) {
				map.put("content", jsonStr);
			}
		} catch (Exception ex) {
			LogDebugger.exception(ex.getMessage());
			map = null;
		}
		return map;
	}
}
