/*
 * Reads single top-level fields from a JSON text. Each method builds a new JSONObject from the
 * string it is given and returns one key through getString, so calling several of them on one
 * response parses it several times.
 */
package yzs.wxfenxiao.net;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {

	/**
	 * 获取JSON对象的 code
	 * 
	 * @throws JSONException
	 */
	public String resultJsonCode(String result) throws JSONException {
		// Malformed text or a missing "code" key throws JSONException. The callers catch it and
		// drop the whole response.
		JSONObject json = new JSONObject(result);
		return (json.getString("code"));
	}

	/**
	 * 获取JSON对象的 msg
	 * 
	 * @throws JSONException
	 */
	public String resultJsonMsg(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		return (json.getString("msg"));
	}

	/**
	 * 获取JSON对象的 data
	 * 
	 * @throws JSONException
	 */
	public String resultJsonData(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		return (json.getString("data"));
	}

	/**
	 * 获取JSON对象的 num
	 * 
	 * @throws JSONException
	 */
	public String resultJsonNum(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		return (json.getString("num"));
	}

	/**
	 * 获取JSON对象的 orderList
	 * 
	 * @throws JSONException
	 */
	public String resultJsonOrderList(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		return (json.getString("orderList"));
	}

}
