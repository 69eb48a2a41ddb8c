/*
 * File-backed string cache with expiry. Each key maps to a file in one directory, named after the
 * key's hash code. The file holds the deadline, the key and the value on successive lines. Reads
 * check the key and the deadline before returning the value.
 */
package com.jalromex.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个键一个文件，首行为过期时间（毫秒），次行为键
 */
public class ACache {
	/**
	 * Shares one ACache per absolute directory path; get is synchronized so two threads cannot
	 * create duplicates for the same path.
	 */
	private static Map<String, ACache> instances = new HashMap<String, ACache>();
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(File dir) {
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File fileOf(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value, int saveTimeSeconds) {
		// Widening to long before multiplying avoids int overflow on large periods; for example,
		// 60 seconds gives now plus 60000 ms.
		long deadline = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		try (OutputStream out = new FileOutputStream(fileOf(key))) {
			out.write((deadline + "\n" + key + "\n" + value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有或已过期时返回null
	 */
	public String getAsString(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			String text = new String(data, 0, n, "UTF-8");
			int nl = text.indexOf('\n');
			// Different keys can share a hash code and so a file; checking the stored key rejects
			// such a mismatch.
			if (nl < 0 || !text.startsWith(key + "\n", nl + 1)) {
				return null;
			}
			// An expired entry's file is deleted on the first read past its deadline.
			if (System.currentTimeMillis() > Long.parseLong(text.substring(0, nl))) {
				file.delete();
				return null;
			}
			// Skips the deadline line, the key and two newlines. For key "a" and text
			// "1700\na\nhello", nl is 4 and the value starts at 7, giving "hello"; newlines inside
			// the value are kept.
			return text.substring(nl + key.length() + 2);
		} catch (IOException e) {
			return null;
		}
	}
}
