/*
 * Holds one version record (version code, name, description and file address) as plain strings
 * with getters and setters, and is Serializable so an instance can be written to a stream.
 */
package yzs.wxfenxiao;

import java.io.Serializable;

public class ConfigModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String versioncode="";//版本号
	private String versionname="";//版本名称
	private String intro="";//版本介绍
    private String fileurl="";//文件地址
    
    /**
     * The fields start as empty strings, but this constructor overwrites all four with whatever is
     * passed, including null.
     */
    public ConfigModel(String versioncode,String versionname,String intro,String fileurl){
		this.versioncode=versioncode;
		this.versionname=versionname;
		this.intro=intro;
		this.fileurl=fileurl;
	
	}
	public String getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	public String getVersionname() {
		return versionname;
	}
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	
    

}
