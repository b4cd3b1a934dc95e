// Stand-in for the ShareSDK social sharing service's Platform (not served by any registry).
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;

		public ShareParams(String title, String text, String url, String imageUrl) {
			this.title = title;
			this.text = text;
			this.url = url;
			this.imageUrl = imageUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
