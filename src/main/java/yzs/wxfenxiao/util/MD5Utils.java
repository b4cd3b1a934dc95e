package yzs.wxfenxiao.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MD5Utils {
	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * 请求签名tk：参数按名称排序后以name=value&拼接，再接上t和s，取MD5
	 */
	public static String getSignature(HashMap<String, String> map, String t, String s) throws IOException {
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy orders keys in natural String order, so the result does not depend on
		// HashMap iteration order. Values are appended raw, without URL encoding. For {b=中文, a=1}
		// with t=123 and s=45, the hashed text is a=1&b=中文12345.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(t).append(s);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and using %02x give two lowercase hex digits per byte, so the
				// 16-byte digest becomes 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/**
	 * 把服务器文本中的\\uXXXX转成汉字
	 */
	public static String revert(String str) {
		Matcher m = UNICODE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Each match becomes a single char. quoteReplacement stops a produced $ or backslash
			// from being read as a group reference. Text without escapes passes through appendTail
			// unchanged.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
