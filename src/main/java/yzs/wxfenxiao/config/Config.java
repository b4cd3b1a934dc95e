/*
 * Holds app-wide constants: the local file names, the storage folder and the API endpoint URLs,
 * where each endpoint is built by appending a method name to URL. It also provides getMsg, which
 * wraps a verification code in the SMS text that the password-reset screen sends.
 */
package yzs.wxfenxiao.config;

import android.os.Environment;

import cn.lorvorio.R;

import java.io.File;

import yzs.wxfenxiao.ui.base.BaseActivity;

public class Config {
	/**
	 * 配置文件对象名
	 */
	public static final String CONFIG = "WxfenxiaoConfig.obj";
	/**
	 * 图片的最终名称
	 */
	public static final String IMAGE = "image.png";

	/**
	 * The host is read once, when Config is first loaded, through BaseActivity.getInstance(). URL
	 * and every endpoint after it are fixed from that value at that moment.
	 */
	public static String common = BaseActivity.getInstance().getString(R.string.app_url);
	/**
	 * 站点URL
	 */
	public static String URL = "https://"+common+"/Api/";

	public static String LOGIN = URL + "login";

	/**
	 * 发送短信验证码
	 */
	public static String SENDSMS = Config.URL + "sendSms";

	/**
	 * 判断用户是否存在
	 */
	public static String VERIFY = Config.URL + "isUserExist";

	/**
	 * 点击注册的接口
	 */
	public static String REG = Config.URL + "reg";

	/**
	 * 忘记密码接口
	 */
	public static String RESETPWD = Config.URL + "resetPwd";

	/**
	 * 首页接口
	 */
	public static String HOMEPAGE = Config.URL + "getIndexData";

	/**
	 * 刊期列表(鲜到货)接口
	 */
	public static String GETMAGAZINELIST = Config.URL + "getMagazineList";

	/**
	 * 商品列表(鲜到货)接口
	 */
	public static String GETITEMLIST = Config.URL + "getItemList";

	/**
	 * 获取商品分组接口
	 */
	public static String GETITEMGROUP = Config.URL + "getItemGroup";

	/**
	 * 消息列表接口
	 */

	public static String GETMESSAGELIST = Config.URL + "getMessageList";
	public static String SETMESSAGESTATUS = Config.URL + "setMessageStatus";

	/**获取邀请信息接口*/
	public static String INVITEFRIENDS = Config.URL + "getInviteInfo";

	/**
	 * 站点官网
	 */
	public static String URL_SITE = "";
	/**
	 * 版本配置数据的URL
	 */
	public static String URL_VERSION = "http://m.shop.example/apk/update";
	/**
	 * 文件文件夹
	 */
	public static final String FILE = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"wxfenxiao";
	/**
	 * 图片的上传URL
	 */
	public static String IMAGE_URL = "http://m.shop.example/apk/upload";
	
	/**
	 * A null or empty code gives "". Otherwise the code is placed in 【】 between the prefix and
	 * suffix, so "123456" gives prefix + "【123456】" + suffix.
	 */
	public String getMsg(String code) {
		String msg = "";
		if (code!=null&&code.length() > 0) {
			String prefix = "您的验证码是：";
			String suffix = "。请不要把验证码泄露给其他人。如非本人操作，可不用理会！";
			msg = prefix + "【" + code + "】"
					+ suffix;
		}
		return msg;
	}
	
}
