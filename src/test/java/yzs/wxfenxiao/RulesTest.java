/*
 * Checks rules that need no account: the launcher activity, the signature and unescape helpers,
 * the mobile pattern, the order of form validation messages, and the toast shown when a request
 * fails. Each test runs under Robolectric through ShopTest, whose launch also starts the server.
 */
package yzs.wxfenxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.lorvorio.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import yzs.wxfenxiao.net.HttpConnectionUtils;
import yzs.wxfenxiao.net.HttpHandler;
import yzs.wxfenxiao.util.MD5Utils;
import yzs.wxfenxiao.util.Tool;

public class RulesTest extends ShopTest {

	@Test
	public void launcherOpensTheLoginForm() throws Exception {
		Activity login = launch();
		assertEquals("yzs.wxfenxiao.ui.login.LoginAty", login.getClass().getName());
		assertTrue(login.findViewById(R.id.bt_login).isShown());
		assertTrue(login.findViewById(R.id.ed_login_mobile).isShown());
	}

	@Test
	public void signatureSortsTheFieldsAndAppendsTheTimes() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("b", "中文");
		// Keys are inserted b before a, so a matching hash shows that sorting happened rather than
		// insertion order.
		map.put("a", "1");
		// md5("a=1&b=中文12345")
		assertEquals("5f4c03f44147af9be2352793473982c5", MD5Utils.getSignature(map, "123", "45"));
	}

	@Test
	public void revertTurnsEscapesIntoCharacters() {
		assertEquals("账号不存在!", MD5Utils.revert("\\u8d26\\u53f7\\u4e0d\\u5b58\\u5728!"));
		// Text with no escape, even with $1 and a trailing lone backslash, must come back
		// unchanged.
		assertEquals("plain $1 text\\", MD5Utils.revert("plain $1 text\\"));
	}

	@Test
	public void mobileNumbers() {
		assertTrue(Tool.isMobileNO("13812345678"));
		assertTrue(Tool.isMobileNO("19912345678"));
		// The rejections cover a second digit below 3, ten digits, twelve digits and a letter.
		assertFalse(Tool.isMobileNO("12812345678"));
		assertFalse(Tool.isMobileNO("1381234567"));
		assertFalse(Tool.isMobileNO("138123456789"));
		assertFalse(Tool.isMobileNO("1381234567a"));
	}

	@Test
	public void formChecksComeInOrder() throws Exception {
		Activity login = launch();
		login.findViewById(R.id.tv_login_forgetpassword).performClick();
		Activity forget = next(login);
		// Each row gives the field to fill, its value, and the toast expected after pressing
		// submit. Rows build on each other: fields stay filled, so each new toast names the next
		// check in line. The last two rows show that a five-character password is refused and a
		// six-character one moves on to the code-request check.
		String[][] steps = { { null, null, "请输入店铺别名！" }, { "ed_forget_shopname", "shop", "请输入手机号！" },
				{ "ed_forget_mobile", "13812345678", "请输入验证码！" }, { "ed_forget_code", "123456", "请输入账户密码！" },
				{ "ed_forget_password", "12345", "请输入六位以上的密码！" }, { "ed_forget_password", "123456", "请获取验证码！" } };
		for (String[] step : steps) {
			if (step[0] != null) {
				// Ids are looked up by name at run time, because the table holds field names as
				// strings.
				type(forget, forget.getResources().getIdentifier(step[0], "id", "cn.lorvorio"), step[1]);
			}
			forget.findViewById(R.id.bt_forget_submit).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}

		// The register screen checks the mobile before asking for a code, first for emptiness and
		// then against the pattern. Submitting without a code gives its own message.
		login.findViewById(R.id.tv_login_userreg).performClick();
		Activity register = next(login);
		register.findViewById(R.id.bt_register_code).performClick();
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ed_register_mobile, "12812345678");
		register.findViewById(R.id.bt_register_code).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.bt_register_submit).performClick();
		assertEquals("请输入获取的短信验证码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRequestShowsTheNetworkToast() throws Exception {
		final boolean[] succeeded = { false };
		HttpHandler handler = new HttpHandler(launch()) {
			@Override
			protected void succeed(String result) {
				succeeded[0] = true;
			}
		};
		// post runs on the test thread and only queues the failure message; waitForToast runs the
		// looper that delivers it. The overridden succeed must not run.
		new HttpConnectionUtils(handler).post("https://localhost:1/Api/login", new ArrayList<NameValuePair>());
		waitForToast("网络连接失败！");
		assertFalse(succeeded[0]);
	}
}
