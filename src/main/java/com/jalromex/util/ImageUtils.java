package com.jalromex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 按比例缩小读取本地图片，使宽高不超过maxW、maxH；读不到时返回null
	 */
	public static Bitmap getimage(String srcPath, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(srcPath, opts);
		int be = 1;
		while (opts.outWidth / be > maxW || opts.outHeight / be > maxH) {
			be *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		return decode(srcPath, opts);
	}

	private static Bitmap decode(String srcPath, BitmapFactory.Options opts) {
		try (InputStream in = new FileInputStream(srcPath)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}
}
