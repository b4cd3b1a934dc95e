/*
 * Runs a full-screen WebView that loads a URL read from ACache and exposes a "wfx" JavaScript
 * bridge. Through the bridge the page can set the header title and buttons, open a ShareSDK share
 * panel, and register a JPush alias and tag. ShareSDK reports results to this activity as a
 * PlatformActionListener; those callbacks post message codes through UIHandler back to
 * handleMessage, which shows a toast. A title-bar popup menu loads other cached links into the
 * same WebView. The back key and back button walk the WebView history before leaving, and onCreate
 * publishes the activity and two header views in static fields.
 */
package yzs.wxfenxiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.lorvorio.R;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import yzs.wxfenxiao.ui.base.BaseActivity;
import yzs.wxfenxiao.util.ACache;
import yzs.wxfenxiao.web.MyWebViewClient;
import yzs.wxfenxiao.widget.CustomProgressDialog;
import yzs.wxfenxiao.widget.TitleMenu.ActionItem;
import yzs.wxfenxiao.widget.TitleMenu.TitlePopup;

public class MainActivity extends InstrumentedActivity implements PlatformActionListener, Handler.Callback {

	private static final String LOG_TAG = "WebViewDemo";
	/**
	 * Message codes sent through UIHandler by the share callbacks and dispatched in handleMessage;
	 * they only need to be distinct from each other.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;
	private static final int AUTHORIZE = 4;
	private ImageView pro_iv;
	private Animation myAnimationRotate;
	private RelativeLayout myProgressBar;
	private ImageView img_right;
	/**
	 * Created when the activity is constructed, so it posts to the main thread; the bridge methods
	 * use it to get off the WebView's JavaScript thread.
	 */
	private Handler mHandler = new Handler();
	protected Bitmap bmp = null;
	protected String bmpPath = null;
	private String url = "";
	private CustomProgressDialog progressDialog;
	private InputMethodManager inputManager;
	private Context context;
	private String mCameraFilePath;
	private Uri uri;
	private List<String> list;
	private TitlePopup titlePopup;
	public static ImageView bt_back;
	private ImageView refresh;
	public static TextView txt_left;
	private RelativeLayout mHeader;

	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	public static MainActivity activity;

	private WebView mWebView;

	// 弹出框监听类
	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {
			// Positions follow the order of addAction calls in initPopWindow: 0 refresh, then
			// income, order, shop and member links. Reordering either place shifts which link each
			// item opens.
			switch (position) {
			case 0:
				// 刷新
				mWebView.reload();
				break;
			case 1:
				initView(ACache.get(BaseActivity.getInstance()).getAsString(
						"link_income"));
				// 我的收益
				break;
			case 2:
				initView(ACache.get(BaseActivity.getInstance()).getAsString(
						"link_order"));
				// 分销订单
				break;
			case 3:
				initView(ACache.get(BaseActivity.getInstance()).getAsString(
						"link_shop"));
				// 我的店铺
				break;
			case 4:
				initView(ACache.get(BaseActivity.getInstance()).getAsString(
						"link_user"));
				// 会员中心
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Receives the JPush result of setAliasAndTags; code 0 is success and 6002 is a timeout, and
	 * every other code is logged as an error.
	 */
	private final TagAliasCallback mPushCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "登陆成功.";
				Log.i("TagAliasCallback", logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("TagAliasCallback", logs);

				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("TagAliasCallback", logs);
			}
		}

	};
	/**
	 * Back presses left before exit is allowed: it starts at 1, the first back press with no
	 * history lowers it to 0 and shows a toast, and the next one finishes the activity. It is
	 * never reset, so later attempts exit on the first press.
	 */
	private int number = 1;

	/**
	 * Sets up views and the spinner animation, loads the cached start URL, then builds the popup
	 * menu that the right header icon opens.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		context = MainActivity.this;
		activity = this;
		pro_iv = (ImageView) findViewById(R.id.pro_iv);
		LinearInterpolator interpolator = new LinearInterpolator();
		myAnimationRotate = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		myAnimationRotate.setInterpolator(interpolator);
		myAnimationRotate.setDuration(1800);
		// A repeat count of -1 makes the 1800 ms rotation loop forever.
		myAnimationRotate.setRepeatCount(-1);
		pro_iv.startAnimation(myAnimationRotate);
		myProgressBar = (RelativeLayout) findViewById(R.id.myprogressbar);
		myProgressBar.setVisibility(View.GONE);

		txt_left = (TextView) findViewById(R.id.txt_left);
		bt_back = (ImageView) findViewById(R.id.img_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back in WebView history when possible; only with no history does the
				// button close the activity.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

		img_right = (ImageView) findViewById(R.id.img_right);
		// The right header icon doubles as the refresh control that setTopTitle shows or hides.
		refresh = img_right;
		mHeader = (RelativeLayout) findViewById(R.id.layout_bar);

		url = ACache.get(BaseActivity.getInstance()).getAsString("url");
		mWebView = (WebView) findViewById(R.id.webview);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The dialog is created once and handed to MyWebViewClient in initView, which receives the
		// same instance on every later call.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.show();
		initView(url);

		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePopup.show(findViewById(R.id.layout_bar));
			}
		});
		// The popup is built after the click listener is attached; a tap before this line runs
		// would find titlePopup null.
		initPopWindow();

	}

	/**
	 * 初始化WebView
	 *
	 * @param url 要加载的地址
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String url) {
		// Called for the first load and again for every popup link, so the settings, clients and
		// bridge are reapplied each time before loading.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);
		// Appends to the current user agent string, so each call to initView adds the suffix one
		// more time.
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ "wxfenxiao_android");
		mWebView.setWebViewClient(new MyWebViewClient(context, mWebView,
				mHandler, progressDialog));

		// The page reaches these methods as window.wfx; only methods marked @JavascriptInterface
		// are callable on API 17 and later.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "wfx");

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
			}
		};
		mWebView.setWebChromeClient(wvcc);
		// A null or empty URL leaves the settings applied but loads nothing and sets no cookies.
		if (url != null && !"".equals(url)) {
			BaseActivity.setCookieWebView(this, url);
			mWebView.loadUrl(url);
		}
	}

	private void initPopWindow() {
		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(onitemClick);

		titlePopup.addAction(new ActionItem(this, R.string.menu_refresh,
				R.drawable.icon_refresh));
		titlePopup.addAction(new ActionItem(this, R.string.menu_my_income,
				R.drawable.icon_inmy));
		titlePopup.addAction(new ActionItem(this,
				R.string.menu_distribution_order, R.drawable.icon_order));
		titlePopup.addAction(new ActionItem(this, R.string.menu_my_shop,
				R.drawable.icon_shop));
		titlePopup.addAction(new ActionItem(this, R.string.menu_member_center,
				R.drawable.icon_center));
	}

	/**
	 * 分享
	 *
	 * @param title
	 * @param content
	 * @param description
	 * @param url
	 * @param imageURL
	 */
	public void showShare(final String title, final String content,
			String description, final String url, final String imageURL) {
		Log.e("showShare", "title:" + title + "content:" + content
				+ "description:" + description + "url:" + url + "imageURL:"
				+ imageURL);
		// Builds a one-key share panel with the same URL used as title, link and site URL; results
		// come back through onComplete, onCancel and onError because this activity is the
		// callback.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.icon, description);
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setUrl(url);
		oks.setImageUrl(imageURL);
		oks.setSiteUrl(url);
		oks.setSilent(false);
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.i("", "onshare" + platform.getName());
				// Per-platform text: one microblog target gets content plus URL; the other does
				// the same only when content is at most 140 characters, otherwise it shows a toast
				// and leaves the parameters as set above; any Wechat platform gets just the title
				// as text.
				if (platform.getName().equals("TencentWeibo")) {
					paramsToShare.setText(content + " " + url);
				} else if (platform.getName().equals("SinaWeibo")) {
					if (content.length() > 140) {
						Toast.makeText(MainActivity.this,
								"新浪微博分享内容超过140字,分享出错！",
								Toast.LENGTH_SHORT).show();
					} else {
						paramsToShare.setImageUrl(imageURL);
						paramsToShare.setText(content + " " + url);
					}
				} else if (platform.getName().contains("Wechat")) {
					paramsToShare.setText(title);
				}
			}
		});
		oks.show(this);
	}

	final class MyJavaScriptInterface {

		public void showImage() {
		}

		@JavascriptInterface
		public void clickOnAndroid(String result) {
			Log.e(LOG_TAG, result);
			// Bridge calls arrive off the main thread, so the WebView call is posted to mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:wave('学习学习')");
				}
			});
		}

		@JavascriptInterface
		public void shareTo(final String title, final String content,
				final String description, final String url, final String imageURL) {
			Log.e("MainActivity.wfx.shareTo", " title:" + title + " content:"
					+ content + " description:" + description + " url:" + url
					+ " image:" + imageURL);
			// Sharing shows UI, so it must run on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShare(title, content, description, url, imageURL);
				}
			});

		}

		@JavascriptInterface
		public void setTopTitle(final String title, final String isGoBack,
				final String isRefresh) {
			Log.e("MainActivity.wfx.setTitle", " title:" + title
					+ " isGoBack:" + isGoBack);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A blank title hides the whole header bar, including the back and refresh
					// icons.
					if (title.trim().length() > 0) {
						txt_left.setText(title);
						mHeader.setVisibility(View.VISIBLE);
					} else {
						txt_left.setText("");
						mHeader.setVisibility(View.GONE);
					}

					// Only the exact string "true" shows a button; any other value hides it.
					if (isGoBack.equals("true")) {
						bt_back.setVisibility(View.VISIBLE);
					} else {
						bt_back.setVisibility(View.GONE);
					}

					if (isRefresh.equals("true")) {
						refresh.setVisibility(View.VISIBLE);
					} else {
						refresh.setVisibility(View.GONE);
					}
				}
			});
		}

		@JavascriptInterface
		public void setPhoneWhenSignUp(final String phone, final String company) {
			Log.e("MainActivity.wfx.setPhoneWhenSignUp", " phone:"
					+ phone + " company:" + company);
			// Registers the phone as the push alias and the company as the only tag; a new call
			// replaces the previous alias and tags for this device.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Set<String> tagSet = new LinkedHashSet<String>();
					tagSet.add(company);
					JPushInterface.setAliasAndTags(getApplicationContext(),
							phone, tagSet, mPushCallback);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * Only the first event of a back press is handled, so holding the key does not count as
	 * several presses. History navigation takes priority over the exit countdown held in number.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 如果返回键,退出程序

			if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
				mWebView.goBack();
				handled = true;
			} else {
				// 是否退出应用
				if (number < 1) {
					finish();
					handled = true;
				} else {
					number--;
					Toast.makeText(context, "再按一次，退出应用", Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		// Returns false for other keys and for the first exit-warning press, so the system default
		// still runs in those cases.
		return handled;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("", "onCancel");
		// Only share actions post a message; cancelled authorization is logged and otherwise
		// ignored.
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Log.i("", "onComplete");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "响应分享事件");
		}
		// An authorizing completion passes both this check and the next one, so it posts
		// SHARE_SUCCESS and then AUTHORIZE, giving two toasts.
		if (action == Platform.ACTION_AUTHORIZING) {
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "..");
		}
		if (action == Platform.ACTION_AUTHORIZING) {
			UIHandler.sendEmptyMessage(AUTHORIZE, this);
			Log.i("", "..");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("MainActivityonError", " platf:" + platform + " arg1:" + action
				+ " arg2:" + t);
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.i("", "what = " + msg.what);

		switch (msg.what) {
		case SHARE_SUCCESS: {
			// 成功
			Log.i("", "arg1 = 分享成功");
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case SHARE_CANCEL: {
			// 取消
			Log.i("", "arg1 = 取消分享");
			Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();

		}
			break;
		case SHARE_ERROR: {
			// 错误
			Log.i("", "arg1 = 分享错误");
			Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();

		}
			break;
		case AUTHORIZE: {
			// 授权
			Toast.makeText(this, "授权", Toast.LENGTH_SHORT).show();
		}
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Reloads the current page whenever the activity leaves the foreground, including when the
		// share panel opens.
		mWebView.reload();
		super.onPause();
	}
}
