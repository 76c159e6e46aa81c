/*
 * Every public method funnels into post. post checks connectivity, opens an HttpURLConnection,
 * writes the body and reads the whole reply as UTF-8 text. The taskPost variants catch IOException
 * and return null, while HttpPost and HttpPostFile pass it to the caller. A non-null userId
 * travels as a user_id request header; JSON bodies are UTF-8 bytes and file uploads send raw
 * bytes.
 */
package velrono.com.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import velrono.com.config.URLCommonConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 访问服务器接口：POST JSON，返回服务器的应答文本。
 * 地址 = URLCommonConfig.COMMUN_HOME_IP + 基础路径 + 接口路径，每次调用时读取。
 */
public class HttpConnection {

	/**
	 * Ten seconds, applied to both connecting and reading.
	 */
	private static final int TIME_OUT = 10 * 1000;
	private static final String JSON_TYPE = "application/json;charset=UTF-8";
	private static final String FILE_TYPE = "application/octet-stream";
	/** 没有网络时返回的应答 **/
	private static final String NO_NETWORK = "{\"responseStatus\":{\"resultcode\":110000,\"msg\":\"网络未连接\"}}";

	public HttpConnection() {
	}

	/**
	 * 失败返回null
	 */
	public String taskPost(Activity activity, String path, String json) {
		// Uses the main base path HOME_URL and sends no user header.
		return taskPost(activity, URLCommonConfig.HOME_URL, path, json, null);
	}

	public String taskPost(Activity activity, String path, String json, String userId) {
		return taskPost(activity, URLCommonConfig.HOME_URL, path, json, userId);
	}

	/**
	 * base lets callers choose another base path such as HOME_URL1. Only IOException is caught
	 * here.
	 */
	public String taskPost(Activity activity, String base, String path, String json, String userId) {
		try {
			return post(activity, base, path, json.getBytes("UTF-8"), JSON_TYPE, userId);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 网络错误时抛出异常
	 */
	public String HttpPost(Activity activity, String path, String json, String userId) throws IOException {
		return post(activity, URLCommonConfig.HOME_URL, path, json.getBytes("UTF-8"), JSON_TYPE, userId);
	}

	/**
	 * 上传文件：请求体为文件内容
	 */
	public String HttpPostFile(Context context, String path, String filePath, String userId) throws IOException {
		// The whole file is read into memory before sending. The stream is closed in finally even
		// when the post fails.
		InputStream in = new FileInputStream(filePath);
		try {
			return post(context, URLCommonConfig.HOME_URL, path, readAll(in), FILE_TYPE, userId);
		} finally {
			in.close();
		}
	}

	private String post(Context context, String base, String path, byte[] body, String contentType, String userId) throws IOException {
		// Returns the canned reply instead of throwing, so HttpPost callers also receive it as
		// ordinary text.
		if (!isConnected(context)) {
			return NO_NETWORK;
		}
		// The address is read here at call time, so a changed COMMUN_HOME_IP applies to the next
		// request.
		URL url = new URL(URLCommonConfig.COMMUN_HOME_IP + base + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The header is omitted entirely when userId is null.
			if (userId != null) {
				conn.setRequestProperty("user_id", userId);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// HttpURLConnection throws from getInputStream for error statuses of 400 and above, so
			// those replies surface as IOException, not as text.
			InputStream in = conn.getInputStream();
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Disconnecting in finally releases the connection on both success and failure.
			conn.disconnect();
		}
	}

	/**
	 * 判断手机是否联网
	 */
	private boolean isConnected(Context context) {
		// A null context is treated as connected, so the request is still attempted.
		if (context == null) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Reads 4096-byte chunks until end of stream; an empty stream yields an empty array.
	 */
	private byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}
}
