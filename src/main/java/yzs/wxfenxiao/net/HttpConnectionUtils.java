/*
 * Sends a form-encoded POST and reports the outcome to a Handler as a Message. A success carries
 * DID_SUCCEED with the UTF-8 body text as obj, and a failure carries DID_ERROR with the
 * IOException. The request runs synchronously on whichever thread calls post, and the message is
 * delivered later on the handler's looper. HttpHandler is the receiver that switches on these two
 * codes.
 */
package yzs.wxfenxiao.net;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 表单POST请求，在调用线程中执行，结果以消息发给handler
 */
public class HttpConnectionUtils {
	public static final int DID_SUCCEED = 1;
	public static final int DID_ERROR = 2;

	private final Handler handler;

	public HttpConnectionUtils(Handler handler) {
		this.handler = handler;
	}

	public void post(String url, ArrayList<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined as name=value with '&' between them, so (a,"1"),(b,"x y") gives
				// a=1&b=x+y, because URLEncoder turns a space into '+'. An empty list sends an
				// empty body.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException, so it ends on the same DID_ERROR
			// path as connect and read failures.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			handler.sendMessage(Message.obtain(handler, DID_SUCCEED, result.toString("UTF-8")));
		} catch (IOException e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
	}
}
