/*
 * Routes push-related broadcasts into QTPushService. Boot starts a delayed chain, boot →
 * PUSH_PREPARE → PUSH_START, which starts the service. Topic actions forward alarm codes to the
 * service, and notification actions reset counters or open content. Each scheduled intent is sent
 * later through BroadcastUtil.sendBroadcastDelayed with a random delay, carrying this app's
 * package in PUSH_TARGET_PACKAGE. The static serviceState caches the last
 * QTPushConfig.checkServiceState result that decides whether to start the service. Actions after
 * the package filter run only when the extra is accepted for this app.
 */
package com.obtavan.gamesdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obtavan.gamesdk.model.PushPayloadModel;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.Random;

public class QTPushReceiver extends BroadcastReceiver {
	
	/**
	 * Last value returned by QTPushConfig.checkServiceState, -1 before the first check. Only 0, 1
	 * and 2 are acted on below.
	 */
	private static int serviceState = -1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || intent.getAction() == null){
			LogDebugger.info("GSPushReceiver", "onReceive " + intent.getAction() + " package" + context.getPackageName());
			return;
		}
		
		// Asks the service to print its saved and online topics by sending MSG_PRINT_STATE in a
		// PUSH_ALARM broadcast, and only when the state is 2. This is handled before the package
		// filter, so no target extra is read here.
		if("com.obtavan.gamesdk.push.intent.action.PUSH_ACTION_PRINT_TOPIC".equals(intent.getAction())){
			serviceState = QTPushConfig.checkServiceState(context, QTPushService.class.getName(), context.getPackageName());
			
			if(serviceState == 2){
				Intent i = new Intent("com.obtavan.gamesdk.push.intent.action.PUSH_ALARM");
				i.putExtra("PUSH_TARGET_PACKAGE", "" + context.getPackageName());
				i.putExtra("PUSH_ALARM_MSG", QTPushService.MSG_PRINT_STATE);
				
				BroadcastUtil.sendBroadcast(context, i);
			 }
			return;
		}
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// The delay is 3000 plus 0..19999 ms, so PUSH_PREPARE fires between 3000 and 22999 ms
			// after boot.
			long delayTime = 3000 + (long) new Random(System.currentTimeMillis()).nextInt(20000) ;
			
			Intent intentPrepare = new Intent("com.obtavan.gamesdk.push.intent.action.PUSH_PREPARE");
			intentPrepare.putExtra("PUSH_TARGET_PACKAGE", "" + context.getPackageName());
			
			BroadcastUtil.sendBroadcastDelayed(context,intentPrepare,delayTime);
			return;
		}
		
		if("com.obtavan.gamesdk.push.intent.action.PUSH_ACTION_UPDATE_TOPIC".equals(intent.getAction())){
			serviceState = QTPushConfig.checkServiceState(context, QTPushService.class.getName(), context.getPackageName());
			
			if(serviceState == 2){
				// The delay is 500 to 1999 ms, and the PUSH_ALARM carries MSG_UPDATE_TOPIC so the
				// service resubscribes its topics.
				long delayTime = 500 + (long) new Random(System.currentTimeMillis()).nextInt(1500) ;
				
				Intent i = new Intent("com.obtavan.gamesdk.push.intent.action.PUSH_ALARM");
				i.putExtra("PUSH_TARGET_PACKAGE", "" + context.getPackageName());
				i.putExtra("PUSH_ALARM_MSG", QTPushService.MSG_UPDATE_TOPIC);
				
				BroadcastUtil.sendBroadcastDelayed(context,i,delayTime);
			}
			return;
		}
		
		String targetPackageName = intent.getStringExtra("PUSH_TARGET_PACKAGE");
		
		LogDebugger.println("PushReceiver " + intent.getAction() + " target_package "+ targetPackageName);

		// Everything below runs only when QTPushConfig.isSamePackageName accepts the target extra.
		// Broadcasts aimed at another package stop here.
		if (!QTPushConfig.isSamePackageName(context, targetPackageName)) {
			return;
		}

		
		if ("com.obtavan.gamesdk.push.intent.action.PUSH_PREPARE".equals(intent.getAction())) {
			
			// Second hop of the boot chain: PUSH_START is sent 1000 to 2999 ms later, again tagged
			// with this package.
			long delayTime = 1000 + (long) new Random(System.currentTimeMillis()).nextInt(2000) ;
			
			Intent intentPrepare = new Intent("com.obtavan.gamesdk.push.intent.action.PUSH_START");
			intentPrepare.putExtra("PUSH_TARGET_PACKAGE", "" + context.getPackageName());
			
			BroadcastUtil.sendBroadcastDelayed(context,intentPrepare,delayTime);
			
			LogDebugger.println("PushReceiver  delayMillis " + delayTime);
		} else if ("com.obtavan.gamesdk.push.intent.action.PUSH_START".equals(intent.getAction())) {
			serviceState = QTPushConfig.checkServiceState(context, QTPushService.class.getName(), context.getPackageName());
			
			// States 2 and 0 start the service through the bind action intent. State 1 only logs
			// that it is already started.
			if(serviceState == 2 || serviceState == 0){
				Intent i = new Intent("com.obtavan.gamesdk.push.bind.bindService");
				
				context.startService(i);
				LogDebugger.println("PushReceiver  serviceState " + serviceState);
			}else if(serviceState == 1){
				
				LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
			}
			
		} else if ("com.obtavan.gamesdk.push.intent.action.PUSH_QUICK_RESTART".equals(intent.getAction())) {
			serviceState = QTPushConfig.checkServiceState(context, QTPushService.class.getName(), context.getPackageName());
			
			// Uses the same state test as PUSH_START, but restarts through actionQuickReStart,
			// which forces a fresh connect only when isStop is false.
			if(serviceState == 2 || serviceState == 0){
				QTPushService.actionQuickReStart(context);
				LogDebugger.println("PushReceiver  serviceState " + serviceState);
			}else if(serviceState == 1){
				
				LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
			}
		}else if("com.obtavan.gamesdk.push.intent.action.CHECK_BEAT".equals(intent.getAction())){
			
			// CHECK_BEAT and PUSH_ALARM both store their alarm code in the service, and its
			// onStart then dispatches that code as a handler message, for example MSG_CHECK_BEAT
			// for the periodic heartbeat.
			int alarm_msg = intent.getIntExtra("PUSH_ALARM_MSG", 0);
			QTPushService.actionReceiverStart(context,alarm_msg);
		} else if ("com.obtavan.gamesdk.push.intent.action.PUSH_ALARM".equals(intent.getAction())) {
			int alarm_msg = intent.getIntExtra("PUSH_ALARM_MSG", 0);
			QTPushService.actionReceiverStart(context,alarm_msg);
		}else if("com.obtavan.gamesdk.push.intent.action.PUSH_CLEAR".equals(intent.getAction())){
			//去通知操作
			PushPayloadModel pushPayloadModel = (PushPayloadModel) intent.getSerializableExtra("PUSH_EXTRA_MESSAGE");
			
			if(pushPayloadModel != null){
				// Resets the stored message counter kept under the payload's save key.
				QTPushFileUtil.resetMsgCount(context, pushPayloadModel.getSaveKey());
			}
			
			
		}else if("com.obtavan.gamesdk.push.intent.action.PUSH_DO_COMMAND".equals(intent.getAction())){
			PushPayloadModel pushPayloadModel = (PushPayloadModel) intent.getSerializableExtra("PUSH_EXTRA_MESSAGE");
			
			if(pushPayloadModel != null){

				//上传反馈信息
				StringBuilder data = new StringBuilder();
				
				// Reports the tapped notification to the server asynchronously as a form body such
				// as "tid=12&type=3".
				data.append("tid=").append(pushPayloadModel.getTid());
				data.append("&type=").append(pushPayloadModel.getTp()) ;	
				
				QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getPushFeedbackUrl(), data.toString()));
				
				Intent i = null;
				
				// A non-empty url is opened with ACTION_VIEW. Otherwise the app's launcher
				// activity is started.
				if(!StringUtils.isNull(pushPayloadModel.getUrl())){
					i = new Intent("android.intent.action.VIEW", Uri.parse(pushPayloadModel.getUrl()));
					
				}else{
					//启动Activity类
					String name = "";
					
					try {
						// Any exception here, such as no launch intent for the package, leaves
						// name empty, so no intent is built.
						name = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName(); 
					} catch (Exception e1) {
					}
					
					
					if (!StringUtils.isNull(name)) {
						i = new Intent();
						i.setClassName(context.getPackageName(), name);
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
		
					}
				}
				
				
				if (i == null) {
					System.out.println("PUSH_ACTION_DO_COMMAND i == null ");
					return;
				}
				
				try {
					// NEW_TASK is required because a receiver's context is not an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			
		}
	}

	
}
