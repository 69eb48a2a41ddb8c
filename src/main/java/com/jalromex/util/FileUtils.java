/*
 * Static helpers for local files: existence checks, directory creation and recursive deletion,
 * choosing between external storage and an app data path, writing a string to a file, decoding a
 * bitmap, and turning a media content Uri into a file path. getImgPath, getVoicePath and
 * getStringPath build on getFilePath and create their folder the first time they are called.
 */
package com.jalromex.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	// 文件是否存在查看
	public static boolean exists(String path) {

		// Null and empty paths count as missing instead of being resolved as a relative file.
		if (path == null || (path.length() < 1))
			return false;

		File f = new File(path);
		return f.exists();

	}

	// 创建路径

	public static boolean mkdirs(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		// An existing path counts as success even if it is a plain file rather than a directory.
		if (file.exists())
			return true;

		return file.mkdirs();
	}

	public static boolean deleteDir(String dir) {
		if (dir == null)
			return false;

		File dirFile = new File(dir);

		if ((dirFile == null) || !dirFile.exists()) {
			return false;
		}

		// Recurses into subdirectories first so each directory is emptied before its own delete; a
		// plain file skips the loop and is deleted directly.
		if (dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				// 删除子文件

				if (files[i].isDirectory()) {
					deleteDir(files[i].getAbsolutePath());
				} else {
					files[i].delete();
				}
			}

		}

		// 删除当前目录，结果不影响返回值

		dirFile.delete();

		// True whenever the path existed, even if some deletes failed, so a caller cannot tell a
		// partial delete from a full one.
		return true;
	}

	/**
	 * 获选SD卡根目录路径
	 */

	public static String getSDFilePath() {
		String filePath;
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";

		return filePath;
	}

	public static String getRootFilePath() {
		String filePath;
		filePath = Environment.getDataDirectory().getAbsolutePath()
				+ "/data/" + "com.mc.xinweibao" + "/";
		return filePath;
	}

	public static String getFilePath() {
		// The external storage root when it is mounted, otherwise the fixed data path; both end
		// with a slash so subfolder names can be appended directly.
		String filePath = hasSDCard() ? getSDFilePath() : getRootFilePath();
		return filePath;
	}

	public static boolean hasSDCard() {
		String sSDCardStatus = Environment.getExternalStorageState();
		boolean isExist = sSDCardStatus
				.equals(Environment.MEDIA_MOUNTED) ? true : false;
		return isExist;

	}

	public static String getImgPath() {
		String filePath = getFilePath() + "mc/picture/";
		// The mkdirs result is ignored, so the returned path may not exist if creation fails.
		if (!exists(filePath))
			mkdirs(filePath);
		return filePath;
	}

	public static String getVoicePath() {
		String filePath = getFilePath() + "mc/voice/";
		if (!exists(filePath))
			mkdirs(filePath);

		return filePath;
	}

	public static String getStringPath() {
		String filePath = getFilePath() + "mc/str/";
		if (!exists(filePath))
			mkdirs(filePath);
		return filePath;
	}

	public static Bitmap getBitmapFromFile(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap;

	}

	public static File getFileFromBytes(String str, String path) {
		// Uses the platform default charset and replaces any existing file content; the method
		// returns null when opening or writing fails.
		byte[] b = str.getBytes();
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(path);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {

			e.printStackTrace();
			file = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {

					e1.printStackTrace();
				}

			}
		}

		return file;

	}

	public static String UriToPath(Activity mactivity, Uri mImageCaptureUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = mactivity.managedQuery(mImageCaptureUri,
				proj, null, null, null);
		if (actualimagecursor == null) {
			return null;
		}
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// A Uri with no matching row gives null, just as a null cursor does above.
		if (!actualimagecursor.moveToFirst()) {
			return null;
		}
		String path = actualimagecursor
				.getString(actual_image_column_index);
		return path;
	}
}
