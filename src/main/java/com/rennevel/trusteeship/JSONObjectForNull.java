/*
 * Extends JSONObject so that getString gives null instead of the text "null"; each constructor
 * only passes its arguments to the parent.
 */
package com.rennevel.trusteeship;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解决在返回字段为Null 时，JSONObject 的 getString方法返回字符串"null"的问题
 */
public class JSONObjectForNull extends JSONObject {

	public JSONObjectForNull() {
		super();
	}

	public JSONObjectForNull(Map copyFrom) {
		super(copyFrom);
	}

	public JSONObjectForNull(JSONTokener readFrom) throws JSONException {
		super(readFrom);
	}

	public JSONObjectForNull(String json) throws JSONException {
		super(json);
	}

	public JSONObjectForNull(JSONObject copyFrom, String[] names) throws JSONException {
		super(copyFrom, names);
	}

	@Override
	public String getString(String name) throws JSONException {
		String res = super.getString(name);
		// Any value whose text is exactly "null" becomes null, including a real string "null", so
		// callers must expect a null result.
		if("null".equals(res)){
			res = null;
		}
		return res;
	}
}
