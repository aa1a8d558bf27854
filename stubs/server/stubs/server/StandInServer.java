package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in (not the real servers): one local HTTP server on port 80 (and https on 443) that plays the
 * servers the code names by host (stubs/hosts points them at this machine). Each host is served by a Site; the game
 * server is GameServer. Started by the tests and by the start runner.
 */
public class StandInServer {

	/** A served host: answers one request with the raw response body (gzip is added here). */
	public interface Site {
		byte[] handle(HttpExchange exchange, String path, byte[] body) throws Exception;
	}

	private static final Map<String, Site> SITES = new HashMap<String, Site>();
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		GameServer game = new GameServer("stubs/server/data/game.json");
		SITES.put("www.gameportal.example", game);
		SITES.put("pic.gameportal.example", game);
		SITES.put("fafa.gameportal.example", game);
		AppServer app = new AppServer("stubs/server/data/app.json");
		SITES.put("www.appsite.example", app);
		SITES.put("www.newsportal.example", app);
		SITES.put("www.news-portal.example", app);
		SITES.put("www.news-app.example", app);
		SITES.put("www.app.example", app);
		SITES.put("www.catalog-site.example", app);
		SITES.put("www.portal.example", app);
		SITES.put("www.media-site.example", app);
		SITES.put("www.rankhub.example", new HomeEndpoints.RankHub(game));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.gameportal.example"), 80), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", StandInServer::serve);
		server.start();
		// https: the key made at build time by keytool (target/standin.p12), trusted by the tests
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/standin.p12")) {
			keys.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "standin".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// 现在就建立 JDK 的 TLS 表: 测试里 Robolectric 随后把 Conscrypt 放在首位, 它不认 JDK 列出的二进制曲线
		tls.createSSLEngine();
		HttpsServer secure = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.rankhub.example"), 443), 50);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.setExecutor(Executors.newCachedThreadPool());
		secure.createContext("/", StandInServer::serve);
		secure.start();
	}

	public static GameServer game() {
		return (GameServer) SITES.get("www.gameportal.example");
	}

	private static void serve(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		Site site = SITES.get(host == null ? "" : host.split(":")[0]);
		byte[] answer;
		int status = 200;
		try {
			answer = site == null ? null : site.handle(ex, ex.getRequestURI().getPath(), readAll(ex.getRequestBody()));
		} catch (Exception e) {
			e.printStackTrace();
			answer = null;
		}
		if (answer == null) {
			status = 404;
			answer = new byte[0];
		}
		// 接口的回答总是 gzip (HttpConnecter.gzipToString 总是解压); 页面与文件带 Content-Type, 原样发送
		if (!ex.getResponseHeaders().containsKey("Content-Type")) {
			answer = gzip(answer);
		}
		ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bos);
		gz.write(data);
		gz.close();
		return bos.toByteArray();
	}
}
