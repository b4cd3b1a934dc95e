// Stand-in for the ShareSDK social sharing service's OnekeyShare (not served by any registry):
// keeps what it is given, lists the platforms, and reports the picked one as shared.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "SinaWeibo", "TencentWeibo", "QQ" };

	private String title;
	private String text;
	private String url;
	private String imageUrl;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/**
	 * Unlike ShareSDK's OnekeyShare, which posts the content through the chosen platform and can
	 * report an error or a cancel, this stub sends nothing and only calls onComplete, with an
	 * empty map, once a platform is picked.
	 */
	public void show(Context context) {
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = new Platform(PLATFORMS[which]);
				Platform.ShareParams params = new Platform.ShareParams(title, text, url, imageUrl);
				if (customizeCallback != null) {
					customizeCallback.onShare(platform, params);
				}
				if (callback != null) {
					callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}).show();
	}
}
