/*
 * Decodes a local image file at reduced resolution in two passes: first reading bounds only, then
 * decoding with a sample size.
 */
package com.jalromex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 按比例缩小读取本地图片，使宽高不超过maxW、maxH
	 */
	public static Bitmap getimage(String srcPath, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int be = 1;
		// The sample size grows by powers of two. For example, 4000x3000 with a limit of 1080x1920
		// stops at 4, giving 1000x750.
		while (opts.outWidth / be > maxW || opts.outHeight / be > maxH) {
			be *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, opts);
	}
}
