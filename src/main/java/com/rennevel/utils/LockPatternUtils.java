package com.rennevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennevel.view.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存与校验：只在 SharedPreferences 中保存图案的 SHA-1 摘要（每格一个字节 row*3+col）
 */
public class LockPatternUtils {

	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_PATTERN_HASH = "pattern_hash";

	private final Context mContext;

	public LockPatternUtils(Context context) {
		mContext = context;
	}

	private SharedPreferences prefs() {
		// 延迟取 ApplicationContext：构造时 Application 可能尚未 attach
		Context app = mContext.getApplicationContext();
		return (app != null ? app : mContext).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 是否已设置手势密码 */
	public boolean savedPatternExists() {
		String hash = prefs().getString(KEY_PATTERN_HASH, null);
		return hash != null && hash.length() > 0;
	}

	/** 校验图案是否与已保存的一致；未设置时返回 false */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = prefs().getString(KEY_PATTERN_HASH, null);
		if (saved == null || pattern == null || pattern.isEmpty()) {
			return false;
		}
		return MessageDigest.isEqual(saved.getBytes(), patternToHash(pattern).getBytes());
	}

	/** 保存图案；传入 null 或空列表等同于 clearLock() */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null || pattern.isEmpty()) {
			clearLock();
			return;
		}
		prefs().edit().putString(KEY_PATTERN_HASH, patternToHash(pattern)).commit();
	}

	/** 清除已保存的手势密码 */
	public void clearLock() {
		prefs().edit().remove(KEY_PATTERN_HASH).commit();
	}

	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
