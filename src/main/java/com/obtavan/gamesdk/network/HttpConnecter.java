/*
 * Sends GET, plain POST and multipart POST requests over HttpURLConnection and returns the
 * response body as text. Each request first gets the same SDK headers from setHeader, including a
 * request for gzip, then getResponseCode sends it. A 2xx or 3xx body is passed to gzipToString,
 * which gunzips it into a UTF-8 string; any other status gives null. Checked exceptions from
 * decoding and uploads go through sneakyThrow, so they reach callers without being declared.
 */
package com.obtavan.gamesdk.network;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.PhoneUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;

/**
 * http 内部处理模块
 */
public class HttpConnecter {

	/**
	 * Ten seconds, used only as the read timeout for get and the plain post.
	 */
	protected static final int TIME_OUT = 10000; // 定义超时时间

	/**
	 * Thirty-second read timeout for the multipart upload, which may carry whole files.
	 */
	protected static final int TIME_OUT_UPIMG = 30000; // 上传图片超时时间

	/**
	 * The SDK headers are added as for post. A status outside 200–399 returns null, and any body is
	 * decoded as gzip.
	 */
	public static String get(String uri) throws IOException {
		// HttpURLConnection, as post does: the platform's own org.apache.http classes clash with the
		// bundled client's over https on API 35.
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setReadTimeout(TIME_OUT);

		// Headers must be set before getResponseCode, because HttpURLConnection refuses request
		// properties once it is connected.
		setHeader(conn);

		int responseCode = conn.getResponseCode();

		String responseData = null;
		if (responseCode >= 200 && responseCode < 400) // 只允许 200|300 走告知类型
		{

			LogDebugger.println("HTTP GET:" + uri.toString());

			// A body that is not gzip fails inside gzipToString with an IOException rather than
			// being read as plain text.
			responseData = gzipToString(conn.getInputStream(),
					"UTF-8");

		}

		return responseData;
	}

	/**
	 * Returns "" for a null stream; otherwise reads the whole gunzipped body into memory in 1 KB
	 * chunks, decodes it with the given charset and logs it.
	 */
	public static String gzipToString(InputStream inputStream, String encode) {
		if (inputStream == null)
			return "";

		byte[] bytes;

		try {
			InputStream gzipStream;
			try {
				// The GZIPInputStream constructor reads the gzip header at once, so a non-gzip
				// body fails here; the raw stream is closed before rethrowing because no wrapper
				// owns it yet.
				gzipStream = new GZIPInputStream(inputStream);
			} catch (IOException e) {
				inputStream.close();
				throw e;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			try {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = gzipStream.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				// Decoding waits until all bytes are gathered, so a multi-byte UTF-8 character
				// split across two 1024-byte reads still decodes correctly.
				bytes = out.toByteArray();

				String responseData = new String(bytes, encode);

				LogDebugger.println("Response:" + responseData);

				return responseData;
			} finally {
				out.close();
				gzipStream.close();
			}
		} catch (Throwable e) {
			// The compiler sees a RuntimeException, but the original throwable, checked or not,
			// propagates unchanged.
			throw sneakyThrow(e);
		}
	}

	public static String post(String uri, String post) throws IOException {
		String responseData = null;

		URL url = new URL(uri);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(TIME_OUT);

		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST"); // 设置请求方法为post
		conn.setRequestProperty("Charsert", "UTF-8"); // 设置编码

		setHeader(conn);

		BufferedOutputStream bos = new BufferedOutputStream(
				conn.getOutputStream());
		// The body is encoded with the platform default charset; this method sets no Content-Type.
		bos.write(post.getBytes());
		bos.flush();
		// Closing the stream ends the request body before the status is read.
		bos.close();

		int responseCode = conn.getResponseCode();

		LogDebugger.println("HTTP responseCode:" + responseCode);

		if (responseCode >= 200 && responseCode < 400) // 只允许 200|300 走告知类型
		{

			LogDebugger.println("HTTP POST:" + uri.toString());

			responseData = gzipToString(conn.getInputStream(), "UTF-8");
		}

		return responseData;
	}

	/**
	 * 
	 * 方法上传文件到服务器
	 * 
	 * @param requestURL
	 *            请求的rul
	 * @param params
	 *            请求参数
	 * @param files
	 *            上传的文件
	 * 
	 */
	public static String post(String requestURL, List params, List files) {
		// Builds the body as one text part per param, then one part per file named file0, file1
		// and so on, and ends with the closing boundary. With two files and no params, the body is
		// the file0 part, the file1 part, then "--B--" plus CRLF, where B is the boundary.
		try {
			// A random UUID makes it unlikely that the boundary text appears inside any part.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			URL url = new URL(requestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT_UPIMG);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);

			setHeader(conn);

			StringBuilder sb = new StringBuilder();

			if (params != null) {
				Iterator itInput = params.iterator();
				while (itInput.hasNext()) {
					// Each element must be a NameValuePair; anything else throws
					// ClassCastException, which is rethrown to the caller.
					NameValuePair item = (NameValuePair) itInput.next();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);

					sb.append("Content-Disposition: form-data; name=\""
							+ item.getName() + "\"" + LINE_END);
					sb.append("Content-Type: text/plain; charset=" + "UTF-8"
							+ LINE_END);
					sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
					sb.append(LINE_END);
					sb.append(item.getValue());
					sb.append(LINE_END);

				}
			}

			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			// All text params go out in one write, before any file data.
			outStream.write(sb.toString().getBytes());

			if (files != null) {

				int i = 0;
				Iterator itFile = files.iterator();
				while (itFile.hasNext()) {

					// Each element must be a File.
					File file = (File) itFile.next();
					StringBuilder sbFile = new StringBuilder();

					sbFile.append("Content-Disposition: form-data; name=\""
							+ ("file" + i) + "\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					sbFile.append("Content-Type: application/octet-stream; charset="
							+ "UTF-8" + LINE_END);
					sbFile.append(LINE_END);

					outStream.write((PREFIX + BOUNDARY + LINE_END + sbFile
							.toString()).getBytes());

					// The file is streamed in 1 KB chunks, and its stream is closed even if a
					// write fails.
					InputStream is = new FileInputStream(file);
					try {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					outStream.write(LINE_END.getBytes());
					i++;

				}
			}
			// 请求结束标志
			String end_data = PREFIX + BOUNDARY + PREFIX + LINE_END;
			// The final boundary carries a trailing "--" to mark the end of the multipart body.
			outStream.write(end_data.getBytes());
			outStream.flush();

			String responseData = null;
			int responseCode = conn.getResponseCode();
			if (responseCode >= 200 && responseCode < 400) // 只允许 200|300 走告知类型
			{
				LogDebugger.println("HTTP POST:" + url.toString());

				responseData = gzipToString(conn.getInputStream(), "UTF-8");
			}

			return responseData;

		} catch (Throwable exc) {
			throw sneakyThrow(exc);
		}

	}

	/**
	 * A null DEVICE_ID is sent as an empty X-DEVICE. The screen header is width, then "*", then
	 * height, for example "1080*1920"; X-OS and X-SDK are fixed strings.
	 */
	private static void setHeader(HttpURLConnection conn) {

		if (Config.DEVICE_ID != null) {
			conn.setRequestProperty("X-DEVICE", Config.DEVICE_ID);
		} else {
			conn.setRequestProperty("X-DEVICE", "");
		}
		conn.setRequestProperty("X-APPID", Config.getAPPID());
		conn.setRequestProperty("X-OS", "0");
		conn.setRequestProperty("X-TOKEN", Config.TOKEN);
		conn.setRequestProperty("X-VERSION",
				ManifestUtil.getVersionName());
		conn.setRequestProperty("X-CHANNEL",
				ManifestUtil.getMarketCode());

		conn.setRequestProperty("X-MODEL", PhoneUtils.getPhoneModel());
		conn.setRequestProperty("X-SYSTEM", PhoneUtils.getPhoneVersion());
		conn.setRequestProperty("X-SCREEN", ObtaVan.screenW + "*"
				+ ObtaVan.screenH);
		conn.setRequestProperty("X-SDK", "2.0.8");

		// 使用压缩
		conn.setRequestProperty("Accept-Encoding", "gzip");

		
		LogDebugger.info("setHeader", "X-VERSION"+ManifestUtil.getVersionName());
		LogDebugger.info("setHeader", "X-CHANNEL"+ManifestUtil.getMarketCode());
		
	}


	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so no check happens at runtime and the caller's "throw
		// sneakyThrow(e)" never completes normally.
		throw (T) thrown;
	}
}
