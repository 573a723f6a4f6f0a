// Stand-in for Qiniu's UploadManager, which uploads only to the vendor's cloud. This one sends
// the bytes to the upload URL the backend hands out as the upload token (e.g.
// http://127.0.0.1:PORT/upload?ticket=abc): a POST of application/octet-stream, with
// &key=<key> appended when a key is given, on a background thread, in chunks, reporting
// progress and asking the cancel switch before each chunk. The server answers JSON
// {"key":..,"hash":..}; the completion handler then runs on the main thread. No resuming.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

	private static final int CHUNK = 64 * 1024;

	private final Configuration config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadManager() {
		this(null);
	}

	public UploadManager(Configuration config) {
		this.config = config;
	}

	public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
		start(data, key, token, handler, options);
	}

	public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
		start(new File(filePath), key, token, handler, options);
	}

	public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
		start(file, key, token, handler, options);
	}

	private void start(final Object source, final String key, final String token,
			final UpCompletionHandler handler, final UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(source, key, token, handler, options);
			}
		}, "upload " + key).start();
	}

	/** source is the byte[] or the File to send */
	private void upload(Object source, String key, String token, UpCompletionHandler handler, UploadOptions options) {
		UpProgressHandler progress = options == null ? null : options.progressHandler;
		UpCancellationSignal cancel = options == null ? null : options.cancellationSignal;
		ResponseInfo info;
		JSONObject response = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			long total;
			if (source instanceof byte[]) {
				total = ((byte[]) source).length;
				in = new ByteArrayInputStream((byte[]) source);
			} else {
				total = ((File) source).length();
				in = new FileInputStream((File) source);
			}
			String url = token;
			if (key != null) {
				// A key of "a b" is sent as key=a+b, after "?" or, when the token already has a
				// query, after "&"; Qiniu instead sends token and key as form fields.
				url += (token.indexOf('?') < 0 ? "?" : "&") + "key=" + URLEncoder.encode(key, "UTF-8");
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[CHUNK];
			long sent = 0;
			boolean cancelled = false;
			while (true) {
				if (cancel != null && cancel.isCancelled()) {
					cancelled = true;
					break;
				}
				int n = in.read(buffer);
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				sent += n;
				if (progress != null) {
					progress.progress(key, (double) sent / total);
				}
			}
			if (cancelled) {
				// the request is left unfinished, so the server stores nothing
				info = new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user");
			} else {
				out.close();
				int code = conn.getResponseCode();
				InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				String text = body == null ? "" : read(body);
				if (code == 200) {
					info = new ResponseInfo(code, null);
					try {
						response = new JSONObject(text);
					} catch (JSONException e) {
						response = null;
					}
				} else {
					info = new ResponseInfo(code, text.length() > 0 ? text : conn.getResponseMessage());
				}
			}
		} catch (IOException e) {
			info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		complete(handler, key, info, response);
	}

	private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
			final JSONObject response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.complete(key, info, response);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
