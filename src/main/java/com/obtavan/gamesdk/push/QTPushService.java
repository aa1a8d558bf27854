/*
 * Keeps an MQTT connection to a push server alive as a started and bound Android service. onStart
 * either begins a fresh connect when isStop is set or dispatches the code left in alarmMsg. The
 * other steps run as messages on a main-looper Handler, which only disconnects the client while
 * isStop is true. doConnect fetches the server address and beat interval over HTTP, then
 * doConnectService connects on a background thread and subscribes to the saved topics plus the
 * client id. Some failures loop through doReStart, which schedules a PUSH_QUICK_RESTART broadcast
 * back to the receiver.
 */
package com.obtavan.gamesdk.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.model.PushMsgModel;
import com.obtavan.gamesdk.model.ResponseModel;
import com.obtavan.gamesdk.network.NetConstant;
import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.network.QTRequestExecutor;
import com.obtavan.gamesdk.network.QTRequestHandler;
import com.obtavan.gamesdk.network.RequestConstant;
import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.Arrays;
import java.util.Random;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.json.JSONObject;

/**
 * Mqtt消息推送服务
 */
public class QTPushService extends Service {
	private static final String TAG = "QTPushService";

	public static String SERVICE_URL = "";
	public static String SERVICE_PORT = "";
	/**
	 * Heartbeat interval in ms, one hour until doConnect stores the server's beat_time. For
	 * example, beat_time 300 gives 300000 ms, and a missing value gives 60000.
	 */
	public static long CHECK_BEAT_TIME = 1000 * 60 * 60;
	/**
	 * Compared with CHECK_BEAT_TIME in doConnectService so a reconnect does not start a second
	 * overlapping beat chain.
	 */
	private long lastBeatTime = 0;// 上次心跳 (下一次已排好)

	public static String clientId = "";

	/**
	 * Static, so it is shared with the static start helpers. It stays true until onStart begins a
	 * connect, and is set back by onDestroy and actionQuickReStart.
	 */
	public static boolean isStop = true;
	/**
	 * Set by actionReceiverStart before startService so that onStart in an already running service
	 * can dispatch it.
	 */
	public static int alarmMsg;
	MqttClient mqttClient;

	QTPushCallback mGSPushCallback;

	public static final int MSG_START_CONNECT = 990;
	public static final int MSG_RESTART_CONNECT = 991;
	public static final int MSG_STOP_CONNECT = 992;
	public static final int MSG_UPDATE_TOPIC = 993;

	public static final int MSG_UPDATE_LOG = 888;
	public static final int MSG_PRINT_STATE = 2222;

	
	public static final int MSG_SEND_CHAT_MSG = 995;
	public static final int MSG_BIND_TOPIC = 996;
	public static final int MSG_CONNECT_SERVICE = 997;
	public static final int MSG_CHECK_BEAT = 998;

	/**
	 * Topics last subscribed from the saved config, without the client id topic. It is null during
	 * a connect attempt and after a failed one.
	 */
	public static String[] allTopics;

	protected final void sendMessage(final int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(final int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected final void removeMessages(final int what) {
		mHandler.removeMessages(what);
	}

	/**
	 * Runs on the main thread. While isStop is true, any message, log updates included, only
	 * disconnects the client.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {

			if (isStop) {
				clear();
			} else {
				switch (msg.what) {
				case QTPushService.MSG_START_CONNECT:
					doConnect();
					break;
				case QTPushService.MSG_RESTART_CONNECT:
					doReStart();
					break;
				case QTPushService.MSG_CONNECT_SERVICE:
					doConnectService();
					break;

				case MSG_UPDATE_LOG:
					if (msg.obj != null) {
						LogDebugger.info(TAG, (String) msg.obj);
					}
					break;

				case MSG_PRINT_STATE:

					showAlltopics();
					break;

				case QTPushService.MSG_BIND_TOPIC: {
					if (msg.getData() != null) {
						// Setting the class loader lets the Bundle unparcel the PushMsgModel that
						// a bound client sent through the Messenger.
						msg.getData().setClassLoader(PushMsgModel.class.getClassLoader());
						PushMsgModel model = msg.getData().getParcelable("data");

						String topic = model.getExt();
						
						if (mGSPushCallback != null) {
							mGSPushCallback.setBindTopic(topic);
						}
					}
				}
					break;

				
				case QTPushService.MSG_CHECK_BEAT: {
					sendCheckBeat();
				}
					break;

				case QTPushService.MSG_UPDATE_TOPIC:
					updateTopic();
					break;

				case QTPushService.MSG_SEND_CHAT_MSG: {
					if (msg.getData() != null) {
						msg.getData().setClassLoader(PushMsgModel.class.getClassLoader());
						PushMsgModel model = msg.getData().getParcelable("data");
						sendChatMsg(model);
					}
				}
					break;
				default:
					break;
				}
			}
		}
	};

	final void sendChatMsg(PushMsgModel model) {
		if (model == null) {
			return;
		}

		// When disconnected, a connect is started and this message is dropped, not queued.
		if (mqttClient == null || !mqttClient.isConnected()) {
			doConnect();
			updateLog("sendChatMsg not connected, message not sent");
			return;
		}

		try {
			String toUserId = model.getToid();

			String fTopic = QTPushConfig.getUserTopic(model.getPname(), toUserId);

			if (StringUtils.isNull(fTopic)) {
				LogDebugger.info(TAG, "sendChatMsg fTopic == null");
				return;
			}

			String data = QTPushConfig.getSendChatMsg(model);

			LogDebugger.info(TAG, "sendChatMsg fTopic " + fTopic);

			final MqttTopic localTopic = mqttClient.getTopic(fTopic);

			// The message is published once to the recipient's user topic, built from the package
			// name and target id.
			localTopic.publish(new MqttMessage(data.getBytes()));
		} catch (Exception e) {
			updateLog("sendChatMsg error " + e);
			
		}
	}

	/**
	 * 发送心跳
	 */
	final void sendCheckBeat() {
		updateLog("sendCheckBeat  " + (mqttClient != null && mqttClient.isConnected()) + " time = " + (System.currentTimeMillis() / 1000));
		
		
		// Only a connected client beats, so while disconnected nothing is posted or rescheduled
		// until doConnectService starts a new chain.
		if (mqttClient != null && mqttClient.isConnected()) {
			String deviceid = Config.getDeviceId(getBaseContext());
			
			String dTopicsStr = "";

			dTopicsStr = FileUtil.readFile(Config.FILE_PUSH_TOPICS.getAbsolutePath());
			
			// The body is the raw topics file text followed by the device id, as
			// "data=...&device=...".
			String data = "data=" + dTopicsStr + "&device=" + deviceid;

			updateLog("sendCheckBeat  deviceid " + deviceid);
			
	
			if (!StringUtils.isNull(data)) {

				QTRequestExecutor.doAsync(new QTPostRequest(RequestConstant.getPushBeatUrl(), data));
			}

			updateLog("sendCheckBeat  CHECK_BEAT_TIME " + CHECK_BEAT_TIME);
			
			Intent i = new Intent("com.obtavan.gamesdk.push.intent.action.CHECK_BEAT");

			i.putExtra("PUSH_TARGET_PACKAGE", "" + getPackageName());
			i.putExtra("PUSH_ALARM_MSG", MSG_CHECK_BEAT);
			
			// The delayed CHECK_BEAT reaches QTPushReceiver, which starts this service with
			// MSG_CHECK_BEAT, so onStart calls sendCheckBeat again after CHECK_BEAT_TIME.
			BroadcastUtil.sendBroadcastDelayed(getBaseContext(), i, CHECK_BEAT_TIME);
			lastBeatTime = System.currentTimeMillis();
		}
	}

	public void doConnect() {

		if (StringUtils.isNull(clientId)) {
			clientId = QTPushConfig.getPushClientId(getBaseContext());
		}

		if (StringUtils.isNull(clientId)) {
			updateLog("doConnect error by (clientId ==null)");

			return;
		}

		Config.getDeviceId(getBaseContext());

		// The init response supplies server_ip, server_port and beat_time. Only a status equal to
		// NetConstant.SUCCESS with a data object posts MSG_CONNECT_SERVICE.
		QTRequestExecutor.doAsync(new QTRequestHandler(RequestConstant.getPushInitUrl(), "") {
			@Override
			public void fail(ResponseModel responseModel) {
				super.notifyStop();
			}
			
			@Override
			public void success(ResponseModel response, String responseStr) {
				super.notifyStop();
				
				boolean is_valid = false;
				
				try{
					JSONObject jsonObject = new JSONObject(responseStr);

					if (NetConstant.SUCCESS.equals(jsonObject.optString("status"))) {
						JSONObject json = jsonObject.optJSONObject("data");

						if (json != null) {
							QTPushService.SERVICE_URL = json.optString("server_ip");
							QTPushService.SERVICE_PORT = json.optString("server_port");
							QTPushService.CHECK_BEAT_TIME = json.optInt("beat_time",60) * 1000;
							
							is_valid = true;
						}
					}
					
					
				}catch (Exception e) {
					updateLog("doConnect parse error " + e);
					// A response that cannot be parsed schedules a retry through doReStart, while
					// a failed request only stops the handler.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_RESTART_CONNECT));
				}
				
				
				if(is_valid){
					//连接推送服务
					Message msg = mHandler.obtainMessage(QTPushService.MSG_CONNECT_SERVICE);
					mHandler.sendMessage(msg);
				}
				
			}
		});
	}

	public void doConnectService() {
		LogDebugger.info(TAG, " Service doConnectService " + isStop + " package" + getPackageName());

		final String urlStr = "tcp://" + SERVICE_URL + ":" + SERVICE_PORT;

		if (mGSPushCallback == null) {
			mGSPushCallback = new QTPushCallback(QTPushService.this);
		}

		if (StringUtils.isNull(clientId)) {
			clientId = QTPushConfig.getPushClientId(getBaseContext());
		}

		if (StringUtils.isNull(clientId)) {
			updateLog("doConnectService error by (clientId ==null)");

			return;
		}

		
		// Connecting blocks, so it runs on the executor, and isStop is checked again there because
		// the service may have stopped in between.
		QTRequestExecutor.doAsync(new Runnable() {
			
			@Override
			public void run() {
				if (isStop) {
					updateLog("doConnect  error by (isStop = true)");
					return;
				}

				try {
					MqttConnectOptions options = new MqttConnectOptions();
					// 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，
					// 这里设置为true表示每次连接到服务器都以新的身份连接
					options.setCleanSession(true);
					options.setKeepAliveInterval(30);

					// Disconnects any previous client before a new one replaces it.
					clear();

					mqttClient = new MqttClient(urlStr, clientId, null);

					String[] allTopic = null;

					int[] Qos = null;

					// 设置回调
					mqttClient.setCallback(mGSPushCallback);

					QTPushService.allTopics = null;

					mqttClient.connect(options);

					String[] fTopicsArray = QTPushConfig.getPushTopics(getBaseContext());

					if (fTopicsArray != null && fTopicsArray.length > 0) {
						allTopic = new String[1 + fTopicsArray.length];

						int i = 0;

						for (int id = 0; id < fTopicsArray.length; id++) {
							updateLog("mqttClient.subscribe " + fTopicsArray[id]);

							if (!StringUtils.isNull(fTopicsArray[id])) {
								allTopic[i] = fTopicsArray[id];
								i++;
							}

						}
						// Keeps the i accepted topics plus one spare slot. Saved topics {a, x, b},
						// where isNull rejects x, give length 4 and i = 2, then a length-3 array
						// that ends as {a, b, clientId}.
						allTopic = Arrays.copyOf(allTopic, i + 1);
					} else {
						allTopic = new String[1];
					}

					// The client id is always subscribed as its own topic, in the last slot.
					allTopic[allTopic.length - 1] = clientId;

					Qos = new int[allTopic.length];

					for (int i = 0; i < Qos.length; i++) {
						Qos[i] = 1;
					}

					mqttClient.subscribe(allTopic, Qos);

					// Stores the saved list, so updateTopic later unsubscribes these topics but
					// leaves the client id topic subscribed.
					QTPushService.allTopics = fTopicsArray;

					// 连接成功, 没有排好的心跳时开始心跳
					if (System.currentTimeMillis() - lastBeatTime > CHECK_BEAT_TIME) {
						// Skipped when a beat was sent within the last CHECK_BEAT_TIME, since that
						// beat already scheduled the next one.
						sendMessage(MSG_CHECK_BEAT);
					}
				} catch (MqttSecurityException e) {

				} catch (MqttException e) {

					mqttClient = null;

					QTPushService.allTopics = null;

					// A connection error drops the client and topics and retries after 45000 ms
					// through MSG_RESTART_CONNECT.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RESTART_CONNECT), 1000 * 45);
				}
			}
		});
	}

	public void doReStart() {

		// The delay is 30000 plus 0..59999 ms, so 30 to 90 seconds. When QTNetChangeReceiver
		// reports no connection, it waits 3600000 ms, one hour.
		int reStartTime = 30000 + new Random(System.currentTimeMillis()).nextInt(60000);

		if (!QTNetChangeReceiver.isConnected) {
			reStartTime = (60 * 60 * 1000);
		}

		updateLog("RestartTime " + reStartTime);

		Intent i = new Intent("com.obtavan.gamesdk.push.intent.action.PUSH_QUICK_RESTART");

		i.putExtra("PUSH_TARGET_PACKAGE", getBaseContext().getPackageName());

		BroadcastUtil.sendBroadcastDelayed(getBaseContext(), i, reStartTime);
	}

	public void updateLog(String str) {
		sendMessage(MSG_UPDATE_LOG, str);
	}

	public void updateTopic() {
		// Without a live client or a topic list, a full reconnect subscribes everything instead.
		if (mqttClient == null || !mqttClient.isConnected() || QTPushService.allTopics == null || QTPushService.allTopics.length <= 0) {
			doConnect();
			return;
		}

		try {
			if (QTPushService.allTopics != null) {
				// Unsubscribes the old list first so that topics removed from the config stop
				// arriving, then each non-empty new topic is subscribed at QoS 1.
				mqttClient.unsubscribe(QTPushService.allTopics);
			}

			String[] topics = QTPushConfig.getPushTopics(getBaseContext());

			if (topics != null && topics.length > 0) {

				for (int i = 0; i < topics.length; i++) {
					if (!StringUtils.isNull(topics[i])) {
						updateLog("mqttClient.subscribe " + topics[i]);

						mqttClient.subscribe(topics[i], 1);
					}

				}
			}

			QTPushService.allTopics = topics;
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	public void showAlltopics() {
		if (getBaseContext() != null) {
			String pgName = getBaseContext().getPackageName();

			if (mqttClient == null || !mqttClient.isConnected() || QTPushService.allTopics == null || QTPushService.allTopics.length <= 0) {
				System.out.println(pgName + "showAlltopics " + " null or disconnected");
				return;
			}

			String[] curAllTopics = QTPushConfig.getPushTopics(getBaseContext());

			if (curAllTopics != null && curAllTopics.length > 0) {

				for (int i = 0; i < curAllTopics.length; i++) {
					if (!StringUtils.isNull(curAllTopics[i])) {
						System.out.println(pgName + " show save t " + i + " " + curAllTopics[i]);
					}

				}
			}

			for (int i = 0; i < QTPushService.allTopics.length; i++) {
				if (!StringUtils.isNull(QTPushService.allTopics[i])) {
					System.out.println(pgName + " show online t " + i + " " + QTPushService.allTopics[i]);
				}

			}

		}
	}

	protected static void actionReceiverStart(Context context, int msg) {
		LogDebugger.info(TAG, " Service actionReceiverStart " + msg + " package " + context.getPackageName());
		alarmMsg = msg;
		actionStart(context);
	}

	protected static void actionQuickReStart(Context context) {
		LogDebugger.info(TAG, " Service actionQuickReStart " + isStop + " package " + context.getPackageName());
		// Setting isStop first makes onStart take the reconnect branch. Meanwhile, handler
		// messages that arrive disconnect the old client. Nothing happens when the service is
		// already marked stopped.
		if (!isStop) {
			isStop = true;
			actionStart(context);
		}
	}

	protected static void actionStart(Context context) {
		LogDebugger.info(TAG, " Service actionStart " + isStop + " package " + context.getPackageName());
		Intent i = new Intent(context, QTPushService.class);
		context.startService(i);
	}

	protected static void actionStop(Context context) {
		LogDebugger.info(TAG, " Service actionStop " + isStop + " package " + context.getPackageName());
		Intent i = new Intent(context, QTPushService.class);
		context.stopService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Bound clients get a Messenger to mHandler, so their messages go through the same isStop
		// check and switch.
		return mMessenger.getBinder();
	}

	final Messenger mMessenger = new Messenger(mHandler);

	@Override
	public void onDestroy() {
		LogDebugger.info(TAG, " Service onDestroy " + isStop + isStop + " package" + getPackageName());

		isStop = true;

		clear();
	}

	public void clear() {
		LogDebugger.info(TAG, " Service clear " + isStop + isStop + " package" + getPackageName());
		try {
			if (mqttClient != null) {
				// A zero quiesce timeout disconnects without waiting for in-flight work. The
				// finally block nulls the field even if disconnect throws.
				mqttClient.disconnect(0);
			}
		} catch (MqttException e) {
			e.printStackTrace();
		} finally {
			mqttClient = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		LogDebugger.info(TAG, " Service do start " + isStop + " package" + getPackageName());

		// isStop true means no connection is running, so a connect starts. Otherwise only alarmMsg
		// is dispatched, and it keeps its last value between starts.
		if (isStop) {
			isStop = false;
			doConnect();
		} else {
			sendMessage(alarmMsg);
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogDebugger.info(TAG, " Service onUnbind " + getPackageName());
		if (mGSPushCallback != null) {
			mGSPushCallback.setBindTopic("");
		}

		// Returning true makes Android call onRebind for later binds. Each unbind clears the bind
		// topic first.
		return true;
	}
}
