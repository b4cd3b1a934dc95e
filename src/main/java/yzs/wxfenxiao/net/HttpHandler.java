/*
 * Receives HttpConnectionUtils messages on its looper. DID_SUCCEED passes the body string to
 * succeed, which does nothing unless a subclass overrides it. Any other what value shows the
 * network-failure toast.
 */
package yzs.wxfenxiao.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 接收HttpConnectionUtils的结果：成功交给succeed，失败提示网络异常
 */
public class HttpHandler extends Handler {
	private final Context context;

	public HttpHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HttpConnectionUtils.DID_SUCCEED) {
			succeed((String) msg.obj);
		} else {
			Toast.makeText(context, "网络连接失败！", Toast.LENGTH_SHORT).show();
		}
	}

	protected void succeed(String result) {
	}
}
