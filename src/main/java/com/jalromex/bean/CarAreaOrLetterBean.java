/*
 * Read-only holder pairing a numeric id with a title string.
 */
package com.jalromex.bean;

public class CarAreaOrLetterBean {

	private int Id;
	private String Title;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}
}
