/*
 * Runs the password-reset screen. The code button validates the mobile number, posts a signed
 * existence check, and on a positive answer generates a six-digit code locally. It sends that code
 * by SMS through the API and starts a 60-second countdown on the button. The submit button checks
 * every field and compares the typed code with the stored one, then posts the signed reset on a
 * worker thread. Each request's reply arrives in its own HttpHandler, which shows a toast or,
 * after a successful reset, opens LoginAty. The fields code and tk are shared across these steps.
 */
package yzs.wxfenxiao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.lorvorio.R;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import yzs.wxfenxiao.config.Config;
import yzs.wxfenxiao.net.HttpConnectionUtils;
import yzs.wxfenxiao.net.HttpHandler;
import yzs.wxfenxiao.net.Json;
import yzs.wxfenxiao.ui.base.BaseActivity;
import yzs.wxfenxiao.util.MD5Utils;
import yzs.wxfenxiao.util.NetWorkUtils;
import yzs.wxfenxiao.util.Tool;

public class ForgetPasswordAty extends BaseActivity implements
		View.OnClickListener {

	private TimeCount timeCount;
	private Context context;

	private TextView iv_forget_back;
	private EditText ed_forget_mobile, ed_forget_code, ed_forget_shopname,
			ed_forget_password;
	private Button bt_forget_code, bt_forget_submit;
	private ToggleButton isShowPassword;

	/**
	 * Stays null until sendCode runs. resetPassword treats null as "no code requested yet" and
	 * otherwise requires an exact match.
	 */
	private String code;
	/**
	 * Every request overwrites tk. If getSignature throws, tk keeps whatever it held before.
	 */
	private String tk;
	private boolean isDisplayflag = false;// 密码是否显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_forgetpassword);
		// The application context is used both for the network check and for the Intent that opens
		// LoginAty.
		context = getApplicationContext();

		// 允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Counts down 60 s in 1 s steps. The timer is only started by sendCode and is cancelled in
		// onDestroy.
		timeCount = new TimeCount(60000, 1000);
		initView();
		initonClickListener();

	}

	private void initView() {
		iv_forget_back = (TextView) findViewById(R.id.iv_forget_back);
		ed_forget_mobile = (EditText) findViewById(R.id.ed_forget_mobile);
		ed_forget_code = (EditText) findViewById(R.id.ed_forget_code);
		ed_forget_shopname = (EditText) findViewById(R.id.ed_forget_shopname);
		ed_forget_password = (EditText) findViewById(R.id.ed_forget_password);
		bt_forget_code = (Button) findViewById(R.id.bt_forget_code);
		bt_forget_submit = (Button) findViewById(R.id.bt_forget_submit);
		isShowPassword = (ToggleButton) findViewById(R.id.bt_forget_isshowpassword);
		isShowPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Both branches keep TYPE_CLASS_TEXT because a text variation flag
							// only takes effect together with its class. Checked shows the
							// password as plain text; unchecked masks it.
							ed_forget_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

						} else {
							ed_forget_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

						}
						Log.i("togglebutton", isChecked + "");

					}
				});
	}

	private void initonClickListener() {
		iv_forget_back.setOnClickListener(this);
		bt_forget_code.setOnClickListener(this);
		bt_forget_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_forget_back:
			finish();
			break;
		case R.id.bt_forget_code:
			this.sendSms();

			break;
		case R.id.bt_forget_submit:
			resetPassword();
			break;
		default:
			break;
		}
	}

	private void sendSms() {
		String mobile = ed_forget_mobile.getText().toString().trim();
		// An empty number and a malformed number get separate messages. Only a number that passes
		// Tool.isMobileNO goes on to the existence check.
		if ("".equals(mobile)) {
			showToast("手机号码不能为空！");
		} else {
			if (Tool.isMobileNO(mobile)) {
				isUserExist();
				

			} else {
				showToast("请输入正确的手机号码!");
				return;
			}

		}
	}

	private void isUserExist() {
		String mobile = ed_forget_mobile.getText().toString().trim();
		String shop_id =ed_forget_shopname.getText().toString().trim();
		String time = String.valueOf(new Date().getTime());
		// The signature uses the full millisecond time plus its last five digits: a time ending in
		// 98765 gives the suffix "98765". The same time is sent as "t", so the request carries
		// what was signed.
		String timeSuffix = time.substring(time.length() - 5, time.length());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("shop_id", shop_id);
		try {
			tk = MD5Utils.getSignature(map, time, timeSuffix);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("tk", tk));
		params.add(new BasicNameValuePair("t", time));
		System.out.println("Config.LOGIN" + Config.HOMEPAGE);
		// The response is delivered to userExistHandler, and that handler decides whether a code
		// is sent.
		new HttpConnectionUtils(userExistHandler).post(Config.VERIFY, params);

	}

	private Handler userExistHandler = new HttpHandler(ForgetPasswordAty.this) {

		@Override
		protected void succeed(String result) {
			System.out.println("短信handler1=result=" + result);
			Json json = new Json();
			try {
				String code = json.resultJsonCode(result);
				// Only code "1" with non-empty data is read further. is_exist "0" shows a toast
				// and "1" triggers sendCode; any other value does nothing. Code "0" shows the
				// server's msg.
				if ("1".equals(code)) {
					String data = json.resultJsonData(result);
					if (data!=null&&data.length()>0) {
						
						JSONObject jobj = new JSONObject(data);
						String is_exist = jobj.getString("is_exist");
						if("0".equals(is_exist)){
							System.out.println("账号不存在！");
							showToast("账号不存在！");
						}else if("1".equals(is_exist)){
							sendCode();
						}
					}
				}else if("0".equals(code)){
					
					String msg = json.resultJsonMsg(result);
					System.out.println("msg==" + msg);
					showToast(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	private void sendCode() {
		String shop_id =ed_forget_shopname.getText().toString().trim();
		String mobile = ed_forget_mobile.getText().toString().trim();
		// 六位随机验证码
		code = (100000 + new SecureRandom().nextInt(900000)) + "";
		String time = String.valueOf(new Date().getTime());
		String timeSuffix = time.substring(time.length() - 5, time.length());
		Config config = new Config();
		// The full SMS text built by getMsg is both signed and sent as "content", so the text that
		// contains the code must stay identical in the map and in the params.
		String content = config.getMsg(code);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shop_id", shop_id);
		map.put("mobile", mobile);
		map.put("content", content);
		try {
			tk = MD5Utils.getSignature(map, time, timeSuffix);
			System.out.println("dytr" + tk);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("tk", tk));
		params.add(new BasicNameValuePair("t", time));

		System.out.println("Config.LOGIN" + Config.HOMEPAGE);
		new HttpConnectionUtils(sendSmsHandler).post(Config.SENDSMS, params);
		// The countdown starts as soon as the request is issued, whatever the reply. onTick then
		// keeps the button unclickable until it finishes.
		timeCount.start();
	}

	private Handler sendSmsHandler = new HttpHandler(ForgetPasswordAty.this) {

		@Override
		protected void succeed(String result) {
			System.out.println("短信handler2=result=" + result);
			Json json = new Json();
			try {
				String code = json.resultJsonCode(result);
				if ("1".equals(code)) {
					// On success the data is read but not used. Only failure with code "0"
					// produces visible feedback.
					json.resultJsonData(result);
				}else if("0".equals(code)){
					
					String msg = json.resultJsonMsg(result);
					showToast(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	private void resetPassword() {
		final String mobile = ed_forget_mobile.getText().toString().trim();
		String ed_code = ed_forget_code.getText().toString().trim();
		final String shop_id =ed_forget_shopname.getText().toString().trim();
		final String password =ed_forget_password.getText().toString().trim();

		// The checks run in this order, and only the first failing one shows a toast. The code
		// comparison comes last, so the user sees missing-field messages before a wrong-code
		// message.
		if ("".equals(shop_id)) {
			showToast("请输入店铺别名！");
		} else if ("".equals(mobile)) {
			showToast("请输入手机号！");
		} else if ("".equals(ed_code)) {
			showToast("请输入验证码！");
		}  else if ("".equals(password)) {
			showToast("请输入账户密码！");
		}else if (password.length() < 6) {
			showToast("请输入六位以上的密码！");
		} else if (code == null) {
			showToast("请获取验证码！");
		} else if (!ed_code.equals(code)) {
			showToast("验证码不正确！");
		} else {
			if (NetWorkUtils.checkNetWork(context)) {
				// The values are declared final so the anonymous Runnable can capture them. The
				// request is issued from this new thread rather than from the click handler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						forgetedAccount(mobile, shop_id, password);

					}
				}).start();

			} else {
				showToast("网络异常！");
			}

		}

	}

	private void forgetedAccount(String mobile, String shop_id,
			String password) {
		String time = String.valueOf(new Date().getTime());
		String timeSuffix = time.substring(time.length() - 5, time.length());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);// 手机号
		map.put("shop_id", shop_id);// 店铺别名
		map.put("password", password);// 用户密码
		try {
			// The map signs mobile, shop_id and password. The same three values, in plain form,
			// are sent alongside tk and t.
			tk = MD5Utils.getSignature(map, time, timeSuffix);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("tk", tk));
		params.add(new BasicNameValuePair("t", time));
		System.out.println("Config.LOGIN" + Config.RESETPWD);
		new HttpConnectionUtils(resetHandler).post(Config.RESETPWD, params);

	}

	private Handler resetHandler = new HttpHandler(ForgetPasswordAty.this) {

		@Override
		protected void succeed(String result) {
			System.out.println("ForgetPasswordAty==" + result);
			Json json = new Json();
			try {
				String code = json.resultJsonCode(result);
				// Success requires code "1", non-empty data and a non-empty user_id. Only then
				// does the screen open LoginAty and close itself. Any other code shows the
				// server's msg after passing it through MD5Utils.revert.
				if ("1".equals(code)) {
					String data = json.resultJsonData(result);
					if (data!=null&&data.length()>0) {
						JSONObject jobj = new JSONObject(data);
						
						String user_id = jobj.getString("user_id");
						if (!"".equals(user_id)) {
							showToast("修改密码成功！请登录！");
							startActivity(new Intent(context,LoginAty.class));
							finish();
						} else {
							showToast("注册失败！请重试！");
						}
					}
				}else{
					String msg = MD5Utils.revert(json.resultJsonMsg(result));
					showToast(msg);
					System.out.println("ForgetPasswordAty"+"msg==" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from updating the button after the
		// activity is gone.
		timeCount.cancel();
		super.onDestroy();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长和计时间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_forget_code.setText("重新验证");
			bt_forget_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_forget_code.setClickable(false);
			// Integer division truncates, so 59500 ms left shows "59秒".
			bt_forget_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
