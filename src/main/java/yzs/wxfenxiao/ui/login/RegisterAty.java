/*
 * Registration screen with a one-time SMS code that is generated and checked on the device. The
 * code button first asks the server whether the mobile and shop pair exists. Only when is_exist is
 * "0" does it generate a six-digit code, post it for sending and start a 60-second countdown.
 * Submit compares the typed code with the stored one and, when all checks pass, posts the account
 * on a worker thread. A reply with a non-empty user_id returns to LoginAty. Each request is signed
 * from a map of its fields plus the current time and that time's last five digits, and each reply
 * has its own HttpHandler.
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

public class RegisterAty extends BaseActivity implements View.OnClickListener {
	private TextView iv_register_login;
	private EditText ed_register_mobile;
	private EditText ed_register_code;
	private EditText ed_register_shopname;
	private EditText ed_register_password;
	private EditText ed_register_confirmpassword;
	private EditText ed_register_reference;
	private ToggleButton isShowPassword;
	private Button bt_register_code;
	private Button bt_register_submit;
	private TimeCount timeCount;
	private Context context;
	/**
	 * Latest code made by sendCode. It is null until a code has been sent, and each new send
	 * replaces it, so only the newest code matches.
	 */
	private	String code;
	/**
	 * Signature of the most recent request, overwritten by each request builder.
	 */
	private String tk;
	private boolean isDisplayflag=false;
	//注册数据接收
	private Handler registerHandler=new HttpHandler(this) {
		// On code "1" the data must contain user_id. If it is absent, getString throws, the error
		// lands in the catch block and no toast appears. Code "0" messages pass through
		// MD5Utils.revert before they are shown.
		@Override
		protected void succeed(String result) {
			System.out.println("短信handler=result="+result);
			Json json = new Json();
			try {
				String code = json.resultJsonCode(result);
				if ("1".equals(code)) {
					String data = json.resultJsonData(result);
					if (data != null && data.length() > 0) {
						JSONObject jsonObject=new JSONObject(data);
						String	user_id=jsonObject.getString("user_id");
						// A present but empty user_id is treated as a failed registration and the
						// user stays on this screen.
						if (!"".equals(user_id)) {
								showToast("注册成功！请登录！");
					      startActivity(new Intent (RegisterAty.this,LoginAty.class));
							finish();
						}else {
							showToast("注册失败！请重试！");
						}
					}
				}else if ("0".equals(code)) {
					String msg = MD5Utils.revert(json.resultJsonMsg(result));
					showToast(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
		}
	};
	//账号是否存在数据接收
			private Handler userExistHandler=new HttpHandler(this) {
				// Decides whether an SMS code may be sent for the mobile and shop pair entered.
				@Override
				protected void succeed(String result) {
					System.out.println("短信handler1=result="+result);
					Json json = new Json();
					try {
						String code = json.resultJsonCode(result);
						if ("1".equals(code)) {
							String data = json.resultJsonData(result);
							if (data != null && data.length() > 0) {
								JSONObject	jsonObject=new JSONObject(data);
							    String  is_exist=jsonObject.getString("is_exist");
							    // is_exist "0" is the only path to sendCode, so the code and
							    // countdown start only for an unused account. "1" shows the exists
							    // toast, and any other value does nothing.
							    if ("0".equals(is_exist)) {
							    	sendCode();
								}else if ("1".equals(is_exist)) {
									is_exist = MD5Utils.revert(is_exist);
									System.out.println("msg=="+is_exist);
									showToast("账号已存在！ ");
								}
							}
						}else if ("0".equals(code)) {
							String msg = json.resultJsonMsg(result);
							System.out.println("msg=="+msg);
							showToast(msg);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			};
			//短信发送数据接收
			private Handler sendSmsHandler=new HttpHandler(this) {
				// On code "1" the data is read and discarded, so only a "0" reply is shown to the
				// user. The countdown already began in sendCode and runs whatever the reply says.
				@Override
				protected void succeed(String result) {
					System.out.println("短信handler2=result="+result);
					Json json = new Json();
					try {
						String code = json.resultJsonCode(result);
						if ("1".equals(code)) {
							json.resultJsonData(result);
					
						}else if ("0".equals(code)) {
							String msg = json.resultJsonMsg(result);
							showToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_register);
		context = getApplicationContext();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		StrictMode.setThreadPolicy(policy);
		// 60000 ms in total with 1000 ms ticks gives a sixty-second lockout on the code button.
		this.timeCount = new TimeCount(60000, 1000);
		initView();
		initonClickListener();
	
	}
	private void initView() {
		iv_register_login=(TextView)this.findViewById(R.id.iv_register_login);
        ed_register_mobile=(EditText)this.findViewById(R.id.ed_register_mobile);
        ed_register_code=(EditText)this.findViewById(R.id.ed_register_code);
		ed_register_shopname=(EditText)this.findViewById(R.id.ed_register_shopname);
		ed_register_password=(EditText)this.findViewById(R.id.ed_register_password);
		ed_register_reference=(EditText)this.findViewById(R.id.ed_register_reference);
		isShowPassword=(ToggleButton)this.findViewById(R.id.bt_register_isshowpassword);
		bt_register_code=(Button)this.findViewById(R.id.bt_register_code);
		bt_register_submit=(Button)this.findViewById(R.id.bt_register_submit);
		isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){  
					// Checked shows the password as plain text. Unchecked restores masking, and
					// both keep TYPE_CLASS_TEXT.
					ed_register_password.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		              }else{  
		            	  ed_register_password.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
		              }  
		              Log.i("togglebutton", ""+isChecked);  
			}
		});
		}

	private void initonClickListener() {
		iv_register_login.setOnClickListener(this);
		bt_register_code.setOnClickListener(this);
		bt_register_submit.setOnClickListener(this);
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_login:
			finish();
			break;
		case R.id.bt_register_code:
			sendSms();		
			break;
		case R.id.bt_register_submit:
			registration();
			break;
		default:
			break;
		}
	}
	//验证码短信发送
	private void sendSms() {
		// An empty field gets its own message before the format check by Tool.isMobileNO runs.
		String mobile=ed_register_mobile.getText().toString().trim();
		if ("".equals(mobile)) {
			showToast("手机号码不能为空！");
		}else if(!Tool.isMobileNO(mobile)){
			showToast("请输入正确的手机号码!");
		}else {
		    isUserExist();
						}
					}
	//判断账号是否存在
	private void isUserExist() {
		// The alias is read and signed even though sendSms never checks it, so an empty shop_id is
		// sent as-is. The reply goes to userExistHandler.
		String mobile=ed_register_mobile.getText().toString().trim();
		String shop_id=ed_register_shopname.getText().toString().trim();
		String	time=String.valueOf(new Date().getTime());
		String	timeSuffix= time.substring(time.length()-5, time.length());
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("shop_id", shop_id);
		try {
			tk = MD5Utils.getSignature(map,time,timeSuffix);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("tk", tk));
		params.add(new BasicNameValuePair("t", time));
		System.out.println("Config.LOGIN"+Config.HOMEPAGE);
		new HttpConnectionUtils(userExistHandler).post(Config.VERIFY, params);
		
	}
	//发送验证码
	private void sendCode() {
		String mobile=ed_register_mobile.getText().toString().trim();
		String shop_id=ed_register_shopname.getText().toString().trim();
		// nextInt(900000) returns 0 to 899999, so adding 100000 always gives six digits. For
		// example, 0 becomes 100000 and 899999 becomes 999999.
		code=String.valueOf(new SecureRandom().nextInt(900000)+100000);
		String	time=String.valueOf(new Date().getTime());
		System.out.println("m========"+time);
	    String	timeSuffix= time.substring(time.length()-5, time.length());
	    Config config=new Config();
	    // getMsg builds the SMS text around the code, and that full text is signed and posted as
	    // content.
	    String	content=config.getMsg(code);
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("shop_id", shop_id);
		map.put("mobile", mobile);
		map.put("content", content);
		try {
			tk = MD5Utils.getSignature(map,time,timeSuffix);
			System.out.println("dytr"+tk);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("tk", tk));
		params.add(new BasicNameValuePair("t", time));
		System.out.println("Config.LOGIN"+Config.HOMEPAGE);
		new HttpConnectionUtils(sendSmsHandler).post(Config.SENDSMS, params);
		// The countdown starts right after posting, without waiting for the reply.
		timeCount.start();
	}
	private void registration(){
		// Checks run in order and only the first failure is shown: mobile, typed code, alias,
		// password, length under 6, no code requested yet, then code mismatch. A six-character
		// password passes the length check.
		String mobile=ed_register_mobile.getText().toString().trim();
		String ed_code=ed_register_code.getText().toString().trim();
		String	shop_id=ed_register_shopname.getText().toString().trim();
		String	password=ed_register_password.getText().toString().trim();
		if("".equals(mobile)){
			showToast("请输入手机号！");
		}else if("".equals(ed_code)){
			showToast("请输入获取的短信验证码！");
		}else if("".equals(shop_id)){
			showToast("请输入账户别名！");
		}else if("".equals(password)){
			showToast("请输入账户密码！");
		}else if(password.length()<6){
			showToast("请输入六位以上的密码！");
		}else if(code==null){
			showToast("请获取验证码！");
		}else if(!ed_code.equals(code)){
			showToast("验证码不正确！");
		}else {
			// The network check uses the application context stored in onCreate.
			if(NetWorkUtils.checkNetWork(context)){
						new Thread(new Runnable() {
							@Override
							public void run() {
										         // The fields are read again on the worker thread
										         // instead of reusing the values checked above.
										         String	mobile=	ed_register_mobile.getText().toString().trim();
									 String shop_id=ed_register_shopname.getText().toString().trim();
									 String	password=ed_register_password.getText().toString().trim();
										registeredAccount(mobile,shop_id,password);
								}
						}).start();
				}else{
					showToast("网络异常！");
				}
		
		}
	}
	//注册账号
	private void registeredAccount(String mobile,String shop_id,String	password) {
		// pid comes from the reference field, may be empty, and is signed and sent like the other
		// fields. This runs on the worker thread started by registration, and the reply goes to
		// registerHandler.
		String	pid=ed_register_reference.getText().toString().trim();
		String	time=String.valueOf(new Date().getTime());
		String	timeSuffix= time.substring(time.length()-5, time.length());
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("shop_id", shop_id);
		map.put("password", password);
		map.put("pid", pid);
		try {
			tk = MD5Utils.getSignature(map,time,timeSuffix);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("pid", pid));
		params.add(new BasicNameValuePair("tk", tk));
		params.add(new BasicNameValuePair("t", time));
		new HttpConnectionUtils(registerHandler).post(Config.REG, params);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from updating the code button after the
		// activity is gone.
		timeCount.cancel();
		super.onDestroy();
	}



	/**自定义类 继承countDownTimer类 实现验证码倒计时功能*/

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  
		}  

		@Override  
		public void onFinish() {// 计时完毕时触发  
			// When the countdown ends the button becomes clickable again with retry text, allowing
			// a new code to be requested.
			bt_register_code.setText("重新验证");  
			bt_register_code.setClickable(true);  
		}  

		@Override  
		public void onTick(long millisUntilFinished){// 计时过程显示  
			// Clickability is switched off on every tick, so the button stays locked for the whole
			// countdown.
			bt_register_code.setClickable(false);  
			// Integer division truncates the seconds left, so 59500 ms shows 59.
			bt_register_code.setText(millisUntilFinished /1000+"秒");
		}  
	}

}
