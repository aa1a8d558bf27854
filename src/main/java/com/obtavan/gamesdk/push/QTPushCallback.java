package com.obtavan.gamesdk.push;

import android.content.Intent;

import com.obtavan.gamesdk.util.BroadcastUtil;
import com.obtavan.gamesdk.util.LogDebugger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Mqtt 回调: 收到的消息以广播转给 QTPushGameReceiver, 断线后由服务重连
 */
public class QTPushCallback implements MqttCallback {
	private static final String TAG = "QTPushCallback";

	private QTPushService service;

	/**
	 * 绑定的客户端关注的topic
	 */
	private String bindTopic = "";

	public QTPushCallback(QTPushService service) {
		this.service = service;
	}

	public void setBindTopic(String topic) {
		bindTopic = topic == null ? "" : topic;
	}

	@Override
	public void connectionLost(Throwable cause) {
		service.updateLog("connectionLost " + cause);
		// 断线重连
		service.sendMessage(QTPushService.MSG_RESTART_CONNECT);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		String content = new String(message.getPayload(), "UTF-8");

		LogDebugger.info(TAG, "messageArrived " + topic + (topic.equals(bindTopic) ? " (bind)" : "") + " " + content);

		Intent i = new Intent(QTPushConfig.PUSH_RECEIVE_MSG);
		i.putExtra(QTPushConfig.PUSH_MSG_TOPIC, topic);
		i.putExtra(QTPushConfig.PUSH_MSG_CONTENT, content);

		BroadcastUtil.sendBroadcast(service.getBaseContext(), i);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
