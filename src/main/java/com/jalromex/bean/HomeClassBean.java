/*
 * Read-only holder for a home category's id, title and image string.
 */
package com.jalromex.bean;

public class HomeClassBean {

	private int Id;
	private String Title;
	private String Img;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getImg() {
		return Img;
	}
}
