package com.obtavan.gamesdk.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	/**
	 * 把列表 (fastjson 解析出的 JSONObject 等) 转成 cls 类型的新列表. src 为 null 时返回空列表
	 */
	public static <T> ArrayList<T> getCopyList(List src, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		if (src != null) {
			list.addAll(JSON.parseArray(JSON.toJSONString(src), cls));
		}
		return list;
	}
}
