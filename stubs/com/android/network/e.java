// Replacement of the MOL SDK's HTTP layer (com.android.network, not served by any registry): one request of a payment flow.
package com.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbenex.payment.crypto.Logger;
import com.jalbenex.payment.dialog.DialogTheme;
import com.jalbenex.payment.dialog.MessageDialog;
import com.jalbenex.payment.flow.PaymentFlow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the signed data to url with HttpURLConnection on a background thread and answers the flow's
 * onCallback(b) on the main thread. f() POSTs (data as the form body, the url alone when data is null),
 * g() GETs, c(message) shows a waiting dialog with message and sends (POST with data, else GET).
 */
public final class e {
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	private final Context context;
	private final String url;
	private final PaymentFlow callback;
	private final String contentType;
	private final String data;
	private MessageDialog waitDialog;

	public e(Context context, String url, PaymentFlow callback) {
		this(context, url, callback, null, null);
	}

	/** contentType null: application/x-www-form-urlencoded (the signed query). */
	public e(Context context, String url, PaymentFlow callback, String contentType, String data) {
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.contentType = contentType != null ? contentType
				: "application/x-www-form-urlencoded; charset=UTF-8";
		this.data = data;
	}

	public void c(String message) {
		waitDialog = new MessageDialog(context, callback, DialogTheme.WAITING);
		waitDialog.setLoadingStyle();
		waitDialog.setMessageText(message);
		waitDialog.show();
		send(data != null ? "POST" : "GET");
	}

	public void f() {
		send("POST");
	}

	public void g() {
		send("GET");
	}

	private void send(final String method) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				final b answer = request(method);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
						callback.onCallback(answer);
					}
				});
			}
		}, "mol-http");
		worker.setDaemon(true);
		worker.start();
	}

	private b request(String method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept", "application/json");
			if ("POST".equals(method)) {
				byte[] body = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			boolean ok = status >= 200 && status < 300;
			String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
			Logger.logError("network", method + " " + url + " -> " + status + " " + body);
			String error = ok ? null : (body.length() > 0 ? body : connection.getResponseMessage());
			return new b(status, body, error);
		} catch (SocketTimeoutException timeout) {
			return new b(408, null, "Network timeout.");
		} catch (Exception failure) {
			Logger.logError("network", method + " " + url + " failed: " + failure);
			return new b(0, null, String.valueOf(failure.getMessage() != null ? failure.getMessage() : failure));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws Exception {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
