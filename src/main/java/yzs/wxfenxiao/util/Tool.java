/*
 * Mobile-number check: the whole string must be 11 digits, starting with 1 followed by 3-9, so
 * 12812345678 fails.
 */
package yzs.wxfenxiao.util;

public class Tool {
	/**
	 * 是否为手机号：1开头，第二位3-9，共11位
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
