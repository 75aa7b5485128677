package com.rennevel.utils;

import android.os.Environment;

import com.rennevel.entity.GridEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Files on the device's shared storage: saved objects, and which files a document picker may offer.
 */
public class FileUtils {

	/** The root of the shared (external) storage. */
	public static final String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** File name endings per picker kind: 2305 image, 2306 text, 2307 video, 2308 audio, 2309 table. */
	private static final Map<Integer, List<String>> KINDS = new HashMap<Integer, List<String>>();
	static {
		KINDS.put(2305, Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));
		KINDS.put(2306, Arrays.asList("txt", "doc", "docx", "pdf"));
		KINDS.put(2307, Arrays.asList("mp4", "3gp", "avi", "mkv", "rmvb", "flv", "wmv"));
		KINDS.put(2308, Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "wma"));
		KINDS.put(2309, Arrays.asList("xls", "xlsx", "csv"));
	}

	/**
	 * Writes the grid items to the path with Java serialization, making missing folders.
	 */
	public static void saveFile(ArrayList<GridEntity> data, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The object saved at the path, or null when there is none or it cannot be read back.
	 */
	public static Object readObjectFile(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Whether a file of this name belongs to the picker kind (2305 to 2309), judged by its ending;
	 * any other kind accepts no file.
	 */
	public static boolean isCommonFile(int type, String name) {
		int dot = name.lastIndexOf('.');
		List<String> endings = KINDS.containsKey(type) ? KINDS.get(type) : Collections.<String>emptyList();
		return dot >= 0 && endings.contains(name.substring(dot + 1).toLowerCase());
	}
}
