/*
 * Base activity that registers itself with AppManager and records itself as the latest instance on
 * create. It also offers static helpers for the web screen: copying saved login values into
 * WebView cookies, removing all cookies, and sharing cached page details. The cookie and share
 * helpers only read ACache keys, so they find nothing until those keys have been stored.
 */
package yzs.wxfenxiao.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import yzs.wxfenxiao.MainActivity;
import yzs.wxfenxiao.util.ACache;
import yzs.wxfenxiao.util.AppManager;

public class BaseActivity extends Activity {
	protected Context mContext;
	private static BaseActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Holds whichever subclass ran onCreate most recently, so getInstance returns the newest
		// created activity.
		instance = this;
		AppManager.getInstance().addActivity(this);
	}

	public static BaseActivity getInstance() {
		return instance;
	}

	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 为网页设置登录时保存的cookie
	 */
	public static void setCookieWebView(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		ACache cache = ACache.get(context);
		for (String name : new String[] { "user_auth", "user_auth_sign", "shop_id" }) {
			String value = cache.getAsString(name);
			// Keys never stored are skipped. Values are URL-encoded, so the quotes and braces of a
			// JSON value reach the cookie as %22 and %7B.
			if (value != null) {
				try {
					cookieManager.setCookie(url, name + "=" + URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void clearCookie(Context context) {
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * 分享网页链接中保存的内容
	 */
	public static void showShare(Activity activity) {
		ACache cache = ACache.get(activity);
		((MainActivity) activity).showShare(cache.getAsString("title"), cache.getAsString("content"),
				cache.getAsString("description"), cache.getAsString("thisUrl"), cache.getAsString("imageURL"));
	}
}
