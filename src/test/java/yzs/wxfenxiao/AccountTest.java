/*
 * End-to-end account tests that drive the real login, register and forgot-password screens against
 * the server from ShopTest. SMS codes are read from the server's messages map. Each test uses a
 * fresh mobile number, so runs against the one long-lived server do not collide. Screens are
 * chained through next, which opens the activity the previous screen started. waitFor runs the
 * main looper until a background answer arrives.
 */
package yzs.wxfenxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import cn.lorvorio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import yzs.wxfenxiao.ui.login.ForgetPasswordAty;
import yzs.wxfenxiao.ui.login.LoginAty;
import yzs.wxfenxiao.ui.login.RegisterAty;
import yzs.wxfenxiao.util.ACache;

public class AccountTest extends ShopTest {

	private static String newMobile() {
		// A remainder of 12345678 gives 13912345678: eleven digits starting with 139, which
		// isMobileNO accepts.
		return String.valueOf(13900000000L + System.nanoTime() % 100000000L);
	}

	/** The code of the last text message the server sent to that mobile. */
	private static String smsCode(String mobile) throws Exception {
		// Takes the first six-digit run inside 【】 in the stored message; the assertion fails the
		// test if there is none.
		Matcher m = Pattern.compile("【(\\d{6})】").matcher(server().messages.get(mobile));
		assertTrue(m.find());
		return m.group(1);
	}

	/** Asks for the code on the register or reset screen and waits for the server to send it. */
	private static String requestCode(Activity screen, int button, final String mobile) throws Exception {
		// Removing the old entry first makes the wait below see only a message sent by this click,
		// not one left from an earlier request.
		server().messages.remove(mobile);
		screen.findViewById(button).performClick();
		waitFor(() -> server().messages.containsKey(mobile));
		return smsCode(mobile);
	}

	/** Registers through the app: login screen, 用户注册, code, form, 注册. Returns the login screen it ends on. */
	private Activity register(String mobile, String shop, String password) throws Exception {
		Activity login = launch();
		login.findViewById(R.id.tv_login_userreg).performClick();
		final Activity register = next(login);
		type(register, R.id.ed_register_mobile, mobile);
		type(register, R.id.ed_register_shopname, shop);
		String code = requestCode(register, R.id.bt_register_code, mobile);
		type(register, R.id.ed_register_code, code);
		type(register, R.id.ed_register_password, password);
		register.findViewById(R.id.bt_register_submit).performClick();
		waitForToast("注册成功！请登录！");
		// On success the register screen closes itself, and next then opens the login screen it
		// started.
		assertTrue(register.isFinishing());
		return next(register);
	}

	private static void logIn(Activity login, String shop, String mobile, String password) {
		type(login, R.id.ed_login_shopname, shop);
		type(login, R.id.ed_login_mobile, mobile);
		type(login, R.id.ed_login_password, password);
		login.findViewById(R.id.bt_login).performClick();
	}

	@Test
	public void logIn() throws Exception {
		String mobile = newMobile();
		final Activity login = register(mobile, "shopa", "secret1");
		assertEquals(LoginAty.class, login.getClass());

		logIn(login, "shopa", mobile, "wrong12");
		waitForToast("手机号或密码错误");

		logIn(login, "shopa", "", "secret1");
		waitForToast("请输入手机号！");

		// A successful login starts MainActivity and stores each link and cookie value in ACache
		// under its field name. These asserts fix the key names that setCookieWebView and the shop
		// screen read.
		logIn(login, "shopa", mobile, "secret1");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
		ACache cache = ACache.get(login);
		String shop = "https://localhost:18080/Mobile/shopa/";
		assertEquals(shop + "index", cache.getAsString("url"));
		assertEquals(shop + "income", cache.getAsString("link_income"));
		assertEquals(shop + "order", cache.getAsString("link_order"));
		assertEquals(shop + "shop", cache.getAsString("link_shop"));
		assertEquals(shop + "user", cache.getAsString("link_user"));
		assertEquals("shopa", cache.getAsString("shop_id"));
		// user_auth is cached as JSON text of an object that wraps a user_auth object, so reaching
		// shop_id and status takes two steps.
		JSONObject auth = new JSONObject(cache.getAsString("user_auth")).getJSONObject("user_auth");
		assertEquals("shopa", auth.getString("shop_id"));
		assertEquals("1", auth.getString("status"));
		// Only the sign's length is fixed by the test; its content is not compared.
		assertEquals(32, cache.getAsString("user_auth_sign").length());
	}

	@Test
	public void register() throws Exception {
		String mobile = newMobile();
		register(mobile, "shopb", "secret1");

		// the mobile is now taken
		Activity login = launch();
		login.findViewById(R.id.tv_login_userreg).performClick();
		Activity register = next(login);
		assertEquals(RegisterAty.class, register.getClass());
		type(register, R.id.ed_register_mobile, mobile);
		type(register, R.id.ed_register_shopname, "shopb");
		server().messages.remove(mobile);
		// Pressing the code button alone triggers the duplicate check: the toast appears, and no
		// message is stored for that mobile.
		register.findViewById(R.id.bt_register_code).performClick();
		waitForToast("账号已存在！ ");
		assertTrue(!server().messages.containsKey(mobile));

		// a new mobile gets its code and the button counts down; a wrong code is refused
		String other = newMobile();
		type(register, R.id.ed_register_mobile, other);
		String code = requestCode(register, R.id.bt_register_code, other);
		// Once the code is sent the button shows a countdown ending in 秒, so only that suffix is
		// checked.
		assertTrue(((Button) register.findViewById(R.id.bt_register_code)).getText().toString().endsWith("秒"));
		// Picks a code that surely differs from the real one, switching to 654321 when the real
		// code happens to be 123456.
		type(register, R.id.ed_register_code, code.equals("123456") ? "654321" : "123456");
		type(register, R.id.ed_register_password, "secret1");
		register.findViewById(R.id.bt_register_submit).performClick();
		// The toast is read at once, without waitFor, so the wrong code must be refused within the
		// click itself.
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPassword() throws Exception {
		String mobile = newMobile();
		Activity login = register(mobile, "shopc", "secret1");
		login.findViewById(R.id.tv_login_forgetpassword).performClick();
		Activity forget = next(login);
		assertEquals(ForgetPasswordAty.class, forget.getClass());
		type(forget, R.id.ed_forget_shopname, "shopc");

		// An unregistered number is refused as soon as a code is requested, before any submit.
		type(forget, R.id.ed_forget_mobile, newMobile());
		forget.findViewById(R.id.bt_forget_code).performClick();
		waitForToast("账号不存在！");

		type(forget, R.id.ed_forget_mobile, mobile);
		type(forget, R.id.ed_forget_code, requestCode(forget, R.id.bt_forget_code, mobile));
		type(forget, R.id.ed_forget_password, "newpass1");
		forget.findViewById(R.id.bt_forget_submit).performClick();
		waitForToast("修改密码成功！请登录！");

		// After the reset the forgot screen starts the login screen. Logging in there with the new
		// password proves the change.
		final Activity again = next(forget);
		logIn(again, "shopc", mobile, "newpass1");
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
	}
}
