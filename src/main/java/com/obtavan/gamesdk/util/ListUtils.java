package com.obtavan.gamesdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	/**
	 * 把列表 (fastjson 解析出的 JSONObject 等) 转成 cls 类型的新列表; 有 parseData() 的类型同样调用它
	 * (与单条解析时一样). src 为 null 时返回空列表
	 */
	public static <T> ArrayList<T> getCopyList(List src, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		if (src == null) {
			return list;
		}
		Method parseData = null;
		try {
			parseData = cls.getMethod("parseData");
		} catch (NoSuchMethodException e) {
		}
		for (Object o : src) {
			if (o == null) {
				continue;
			}
			T item;
			if (cls.isInstance(o)) {
				item = cls.cast(o);
			} else if (o instanceof JSONObject) {
				item = ((JSONObject) o).toJavaObject(cls);
			} else {
				item = JSON.parseObject(JSON.toJSONString(o), cls);
			}
			if (parseData != null && item != null) {
				try {
					Object parsed = parseData.invoke(item);
					if (cls.isInstance(parsed)) {
						item = cls.cast(parsed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			list.add(item);
		}
		return list;
	}
}
