package com.obtavan.gamesdk.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.obtavan.gamesdk.model.PushPayloadModel;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.PopTrumpetUtil;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;
import com.obtavan.gamesdk.util.VibrateUtil;

import java.util.List;

/**
 * GS AppSdk 推送信息广播Receiver
 *
 */
public class QTPushGameReceiver extends BroadcastReceiver {
	private final String Tag = "QTPushGameReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!(intent!=null && intent.getAction() != null)){
			return;
		}
		LogDebugger.info(Tag, "onReceive" + intent.getAction());
		if (QTPushConfig.PUSH_RECEIVE_MSG.equals(intent.getAction())) {
			String topic = intent.getStringExtra(QTPushConfig.PUSH_MSG_TOPIC);
			String content = intent.getStringExtra(QTPushConfig.PUSH_MSG_CONTENT);

			LogDebugger.info(Tag, "onReceive content " + (content == null ? "null" : content));
			if (StringUtils.isNull(topic) || StringUtils.isNull(content)) {
				LogDebugger.info(Tag, "onReceive topic || content == null");
				return;
			}

			PushPayloadModel m = (PushPayloadModel) JsonUtils.bindData(content, PushPayloadModel.class);
			if(m == null){
				return;
			}
			String c = m.getC();
			// 推送指定了渠道号时,只处理本渠道的消息
			if(!StringUtils.isNull(c)){
				String channelCode = ManifestUtil.getMarketCode(context);
				if(!c.equals(channelCode)){
					return;
				}
			}
			
			String p = m.getP();
			String packageName = context.getPackageName();
			LogDebugger.info(Tag, "p " + p + " packageName " + packageName);
			if (!packageName.equals(p)) {
				// 包名不符合
				return;
			}
			String tp = m.getTp();

			if ("0".equals(tp) || "1".equals(tp) || "2".equals(tp) || "3".equals(tp) || "4".equals(tp) || "5".equals(tp) || "6".equals(tp)|| "9".equals(tp)) {
				String numKey = "";
				String strKey = "";

				if ("0".equals(tp)) {
					// TP 0 留言
					numKey = "KEY_MSG_MSG_NUM";
					strKey = "KEY_MSG_MSG_STR";
				} else if ("1".equals(tp)) {
					// TP 1 邀请
					numKey = "KEY_MSG_INVITE_NUM";
					strKey = "KEY_MSG_INVITE_STR";
				} else if ("2".equals(tp)) {
					// TP 2 通知
					numKey = "KEY_MSG_NOTICE_NUM";
					strKey = "KEY_MSG_NOTICE_STR";
				} else if ("3".equals(tp)) {
					// TP 3 邀请请求
					numKey = "KEY_MSG_INVITE_ASK_NUM";
					strKey = "KEY_MSG_INVITE_ASK_STR";
				} else if ("4".equals(tp)) {
					// TP 4 请求
					numKey = "KEY_MSG_ASK_NUM";
					strKey = "KEY_MSG_ASK_STR";
				} else if ("5".equals(tp)) {
					// TP 5 版本更新
					numKey = "KEY_MSG_UPDATE_NUM";
					strKey = "KEY_MSG_UPDATE_STR";
				}else if ("6".equals(tp)) {
					// TP 6 申请成为好友
					numKey = "KEY_MSG_ADD_FRIENDS";
					strKey = "";
				}else if ("9".equals(tp)) {
					// TP 9 PK
					numKey = "KEY_MSG_PK_NUM";
					strKey = "";
				}

				int msgNumber = SPUtil.getSP(context, numKey, 0);
				msgNumber++;
				SPUtil.setSP(context, numKey, msgNumber);
				
				if(!StringUtils.isNull(strKey)){
					String title = m.getTit();
					String msg = StringUtils.isNull(title)? "" + m.getMsg():title+":"+m.getMsg();
					SPUtil.setSP(context, strKey, msg);
				}
				
				BroadcastUtil.sendBroadcast(context, new Intent("qt_BROADCAST_UPDATE_UI"));
				
				// 判断是否需要show 效果
				String isShowWhich = m.getPop();
				if ("1".equals(isShowWhich)) {
					// 通知栏show
					showNotification(context, m);
				} else if ("2".equals(isShowWhich)) {
					// TP 5 版本更新
					if ("5".equals(tp)) {
						// 应用在前台时弹出底部提示,否则显示通知
						
						String ver = "v"+ManifestUtil.getApkVersionName(context);
						String url = RequestConstant.getWebUpdateUrl(context, ver);
				        try {
				            String packName = context.getPackageName();
				            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				            List<ActivityManager.RunningTaskInfo> taskList;
				            taskList = am.getRunningTasks(1);
				            if (!taskList.isEmpty() && packName.equals(taskList.get(0).topActivity.getPackageName())) {
				                Drawable drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "qt_icon_msg_4"));
								ToastUtil.showBottomToast(context, m.getMsg() , drawable, url);
								return;
				            }
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
				        m.setUrl(url);
				        showNotification(context, m);
					}
				}
			}
			else if("7".equals(tp)){
				String isShowWhich = m.getPop();
				if ("1".equals(isShowWhich)) {
					// 通知栏show
					showNotification(context, m);
				}
				String url = m.getUrl();
				
				try {
		            String packName = context.getPackageName();
		            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		            List<ActivityManager.RunningTaskInfo> taskList;
		            taskList = am.getRunningTasks(1);
		            if (!taskList.isEmpty() && packName.equals(taskList.get(0).topActivity.getPackageName())) {
		                Drawable drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "qt_icon_code"));
		                ToastUtil.showBottomToast(context, m.getTit(), m.getMsg(), drawable, 3000L, url);
		                return;
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				ToastUtil.showADToast(context, m.getTit(), m.getMsg(), context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "qt_icon_ad")), url);
				
			}else if("8".equals(tp)){
				String msg = m.getMsg();
				String extra = m.getExt();
				String uname = JsonUtils.getValue(extra, "uname");
				//需要设置显示广播的内容:角色名:msg
				if(StringUtils.isNull(uname)){
					uname = "";
				}else{
					uname += ":";
				}
				msg = uname + msg;
				PopTrumpetUtil.showTrumpet(context, msg);
			}

		}

	}

	/**
	 * 显示推送提示
	 * @param context
	 * @param m
	 */
	public void showNotification(Context context, PushPayloadModel m) {
		String saveKey = m.getSaveKey();
		int nId = QTPushFileUtil.getPushMsgNId(context, saveKey);
		int count = QTPushFileUtil.getPushMsgCount(context, saveKey);
		count++;
		// 按saveKey保存通知ID和消息数
		QTPushFileUtil.setPushMsgNId(context, saveKey, nId);
		QTPushFileUtil.setPushMsgCount(context, saveKey, count);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(context.getApplicationInfo().icon, m.getTit(), System.currentTimeMillis());
		// 点击自动将这个通知移除掉
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		String title = m.getTit() ;
		String msg = m.getMsg();
		Intent intent = new Intent(QTPushConfig.PUSH_ACTION_CLEAR);
		intent.putExtra(QTPushConfig.PUSH_TARGET_PACKAGE, context.getPackageName());
		intent.putExtra(QTPushConfig.PUSH_EXTRA_MESSAGE, m);

		notification.deleteIntent = PendingIntent.getBroadcast(context, nId, intent, 0);

		Intent i2 = new Intent(QTPushConfig.PUSH_ACTION_DO_COMMAND);
		i2.putExtra(QTPushConfig.PUSH_TARGET_PACKAGE, context.getPackageName());
		i2.putExtra(QTPushConfig.PUSH_EXTRA_MESSAGE, m);
		PendingIntent pi = PendingIntent.getBroadcast(context, nId, i2, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title + " (" + count + "条)", msg, pi);

		notification.number = count;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(nId, notification);

		// 弹出消息震动
		VibrateUtil.Vibrate(context, 1000);
	}

}
