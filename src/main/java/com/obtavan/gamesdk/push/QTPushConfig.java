package com.obtavan.gamesdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.model.PushMsgModel;
import com.obtavan.gamesdk.model.PushTopicModel;
import com.obtavan.gamesdk.push.callback.QTPushIdUpdateCB;
import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.IMEIUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PUSH 配置及参数
 *
 */
public class QTPushConfig {
	final static String TAG = "QTPushConfig";

	/**
	 * 停止
	 */
	public static final int PUSH_SERVICE_STOP = 0;
	/**
	 * 已运行
	 */
	public static final int PUSH_SERVICE_START = 1;
	/**
	 * 已运行并且是本包提供的服务
	 */
	public static final int PUSH_SERVICE_MINE = 2;

	/**
	 * PUSH 服务 绑定接口
	 */
	public static final String PUSH_BIND_ACTION = "com.obtavan.gamesdk.push.bind.bindService";

	/**
	 * 消息内容 extra
	 */
	public static final String PUSH_EXTRA_MESSAGE = "PUSH_EXTRA_MESSAGE";
	/**
	 * 目标包名
	 */
	public static final String PUSH_TARGET_PACKAGE = "PUSH_TARGET_PACKAGE";



	public static final String PUSH_MSG_CONTENT = "qt_push_msg_content";
	/**
	 * topic
	 */
	public static final String PUSH_MSG_TOPIC = "qt_push_msg_topic";

	/**
	 * 取消通知栏消息
	 */
	public static final String PUSH_MSG_NOTIFY_CANCEL = "qt_push_msg_notify_cancel";

	/**
	 * 推送过来的消息广播
	 */
	public static final String PUSH_RECEIVE_MSG = "com.obtavan.gamesdk.push.intent.action.PUSH_RECEIVE_MSG";

	/**
	 * 开机广播
	 */
	final static String POWERN_ON_ACTION = "android.intent.action.BOOT_COMPLETED";

	/**
	 * QTPushService 准备绑定 Action
	 */
	public final static String PUSH_ACTION_PREPARE = "com.obtavan.gamesdk.push.intent.action.PUSH_PREPARE";
	/**
	 * QTPushService 开始长连接
	 */
	final static String PUSH_ACTION_START = "com.obtavan.gamesdk.push.intent.action.PUSH_START";
	/**
	 * QTPushService 显示PUSH通知
	 */
	final static String PUSH_ACTION_SHOW_NOTIFICATION = "com.obtavan.gamesdk.push.intent.action.PUSH_SHOW_NOTIFICATION";
	/**
	 * QTPushService 清除消息
	 */
	final static String PUSH_ACTION_CLEAR = "com.obtavan.gamesdk.push.intent.action.PUSH_CLEAR";
	/**
	 * QTPushService 执行PUSH命令
	 */
	final static String PUSH_ACTION_DO_COMMAND = "com.obtavan.gamesdk.push.intent.action.PUSH_DO_COMMAND";
	/**
	 * QTPushService 快速重启
	 */
	public final static String PUSH_ACTION_QUICK_RESTART = "com.obtavan.gamesdk.push.intent.action.PUSH_QUICK_RESTART";
	final static String PUSH_ACTION_CHECK_BEAT = "com.obtavan.gamesdk.push.intent.action.CHECK_BEAT";

	final static String PUSH_ACTION_ALARM = "com.obtavan.gamesdk.push.intent.action.PUSH_ALARM";
	final static String PUSH_EXTRA_NAME_ALARM_MSG = "PUSH_ALARM_MSG";

	public final static String TOPIC_GLOBAL = "global/obtavan";
	public final static String TOPIC_GAME_START = "game/";
	public final static String TOPIC_USER_START = "user/";
	final static String PUSH_ACTION_UPDATE_TOPIC = "com.obtavan.gamesdk.push.intent.action.PUSH_ACTION_UPDATE_TOPIC";

	/**
	 * 打印topic
	 */
	public final static String PUSH_ACTION_PRINT_TOPIC = "com.obtavan.gamesdk.push.intent.action.PUSH_ACTION_PRINT_TOPIC";

	/**
	 * 检查Push Service是否在运行。
	 *
	 * @param context
	 * @return 0停止 1已运行 2已运行并且是本包提供的服务
	 */
	public static int checkServiceState(Context context, String serviceName, String packageName) {
		if(context == null || serviceName == null || packageName == null){
			return PUSH_SERVICE_STOP;
		}
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
		LogDebugger.info("isServiceRunning", "services size " + runningService.size() + " " + QTPushService.class.getName());
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(serviceName)) {
				if (runningService.get(i).service.getPackageName().equals(packageName)) {
					return PUSH_SERVICE_MINE;
				}

				return PUSH_SERVICE_START;
			}
		}
		return PUSH_SERVICE_STOP;
	}

	/**
	 * 获取本地保存的Push ID
	 * @param ctx
	 * @return
	 */
	public static String getPushClientId(Context ctx) {
		LogDebugger.print("GSPush.getPushClientId() ");
		if (ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String result = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
		LogDebugger.println(result);
		return result;

	}


	/**
	 * 获取Push Topic
	 * @param context
	 * @return
	 */
	public static String[] getPushTopics(Context context) {
		if (context == null) {
			return null;
		}
		String[] arrString = null;
		String result = FileUtil.readFile(Config.FILE_PUSH_TOPICS.getAbsolutePath());
		LogDebugger.info(TAG, "getPushTopics " + result);
		ArrayList<PushTopicModel> ms = (ArrayList<PushTopicModel>) JsonUtils.bindDataList(result, PushTopicModel.class);
		if (ms == null) {
			ms = new ArrayList<PushTopicModel>(1);
		}
		if (ms != null && ms.size() > 0) {
			arrString = new String[ms.size()];
			for (int i = 0; i < arrString.length; i++) {
				arrString[i] = ms.get(i).getT();
			}

		}

		return arrString;
	}

	/**
	 * 获取Game Topic
	 * @param context
	 * @return
	 */
	public static String getGameTopic(Context context) {
		if (context == null) {
			return "";
		}
		return TOPIC_GAME_START + Config.getAPPID(context);
	}

	/**
	 * 获取User Topic
	 * @param context
	 * @param userID
	 * @return
	 */
	public static String getUserTopic(Context context, String userID) {
		if (context == null) {
			return "";
		}
		return TOPIC_USER_START + Config.getAPPID(context) + "/" + userID;
	}

	/**
	 * 获取User Topic
	 * @param appId
	 * @param userID
	 * @return
	 */
	public static String getUserTopic(String appId, String userID) {
		if (appId == null || userID == null) {
			return "";
		}
		return TOPIC_USER_START + appId + "/" + userID;
	}

	/**
	 * 向 push topic 的缓存中添加topic
	 * @param context
	 * @param t
	 * @param packageName 目标包名
	 * @return
	 */
	public static boolean addPushTopic(Context context, String t, String packageName) {
		boolean ret = true;
		if (context == null || StringUtils.isNull(t)) {
			return false;
		}
		if (StringUtils.isNull(packageName)) {
			packageName = "";
		}
		String result = FileUtil.readFile(Config.FILE_PUSH_TOPICS.getAbsolutePath());
		LogDebugger.info(TAG, "addPushTopic " + result);
		ArrayList<PushTopicModel> ms = (ArrayList<PushTopicModel>) JsonUtils.bindDataList(result, PushTopicModel.class);

		if (ms == null) {
			ms = new ArrayList<PushTopicModel>(1);
		}

		boolean needAdd = true;
		boolean needUpdate = false;
		if (ms != null && ms.size() > 0) {
			int size = ms.size();
			for (int i = 0; i < size && needAdd && !needUpdate; i++) {
				String tmpT = ms.get(i).getT();
				String tmpP = ms.get(i).getP();

				if (packageName.equals(tmpP) && t.equals(tmpT)) {

					needAdd = false;
					needUpdate = false;
				} else if (!StringUtils.isNull(packageName) && packageName.equals(tmpP) && t.startsWith(TOPIC_USER_START) && tmpT.startsWith(TOPIC_USER_START)) {
					ms.get(i).setT(t);
					needAdd = false;
					needUpdate = true;
				}
			}
		}

		LogDebugger.info(TAG, "addPushTopic needAdd " + needAdd + " needUpdate " + needUpdate);
		if (needAdd) {
			PushTopicModel m = new PushTopicModel();
			m.setT(t);
			m.setP(packageName);
			ms.add(m);
			needUpdate = true;
		}

		if (needUpdate) {
			String topicsJson = getPushTopics2Json(ms);
			LogDebugger.info(TAG, "addPushTopic needUpdate " + topicsJson);
			ret = FileUtil.writerFile(Config.FILE_PUSH_TOPICS.getAbsolutePath(), topicsJson);
		}
		return ret;
	}

	/**
	 * 对 push topic 的缓存进行删除
	 * @param context
	 * @param t
	 * @param packageName 目标包名
	 * @return
	 */
	public static boolean deletePushTopic(Context context, String t, String packageName) {
		boolean ret = true;
		if (context == null || StringUtils.isNull(t)) {
			return false;
		}
		LogDebugger.info(TAG, "deletePushTopic t " + t + " p " + packageName);
		String result = FileUtil.readFile(Config.FILE_PUSH_TOPICS.getAbsolutePath());
		LogDebugger.info(TAG, "deletePushTopic" + result);
		ArrayList<PushTopicModel> ms = (ArrayList<PushTopicModel>) JsonUtils.bindDataList(result, PushTopicModel.class);

		if (ms == null) {
			ms = new ArrayList<PushTopicModel>(1);
		}

		boolean needDelete = false;
		int pos = -1;
		if (ms != null && ms.size() > 0) {
			int size = ms.size();
			for (int i = 0; i < size && !needDelete; i++) {
				String tmpT = ms.get(i).getT();
				String tmpP = ms.get(i).getP();
				if (tmpT.equals(t) && tmpP.equals(packageName)) {
					needDelete = true;
					pos = i;
				}
			}
		}

		if (needDelete) {
			ms.remove(pos);
			String topicsJson = getPushTopics2Json(ms);
			LogDebugger.info(TAG, "deletePushTopic " + pos + topicsJson);
			ret = FileUtil.writerFile(Config.FILE_PUSH_TOPICS.getAbsolutePath(), topicsJson);
		}
		return ret;
	}

	/**
	 * 修正Topic缓存List.(遍历记录的所有包名,然后处理已被卸载的应用的Topic)
	 * @param c
	 * @return
	 */
	public static boolean fixTopic(Context c) {
		boolean ret = true;
		if (c == null) {
			return false;
		}

		String result = FileUtil.readFile(Config.FILE_PUSH_TOPICS.getAbsolutePath());
		ArrayList<PushTopicModel> ms = (ArrayList<PushTopicModel>) JsonUtils.bindDataList(result, PushTopicModel.class);

		if (ms != null && ms.size() > 0) {
			int size = ms.size();
			// 记录是否发生删除的情况
			int countDelete = 0;
			for (int i = 0; i < size; i++) {
				String tmpT = ms.get(i).getT();
				String tmpP = ms.get(i).getP();

				boolean isDelete = false;

				if (!StringUtils.isNull(tmpP) && !c.getPackageName().equals(tmpP)) {
					try {
						c.getPackageManager().getPackageInfo(tmpP, PackageManager.GET_ACTIVITIES);
					} catch (Exception e) {
						isDelete = true;
					}
				}

				if (isDelete) {
					ms.get(i).setNeedDel(true);
				}
			}

			// 删除需要删除的
			for (int i = size - 1; i >= 0; i--) {
				PushTopicModel m = ms.get(i);
				if (m.isNeedDel()) {
					ms.remove(m);
					countDelete++;
				}
			}

			if (countDelete > 0) {
				String topicsJson = getPushTopics2Json(ms);
				LogDebugger.info(TAG, "fixTopic " + topicsJson);
				ret = FileUtil.writerFile(Config.FILE_PUSH_TOPICS.getAbsolutePath(), topicsJson);
			}

		}
		return ret;
	}

	/**
	 * 延迟发送topic更新广播
	 * 
	 * @param c
	 */
	public static void BroadcastPushUpdateTopic(final Context c) {
		Intent it = new Intent(PUSH_ACTION_UPDATE_TOPIC);
		BroadcastUtil.sendBroadcastDelayed(c, it, 2000);
	}

	/**
	 * topic列表转为json
	 * @param topics
	 * @return
	 */
	public static String getPushTopics2Json(ArrayList<PushTopicModel> topics) {
		if (topics != null && topics.size() > 0) {
			JSONArray array = new JSONArray();
			for (int i = 0, size = topics.size(); i < size; i++) {
				JSONObject o = null;
				try {
					o = new JSONObject();

					o.put("p", topics.get(i).getP());
					o.put("t", topics.get(i).getT());
					array.put(o);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return array.toString();
		}

		return "";
	}
	
	/**
	 * 发送广播启动Push的service
	 */
	public static void startPushService(Context context) {
		if(context!=null){
			Intent it = new Intent(PUSH_ACTION_PREPARE);
			it.putExtra(QTPushConfig.PUSH_TARGET_PACKAGE, "" + context.getPackageName());
			BroadcastUtil.sendBroadcast(context, it);
		}
		else{
			LogDebugger.info("startPushService", "error ctx == null");
		}
	}
	
	/**
	 * Push初始化
	 * @param ctx 
	 * @param cb 回调
	 */
	public static void init(Context ctx, QTPushIdUpdateCB cb){
		initPushId(ctx,true, cb);
		startPushService(ctx);
		addPushTopic(ctx, QTPushConfig.TOPIC_GLOBAL, "");
		addPushTopic(ctx, QTPushConfig.getGameTopic(ctx), ctx.getPackageName());
		BroadcastPushUpdateTopic(ctx);
	}
	
	/**
	 * 初始化PUSH ID
	 * @param ctx 请传递application Context
	 * @param isForce 是否强制更换
	 * @param cb 回调,可空
	 * @return 如果无法获得是空串,可能返回null
	 */
	public static String initPushId(Context ctx,boolean isForce, QTPushIdUpdateCB cb){
		String push_id = "";
		if(ctx == null){
			if(cb!=null){
				cb.onError("Context == null");
			}
			return push_id;
		}
		if (isForce) {
			// 更换pushID
			push_id = IMEIUtil.creatPushClientId(ctx);
			if(FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), push_id)){
				if(cb!=null){
					cb.onHasUpdate(push_id);
				}
			}else{
				if(cb!=null){
					cb.onError("writerFile "+Config.FILE_PUSH_ID+" error!");
				}
			}

		} else {
			// 不更换push_id
			push_id = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
			if(StringUtils.isNull(push_id)){
				push_id = IMEIUtil.creatPushClientId(ctx);
				if(FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), push_id)){
					if(cb!=null){
						cb.onHasUpdate(push_id);
					}
				}else{
					if(cb!=null){
						cb.onError("writerFile "+Config.FILE_PUSH_ID+" error!");
					}
				}

			}else{
				if(cb!=null){
					cb.onNoUpdate(push_id);
				}
			}
		}

		return push_id;
	}
	
	/**
	 * 相同包名判断
	 * @param ctx
	 * @param packageName
	 * @return
	 */
	public static boolean isSamePackageName(Context ctx,String packageName){
		return (ctx!=null && packageName != null)&&packageName.equals(ctx.getPackageName());
	}
	
	/**
	 * 传出聊天的push
	 * @param msg
	 * @return
	 */
	public static String getSendChatMsg(PushMsgModel msg){
		if(msg == null){
			return null;
		}
		return "{\"t\":\"4\",\"g\":\"" + escapeJson(msg.getPname()) + "\",\"u\":\"\",\"m\":{\"t\":\""+escapeJson(msg.getFname())+"\",\"c\":\""+escapeJson(msg.getC())+"\",\"n\":\"1\",\"toid\":\""+escapeJson(msg.getToid())+"\",\"fromid\":\""+escapeJson(msg.getFromid())+"\",\"time\":\""+escapeJson(msg.getTime())+"\"}}";
		
	}

	private static String escapeJson(Object value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
	
	
}
