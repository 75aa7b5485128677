package com.rennevel.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Server replies kept as JSON text in the app's private files, one reply per line, under a key
 * (e.g. "news" + category id, one line per page loaded). The caller decides how long they stay good.
 */
public class CacheUtils {

	/**
	 * The replies saved under the key, oldest first; empty when none are.
	 */
	public static List<String> readJson(Context context, String key) {
		List<String> list = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.openFileInput(fileName(key)), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
		} catch (FileNotFoundException e) {
			// nothing saved yet
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Saves one reply under the key, after the ones already there when append is true, otherwise in
	 * their place. The reply must be one line, as JSONObject.toString() gives it.
	 */
	public static void writeJson(Context context, String json, String key, boolean append) {
		int mode = append ? Context.MODE_APPEND : Context.MODE_PRIVATE;
		try (OutputStream out = context.openFileOutput(fileName(key), mode)) {
			out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String fileName(String key) {
		return "cache_" + key + ".json";
	}
}
