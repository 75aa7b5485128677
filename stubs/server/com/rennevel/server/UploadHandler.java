// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.Member;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The picture uploads (engine/UploadAsynTask): a multipart POST of imgFile (the picture), type and
 * userId to /app/uploadImg or /app/uploadUserPhoto. The picture is kept in {@link Store#uploads}
 * under the name the reply gives as "filename", which later requests send and images load from.
 */
final class UploadHandler {

	/** One part of a multipart body: its file name (null for a plain field) and its bytes. */
	static final class Part {
		final String filename;
		final byte[] data;

		Part(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}

		String text() {
			return new String(data, StandardCharsets.UTF_8).trim();
		}
	}

	private final Store store;

	UploadHandler(Store store) {
		this.store = store;
	}

	/** /app/uploadUserPhoto {imgFile, type, userId}: stores the picture as the user's head image. */
	JSONObject userPhoto(Map<String, Part> parts) {
		Part user = parts.get("userId");
		Member member = user == null ? null : store.members.get(user.text());
		if (member == null) {
			return Reply.error(Reply.LOGIN_EXPIRED, "登录已过期，请重新登录");
		}
		String name = save(parts, "/upload/head/" + member.id + "_");
		if (name == null) {
			return Reply.error(Reply.BAD_PARAMETER, "请选择图片");
		}
		member.headImg = name;
		return uploaded(name, "头像上传成功");
	}

	/** /app/uploadImg {imgFile, type, userId}: stores a picture (audit material, bid image...). */
	JSONObject image(Map<String, Part> parts) {
		String name = save(parts, "/upload/img/");
		return name == null ? Reply.error(Reply.BAD_PARAMETER, "请选择图片") : uploaded(name, "上传成功");
	}

	/** Keeps imgFile under prefix, a number and its extension; null when there is no picture. */
	private String save(Map<String, Part> parts, String prefix) {
		Part file = parts.get("imgFile");
		if (file == null || file.filename == null || file.data.length == 0 || !parts.containsKey("type")) {
			return null;
		}
		int dot = file.filename.lastIndexOf('.');
		String name = prefix + (store.uploads.size() + 1) + (dot < 0 ? ".jpg" : file.filename.substring(dot));
		store.uploads.put(name, file.data);
		return name;
	}

	private static JSONObject uploaded(String name, String msg) {
		JSONObject reply = Reply.ok();
		reply.put("msg", msg);
		reply.put("filename", name);
		return reply;
	}

	/** The parts of a multipart/form-data body by name; an unreadable body has none. */
	static Map<String, Part> parse(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<String, Part>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2; // past the delimiter and its CRLF
			int next = indexOf(body, delimiter, headersStart);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			String name = attribute(headers, "name");
			if (name != null) {
				// the part's data ends with the CRLF before the next delimiter
				parts.put(name, new Part(attribute(headers, "filename"), Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
			}
			start = next;
		}
		return parts;
	}

	/** The value of name="..." in a part's Content-Disposition header, or null. */
	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int i = headers.indexOf(key);
		if (i < 0) {
			key = ";" + name + "=\"";
			i = headers.indexOf(key);
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length();
		int to = headers.indexOf('"', from);
		return to < 0 ? null : headers.substring(from, to);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
