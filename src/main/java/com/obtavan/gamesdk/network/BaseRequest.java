package com.obtavan.gamesdk.network;

import com.obtavan.gamesdk.model.HeadInfoModel;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 解析返回内容: code / msg 存入 HeadInfoModel (getInstance().getHead()), data 转成对象或列表
 */
public class BaseRequest {

	private static BaseRequest mInstance = new BaseRequest();

	private HeadInfoModel head = new HeadInfoModel();// 最近一次解析的头信息

	public String saveString = "";

	public static BaseRequest getInstance() {
		return mInstance;
	}

	public HeadInfoModel getHead() {
		return head;
	}

	/**
	 * 列表返回: 成功解析时返回 data 列表 (没有 data 时为空列表), 不是有效返回时为 null
	 */
	public static Object parsePullToRefreshListReturn(String response, Class cls, Object obj,
			QTRequestHandler handler) {
		Map<String, String> data = parseHead(response);
		if (data == null) {
			return null;
		}
		ArrayList list = JsonUtils.bindDataList(data.get("data"), cls);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * 对象返回: 成功解析时返回 data 对象 (没有 data 时为空对象), 不是有效返回时为 null
	 */
	public static Object parseBaseObject(String response, Class cls, Object obj,
			QTRequestHandler handler) {
		Map<String, String> data = parseHead(response);
		if (data == null) {
			return null;
		}
		Object model = JsonUtils.bindData(data.get("data"), cls);
		if (model == null) {
			try {
				model = cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * 解析头信息, 返回整个结果的 Map; 不是 JSON 时为 null
	 */
	private static Map<String, String> parseHead(String response) {
		Map<String, String> data = QTRequestExecutor.parse(response);
		if (data == null) {
			return null;
		}
		HeadInfoModel headInfo = new HeadInfoModel();
		headInfo.setCode(StringUtils.str2Int(data.get("code"), -1));
		headInfo.setMessage(data.get("msg"));
		getInstance().head = headInfo;
		return data;
	}
}
