/*
 * Holds the login answer as nested objects: LoginInfo wraps Data, which carries the shop page url,
 * four link_* pages and a Cookie. The Cookie carries a UserAuth together with its sign and a shop
 * id. No class has setters or value-taking constructors, so every getter returns null until
 * something outside these classes fills the field.
 */
package yzs.wxfenxiao.bean;

/**
 * 登录接口返回的数据
 */
public class LoginInfo {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String url;
		private String link_income;
		private String link_order;
		private String link_shop;
		private String link_user;
		private Cookie cookie;

		public String getUrl() {
			return url;
		}

		public String getLink_income() {
			return link_income;
		}

		public String getLink_order() {
			return link_order;
		}

		public String getLink_shop() {
			return link_shop;
		}

		public String getLink_user() {
			return link_user;
		}

		public Cookie getCookie() {
			return cookie;
		}
	}

	public static class Cookie {
		private UserAuth user_auth;
		private String user_auth_sign;
		private String shop_id;

		public UserAuth getUser_auth() {
			return user_auth;
		}

		public String getUser_auth_sign() {
			return user_auth_sign;
		}

		public String getShop_id() {
			return shop_id;
		}
	}

	public static class UserAuth {
		private String uid;
		private String last_time;
		/**
		 * UserAuth keeps its own shop_id, separate from the one held directly in Cookie.
		 */
		private String shop_id;
		private String status;

		public String getUid() {
			return uid;
		}

		public String getLast_time() {
			return last_time;
		}

		public String getShop_id() {
			return shop_id;
		}

		public String getStatus() {
			return status;
		}
	}
}
