package yzs.wxfenxiao.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so renaming or retyping a field changes the serialized form. Fields
 * start as empty strings, but the constructor stores its arguments exactly as given, null
 * included.
 */
public class ConfigModel implements Serializable {
	private String versioncode = "";
	private String versionname = "";
	private String intro = "";
	private String fileurl = "";
	
	/**
	 * 构造方法
	 * @param versioncode 版本号
	 * @param versionname 版本名
	 * @param intro 版本介绍
	 * @param fileurl 更新文件地址
	 */
	public ConfigModel(String versioncode,String versionname,String intro,String fileurl) {
		this.versioncode = versioncode;
		this.versionname = versionname;
		this.intro = intro;
		this.fileurl = fileurl;
	}
	/**
	 * 获取版本号
	 * @return
	 */
	public String getVersioncode() {
		return versioncode;
	}
	/**
	 * 设置版本号
	 * @param versioncode
	 */
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	/**
	 * 获取版本名
	 * @return
	 */
	public String getVersionname() {
		return versionname;
	}
	/**
	 * 设置版本名
	 * @param versionname
	 */
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
	/**
	 * 获取版本介绍
	 * @return
	 */
	public String getIntro() {
		return intro;
	}
	/**
	 * 设置版本介绍
	 * @param intro
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * 获取下载地址
	 * @return
	 */
	public String getFileurl() {
		return fileurl;
	}
	/**
	 * 设置下载地址
	 * @param fileurl
	 */
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
