/*
 * Login screen. The login button checks the mobile and password fields, then signs and posts a
 * login request on a worker thread. The HTTP handler takes the reply, stores the site URL, the
 * link values and the user-auth cookie in ACache, and then opens MainActivity. State shared across
 * threads is the tk field, set by the worker just before sending, and the Config.URL_SITE static,
 * set on success. The register and forgot-password links open their own screens. Back sends the
 * user to the home screen and finishes this activity.
 */
package yzs.wxfenxiao.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.lorvorio.R;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import yzs.wxfenxiao.MainActivity;
import yzs.wxfenxiao.bean.LoginInfo;
import yzs.wxfenxiao.config.Config;
import yzs.wxfenxiao.net.HttpConnectionUtils;
import yzs.wxfenxiao.net.HttpHandler;
import yzs.wxfenxiao.net.Json;
import yzs.wxfenxiao.ui.base.BaseActivity;
import yzs.wxfenxiao.util.ACache;
import yzs.wxfenxiao.util.MD5Utils;
import yzs.wxfenxiao.util.NetWorkUtils;

public class LoginAty extends BaseActivity implements View.OnClickListener{
	private EditText ed_login_shopname;
	private EditText ed_login_mobile;
	private EditText ed_login_password;
	private Button bt_login;
	private TextView tv_login_userreg;
	private TextView tv_login_forgetpassword;
	private CheckBox cb_login_auto;
	private	String tk;
	private String mobileValue;
	private String passwordValue;
	private String userNameValue;
	private String usernumeValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_login);
		// Lifting every thread-policy check means network or disk work on the main thread is not
		// penalised by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		StrictMode.setThreadPolicy(policy);

		initView();
		initonClickListener();
	}
	private void initView() {
		ed_login_shopname=(EditText)this.findViewById(R.id.ed_login_shopname);
        ed_login_mobile=(EditText)this.findViewById(R.id.ed_login_mobile);
		ed_login_password=(EditText)this.findViewById(R.id.ed_login_password);
		bt_login=(Button)this.findViewById(R.id.bt_login);
		tv_login_userreg=(TextView)this.findViewById(R.id.tv_login_userreg);
		tv_login_forgetpassword=(TextView)this.findViewById(R.id.tv_login_forgetpassword);
		// The underline is set on the view's Paint flags, giving the forgot-password text a link
		// look.
		tv_login_forgetpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_login_forgetpassword.setTextColor(Color.parseColor("#AEAEAE"));
		cb_login_auto=(CheckBox)this.findViewById(R.id.cb_login_auto);
		
	}
	private void initonClickListener() {
		bt_login.setOnClickListener(this);
		tv_login_userreg.setOnClickListener(this);
		tv_login_forgetpassword.setOnClickListener(this);
	}
	/**
	 * Does nothing but toast when NetWorkUtils reports no connection. Field checks run inside the
	 * worker thread, which is why they report through showToast instead of a plain Toast.
	 */
	private void initData() {
		if(NetWorkUtils.checkNetWork(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					         String	shop_id=	ed_login_shopname.getText().toString().trim();
							 String	mobile=	ed_login_mobile.getText().toString().trim();
							 String	password=	ed_login_password.getText().toString().trim();
							 // Mobile is checked before password, so with both empty only the
							 // mobile prompt appears. An empty shop_id is not checked and is still
							 // signed and sent.
							 if("".equals(mobile)){
								 showToast("请输入手机号！");
								 }else	if("".equals(password)){
								 showToast("请输入密码！");
								 }	else
								 {
							// time is the current epoch milliseconds as a decimal string, and
							// timeSuffix is its last five characters, so a time ending in 12345
							// gives 12345. Both feed the signature, and time is also posted as t.
							String	time=String.valueOf(new Date().getTime());
									 System.out.println("m========"+time);
									String	timeSuffix= time.substring(time.length()-5, time.length());
							// The signed map holds exactly the posted fields other than tk and t,
							// including the constant new=1.
							HashMap<String,String> map=new HashMap<String, String>();
							map.put("shop_id", shop_id);
							map.put("mobile", mobile);
							map.put("password", password);
									map.put("new", "1");
									try {
										// If signing throws IOException, tk keeps its previous
										// value (null on a first attempt) and the request is still
										// posted.
										tk = MD5Utils.getSignature(map,time,timeSuffix);
										System.out.println("dytr"+tk);
									} catch (IOException e) {
										e.printStackTrace();
									}
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("mobile", mobile));
							params.add(new BasicNameValuePair("shop_id", shop_id));
							params.add(new BasicNameValuePair("password", password));
									params.add(new BasicNameValuePair("tk", tk));
									params.add(new BasicNameValuePair("new", "1"));
									params.add(new BasicNameValuePair("t", time));
									// The reply is delivered to handler, whose succeed method
									// completes the login.
									new HttpConnectionUtils(handler).post(Config.LOGIN, params);
						
					         }
				}
			}).start();
			}else{
				Toast.makeText(mContext, "网络异常！", Toast.LENGTH_SHORT).show();
			}	
	}
		private Handler handler=new HttpHandler(this) {
		// Dispatches on the reply's code. "1" with non-empty data logs in, "0" shows the server
		// msg as a long toast, and any other code does nothing. A JSONException only prints a
		// stack trace and leaves the user here.
		@Override
		protected void succeed(String result) {
			Json json = new Json();
			try {
				String code = json.resultJsonCode(result);
				if ("1".equals(code)) {
					String data = json.resultJsonData(result);
				if (data != null && data.length() > 0) {
					Gson gson = new Gson();
					// The whole reply, not only the data string, is parsed into LoginInfo, so the
					// nested values are reached through getData().
					LoginInfo info=	gson.fromJson(result,LoginInfo.class);
					// Config.URL_SITE is static, so later screens see the new site URL without
					// reading the cache.
					Config.URL_SITE=info.getData().getUrl();
                    ACache.get(mContext).put("url", info.getData().getUrl());	
					ACache.get(mContext).put("link_income", info.getData().getLink_income());
					ACache.get(mContext).put("link_order", info.getData().getLink_order());
					ACache.get(mContext).put("link_shop", info.getData().getLink_shop());
					ACache.get(mContext).put("link_user", info.getData().getLink_user());
					String	uid=	info.getData().getCookie().getUser_auth().getUid();
					String	last_time=info.getData().getCookie().getUser_auth().getLast_time();	
					String	shop_id=info.getData().getCookie().getUser_auth().getShop_id();
					String	status=info.getData().getCookie().getUser_auth().getStatus();	
					ACache.get(mContext).put("shop_id", shop_id);
					// user_auth is rebuilt as nested JSON of the form
					// {"user_auth":{uid,last_time,shop_id,status}} and cached as a string.
					JSONObject	jsonObj=new JSONObject();
					Map<String,String> userAuth=new LinkedHashMap<String, String>();  
					userAuth.put("uid", uid);  
					userAuth.put("last_time", last_time); 
					userAuth.put("shop_id", shop_id); 
					userAuth.put("status", status); 
					jsonObj.put("user_auth", new JSONObject(userAuth));  
					ACache.get(mContext).put("user_auth",jsonObj.toString().trim());	
					ACache.get(mContext).put("user_auth_sign", info.getData().getCookie().getUser_auth_sign());
					// shop_id is stored a second time, now from the cookie itself, replacing the
					// value taken from user_auth above.
					ACache.get(mContext).put("shop_id", info.getData().getCookie().getShop_id());
					startActivity(new Intent(mContext,	MainActivity.class ));
					// Finishing here removes the login screen from the back stack under
					// MainActivity.
					finish();
						}
			           } else if ("0".equals(code)) {
       					String msg = json.resultJsonMsg(result);
					System.out.println("msg=="+msg);
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				   }
					} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_userreg:
			startActivity(new Intent(mContext,RegisterAty.class));
			break;
		case R.id.tv_login_forgetpassword:
			startActivity(new Intent(mContext,ForgetPasswordAty.class));
			break;
		case R.id.bt_login:
			// The login button is the only caller of initData.
			initData();
			break;		
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about resume and pause in matching pairs, keeping its view of the
		// foreground activity current.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	//在子线程中弹出提示
	@Override
	public void showToast(String str) {
		// Looper.prepare lets a Toast be built on the initData worker, which has no Looper of its
		// own. Looper.loop then keeps that thread in its message loop so the toast can be shown.
		Looper.prepare();
		Toast toast=Toast.makeText(this, str,500);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Looper.loop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home launcher and finishes this activity instead of returning to whatever
		// screen came before.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("keyCode++"+keyCode);
			Intent intent = new Intent(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_HOME);  
			startActivity(intent);  
			finish();
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
