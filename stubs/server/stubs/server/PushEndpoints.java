package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in game server, push area (/v1/push/*): hands out the MQTT broker (a local mosquitto on
 * the port of system property push.port, default 1883) and keeps what devices report: the topics
 * of each heartbeat (store "pushTopics", by device) and the feedback of opened pushes ("pushFeedback").
 */
class PushEndpoints {

	static void register(final GameServer g) {
		g.on("/v1/push/init", (p, s) -> {
			JSONObject d = GameServer.obj("server_ip", "push.gameportal.example");
			d.put("server_port", System.getProperty("push.port", "1883"));
			d.put("beat_time", 60);
			return d;
		});
		g.on("/v1/push/heartbeat", (p, s) -> {
			String data = p.get("data");
			JSONArray topics = data == null || data.isEmpty() ? new JSONArray() : JSON.parseArray(data);
			String device = p.get("device") == null ? s.device : p.get("device");
			if (!g.store.containsKey("pushTopics")) {
				g.store.put("pushTopics", new JSONObject(true));
			}
			g.store.getJSONObject("pushTopics").put(device, topics);
			return "";
		});
		g.on("/v1/push/feedback", (p, s) -> {
			JSONObject f = GameServer.obj("tid", p.get("tid"));
			f.put("type", p.get("type"));
			f.put("device", s.device);
			if (!g.store.containsKey("pushFeedback")) {
				g.store.put("pushFeedback", new JSONArray());
			}
			g.store.getJSONArray("pushFeedback").add(f);
			return "";
		});
	}
}
