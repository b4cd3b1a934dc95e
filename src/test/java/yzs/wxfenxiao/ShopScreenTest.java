/*
 * Tests the shop screen as it is after a login. openShop fills ACache with the values a login
 * leaves and builds MainActivity directly. The tests then check the WebView, cookies, loading
 * dialog, back handling, title menu, wfx JavaScript bridge, share results, and the URLs the
 * WebViewClient intercepts. Each test calls openShop first, because openShop sets the shared
 * fields login, main, web and shadowWeb.
 */
package yzs.wxfenxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvorio.R;
import cn.sharesdk.framework.Platform;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import yzs.wxfenxiao.util.ACache;
import yzs.wxfenxiao.widget.CustomProgressDialog;

public class ShopScreenTest extends ShopTest {
	private static final String SHOP = "https://localhost:18080/Mobile/shopa/";
	/**
	 * The cached user_auth text; the cookie test expects it URL-encoded in the WebView cookie.
	 */
	private static final String AUTH = "{\"user_auth\":{\"uid\":\"1001\",\"last_time\":\"1700000000\",\"shop_id\":\"shopa\",\"status\":\"1\"}}";

	private Activity login;
	private MainActivity main;
	private WebView web;
	private ShadowWebView shadowWeb;

	/** The shop screen as LoginAty opens it, with what a login leaves in ACache. */
	private void openShop() throws Exception {
		// login is kept so the logout test can check that this screen is finished too.
		login = launch();
		ACache cache = ACache.get(login);
		cache.put("url", SHOP + "index");
		for (String link : new String[] { "income", "order", "shop", "user" }) {
			cache.put("link_" + link, SHOP + link);
		}
		cache.put("user_auth", AUTH);
		cache.put("user_auth_sign", "0123456789abcdef0123456789abcdef");
		cache.put("shop_id", "shopa");
		// MainActivity is built only after the cache is filled, because it opens the cached url
		// and sets cookies as soon as it is created.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(login, MainActivity.class)).setup().get();
		web = main.findViewById(R.id.webview);
		shadowWeb = shadowOf(web);
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, for bridge and share callbacks that answer
		// through it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensTheShopPageWithTheLoginCookies() throws Exception {
		openShop();
		assertEquals(SHOP + "index", shadowWeb.getLastLoadedUrl());
		// user_auth is compared in its URL-encoded form, matching what setCookieWebView writes.
		String cookies = CookieManager.getInstance().getCookie(SHOP + "index");
		assertTrue(cookies.contains("user_auth=" + URLEncoder.encode(AUTH, "UTF-8")));
		assertTrue(cookies.contains("user_auth_sign=0123456789abcdef0123456789abcdef"));
		assertTrue(cookies.contains("shop_id=shopa"));

		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CustomProgressDialog);
		assertTrue(loading.isShowing());
		WebViewClient client = shadowWeb.getWebViewClient();
		// Finishing the page must hide the loading dialog and copy the page title into txt_left.
		client.onPageFinished(web, SHOP + "index");
		assertFalse(loading.isShowing());
		assertEquals(web.getTitle(), ((TextView) main.findViewById(R.id.txt_left)).getText().toString());

		// A load error replaces the page with the bundled error.html, and opening the asset proves
		// that file exists.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", SHOP + "index");
		assertEquals("file:///android_asset/error.html", shadowWeb.getLastLoadedUrl());
		main.getAssets().open("error.html").close();
	}

	@Test
	public void backGoesBackInTheWebViewThenLeaves() throws Exception {
		openShop();
		// Two history entries let the back image go back once. With no earlier page left, the
		// second click finishes the screen.
		shadowWeb.pushEntryToHistory(SHOP + "index");
		shadowWeb.pushEntryToHistory(SHOP + "order");
		main.findViewById(R.id.img_back).performClick();
		assertEquals(1, shadowWeb.getGoBackInvocations());
		assertFalse(main.isFinishing());
		main.findViewById(R.id.img_back).performClick();
		assertTrue(main.isFinishing());

		// A fresh screen is used for the hardware back key, which takes two presses; the first
		// press only shows the exit hint.
		openShop();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次，退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuRefreshesAndOpensTheLinks() throws Exception {
		openShop();
		// Items are checked by index: index 0 reloads, and each other index loads SHOP plus the
		// matching links entry. links[0] is null because the refresh item has no link.
		String[] titles = { "刷新", "我的收益", "分销订单", "我的店铺", "会员中心" };
		String[] links = { null, "income", "order", "shop", "user" };
		for (int i = 0; i < titles.length; i++) {
			// The popup is opened again on each pass, because a click dismisses it.
			main.findViewById(R.id.img_right).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			ListView list = popup.getContentView().findViewById(R.id.title_list);
			TextView item = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], item.getText().toString());
			assertNotNull(item.getCompoundDrawables()[0]);
			list.performItemClick(item, i, i);
			assertFalse(popup.isShowing());
			if (i == 0) {
				assertEquals(1, shadowWeb.getReloadInvocations());
			} else {
				assertEquals(SHOP + links[i], shadowWeb.getLastLoadedUrl());
			}
		}
	}

	@Test
	public void pagesDriveTheAppThroughTheWfxBridge() throws Exception {
		openShop();
		MainActivity.MyJavaScriptInterface wfx = (MainActivity.MyJavaScriptInterface) shadowWeb.getJavascriptInterface("wfx");
		// A blank title with false flags hides the bar and both images; a title with true flags
		// shows them all and sets the text.
		wfx.setTopTitle(" ", "false", "false");
		assertEquals(View.GONE, main.findViewById(R.id.layout_bar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.img_back).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.img_right).getVisibility());
		wfx.setTopTitle("我的店铺", "true", "true");
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_back).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_right).getVisibility());
		assertEquals("我的店铺", ((TextView) main.findViewById(R.id.txt_left)).getText().toString());

		wfx.setPhoneWhenSignUp("13812345678", "shopa");
		idle();
		// The looper must run first, since the alias result is logged from a posted callback.
		assertEquals("登陆成功.", ShadowLog.getLogsForTag("TagAliasCallback").get(0).msg);

		wfx.clickOnAndroid("hello");
		idle();
		// The bridge answers a page click by calling back into the page through a javascript: URL.
		assertEquals("javascript:wave('学习学习')", shadowWeb.getLastLoadedUrl());

		wfx.shareTo("标题", "内容", "描述", SHOP + "index", SHOP + "logo.png");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(list.isShowing());
		assertEquals(5, shadowOf(list).getItems().length);
	}

	@Test
	public void sharingReportsEachAnswer() throws Exception {
		openShop();
		main.showShare("标题", "内容", "描述", SHOP + "index", SHOP + "logo.png");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		StringBuilder longText = new StringBuilder();
		// 141 characters is one more than the limit named in the toast for the third target.
		for (int i = 0; i < 141; i++) {
			longText.append('字');
		}
		main.showShare("标题", longText.toString(), "描述", SHOP + "index", SHOP + "logo.png");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SinaWeibo", shadowOf(list).getItems()[2].toString());
		shadowOf(list).clickOnItem(2);
		assertTrue(ShadowToast.showedToast("新浪微博分享内容超过140字,分享出错！"));

		main.onCancel(new Platform("QQ"), Platform.ACTION_SHARE);
		idle();
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
		main.onError(new Platform("QQ"), Platform.ACTION_SHARE, new RuntimeException("refused"));
		idle();
		assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksShareDialPayAndLogOut() throws Exception {
		openShop();
		WebViewClient client = shadowWeb.getWebViewClient();
		// A share link puts the page URL first, then the shareTo marker and five fields, all
		// joined by :wfx:. The title is URL-encoded here and must come back decoded in ACache.
		String share = SHOP + "index:wfx:shareTo:wfx:" + URLEncoder.encode("标题", "UTF-8") + ":wfx:内容:wfx:描述:wfx:"
				+ SHOP + "item:wfx:" + SHOP + "logo.png";
		assertTrue(client.shouldOverrideUrlLoading(web, share));
		ACache cache = ACache.get(main);
		assertEquals("标题", cache.getAsString("title"));
		assertEquals("内容", cache.getAsString("content"));
		assertEquals("描述", cache.getAsString("description"));
		assertEquals(SHOP + "item", cache.getAsString("thisUrl"));
		assertEquals(SHOP + "logo.png", cache.getAsString("imageURL"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The share link itself is not loaded: the last loaded URL is still the index page.
		assertEquals(SHOP + "index", shadowWeb.getLastLoadedUrl());

		// a plain link is loaded once, by the app
		assertTrue(client.shouldOverrideUrlLoading(web, SHOP + "order"));
		assertEquals(SHOP + "order", shadowWeb.getLastLoadedUrl());

		// tel: links open the dialer with the same URI instead of loading in the WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4001234567"));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		// A non-web scheme like this one goes to an ACTION_VIEW intent that carries the full URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertEquals("alipays://platformapi/startapp?appId=1", pay.getDataString());

		// The logout URL is intercepted without loading. It clears the cache and cookies, finishes
		// both screens and starts LoginAty.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://localhost:18080/Public/logout"));
		assertEquals(SHOP + "order", shadowWeb.getLastLoadedUrl());
		assertNull(cache.getAsString("url"));
		String cookies = CookieManager.getInstance().getCookie(SHOP + "index");
		// Both null and an empty string count as no cookies left.
		assertTrue(cookies == null || cookies.isEmpty());
		assertTrue(login.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals("yzs.wxfenxiao.ui.login.LoginAty", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
