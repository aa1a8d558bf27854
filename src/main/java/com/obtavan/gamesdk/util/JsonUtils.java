package com.obtavan.gamesdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtavan.gamesdk.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 解析 (fastjson); 空串或格式错误时不抛异常, 返回 null / ""
 */
public class JsonUtils {

	private static final String CODE = "code";
	public static final String MSG = "msg";
	private static final String DATA = "data";

	/**
	 * JSON 对象转成 Map, 所有值都是字符串 (对象/数组为其 JSON 文本)
	 */
	public static Map<String, String> bindDataToModel(String json) {
		JSONObject obj = parseObject(json);
		if (obj == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : obj.entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value == null ? null : toText(value));
		}
		return map;
	}

	/**
	 * 取一个键的值, 没有时返回 ""
	 */
	public static String getValue(String json, String key) {
		JSONObject obj = parseObject(json);
		if (obj == null || key == null) {
			return "";
		}
		Object value = obj.get(key);
		return value == null ? "" : toText(value);
	}

	/**
	 * 已解析的值转回文本 (字符串原样返回)
	 */
	public static String getValue(Object value) {
		return value == null ? "" : toText(value);
	}

	public static String getNodeValue(String json, String key) {
		return getValue(json, key);
	}

	/**
	 * 返回结果的 code, 无法解析时为 -1 (0 为成功)
	 */
	public static int getStatus(String json) {
		JSONObject obj = parseObject(json);
		if (obj == null) {
			return -1;
		}
		return StringUtils.str2Int(obj.getString(CODE), -1);
	}

	/**
	 * 成功的返回结果里 3DES 加密的 data 解密后的文本; 失败或没有 data 时为 ""
	 */
	public static String checkoutResult(String json) throws Exception {
		if (getStatus(json) != 0) {
			return "";
		}
		String data = getValue(json, DATA);
		if (StringUtils.isNull(data)) {
			return "";
		}
		return DESUtil.des3decrypt(data, Config.RANDOM_KEY);
	}

	public static Object bindData(String json, Class cls) {
		return json2Object(json, cls);
	}

	public static Object fromJsonOne(String json, Class cls) {
		return json2Object(json, cls);
	}

	public static <T> T jsonObjToModel(String json, Class<T> cls) {
		return json2Object(json, cls);
	}

	public static <T> T json2Object(String json, Class<T> cls) {
		if (StringUtils.isNull(json) || cls == null) {
			return null;
		}
		try {
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			LogDebugger.info("JsonUtils", "json2Object " + e);
			return null;
		}
	}

	public static ArrayList bindDataList(String json, Class cls) {
		if (StringUtils.isNull(json) || cls == null) {
			return null;
		}
		try {
			List list = JSON.parseArray(json, cls);
			if (list == null || list instanceof ArrayList) {
				return (ArrayList) list;
			}
			return new ArrayList(list);
		} catch (Exception e) {
			LogDebugger.info("JsonUtils", "bindDataList " + e);
			return null;
		}
	}

	public static String getJsonStr(Object obj) {
		return obj == null ? "" : JSON.toJSONString(obj);
	}

	/**
	 * 以下用于 org.json 的返回结果: code 为 "0" 时返回 1
	 */
	public static int getResultCode(org.json.JSONObject object) {
		return "0".equals(object.optString(CODE)) ? 1 : 0;
	}

	public static int getData_Uid(org.json.JSONObject object) {
		org.json.JSONObject data = getDataObject(object);
		return data == null ? 0 : data.optInt("uid", 0);
	}

	public static String getData_Token(org.json.JSONObject object) {
		org.json.JSONObject data = getDataObject(object);
		return data == null ? "" : data.optString("token", "");
	}

	/**
	 * data 可以是对象、JSON 文本或 3DES 加密的 JSON 文本
	 */
	private static org.json.JSONObject getDataObject(org.json.JSONObject object) {
		Object data = object.opt(DATA);
		if (data instanceof org.json.JSONObject) {
			return (org.json.JSONObject) data;
		}
		if (!(data instanceof String) || StringUtils.isNull((String) data)) {
			return null;
		}
		String text = ((String) data).trim();
		try {
			if (!text.startsWith("{")) {
				text = DESUtil.des3decrypt(text, Config.RANDOM_KEY);
			}
			return new org.json.JSONObject(text);
		} catch (Exception e) {
			LogDebugger.info("JsonUtils", "getDataObject " + e);
			return null;
		}
	}

	private static JSONObject parseObject(String json) {
		if (StringUtils.isNull(json)) {
			return null;
		}
		try {
			Object obj = JSON.parse(json);
			return obj instanceof JSONObject ? (JSONObject) obj : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String toText(Object value) {
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof JSON) {
			return ((JSON) value).toJSONString();
		}
		return String.valueOf(value);
	}
}
