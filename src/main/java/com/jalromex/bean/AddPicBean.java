/*
 * Mutable holder pairing a picture Bitmap with a hasDel flag, both set and read through plain
 * accessors.
 */
package com.jalromex.bean;

import android.graphics.Bitmap;

public class AddPicBean {

	private Bitmap btm;
	private boolean hasDel;

	public Bitmap getBtm() {
		return btm;
	}

	public void setBtm(Bitmap btm) {
		this.btm = btm;
	}

	public boolean isHasDel() {
		return hasDel;
	}

	public void setHasDel(boolean hasDel) {
		this.hasDel = hasDel;
	}
}
