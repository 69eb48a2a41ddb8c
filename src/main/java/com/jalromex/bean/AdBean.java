/*
 * Read-only data holder for an advertisement's class, value and image string.
 */
package com.jalromex.bean;

public class AdBean {

	private int BillClass;
	private int BillValue;
	private String Img;

	public int getBillClass() {
		return BillClass;
	}

	public int getBillValue() {
		return BillValue;
	}

	public String getImg() {
		return Img;
	}
}
