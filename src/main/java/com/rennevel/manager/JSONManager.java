package com.rennevel.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's JSON replies: the common fields, and whole objects as maps.
 */
public class JSONManager {

	/** The reply's error code: -1 is success, -2 an expired login, -3 a login timeout. */
	public static int getError(JSONObject jobj) {
		return jobj.optInt("error", -100);
	}

	public static String getMsg(JSONObject jobj) {
		return jobj.optString("msg");
	}

	public static int getInt(JSONObject jobj, String key) {
		return jobj.optInt(key);
	}

	public static String getString(JSONObject jobj, String key) {
		return jobj.optString(key);
	}

	/** The object parsed from text, or an empty one when the text is not an object. */
	public static JSONObject getJSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The object's fields as a map; nested objects and arrays stay as they are (their toString is JSON). */
	public static Map<String, Object> getMapForJson(JSONObject jobj) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jobj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jobj.opt(key));
		}
		return map;
	}

	/** The objects of a JSON array as maps, or null when the text is not an array. */
	public static List<Map<String, Object>> getlistForJson(String json) {
		try {
			return getlistForJson(new JSONArray(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/** The objects of the array as maps, or null when one is not an object. */
	public static List<Map<String, Object>> getlistForJson(JSONArray array) {
		try {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				list.add(getMapForJson(array.getJSONObject(i)));
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Puts def under key where the map has no value for it. */
	public static void setMapDef(Map<String, Object> map, String key, Object def) {
		if (map.get(key) == null || JSONObject.NULL.equals(map.get(key))) {
			map.put(key, def);
		}
	}

	public static String getMapValue(Map<String, Object> map, String key, String def) {
		Object value = map.get(key);
		return value == null || JSONObject.NULL.equals(value) ? def : value.toString();
	}
}
