/*
 * Serializable discussion post holding an id, title, time, content, author nickname and image
 * string. Being Serializable lets it travel as an intent extra.
 */
package com.jalromex.bean;

import java.io.Serializable;

public class DiscussBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int Id;
	private String Title;
	private String Time;
	private String Content;
	private String NickName;
	private String Img;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getTime() {
		return Time;
	}

	public String getContent() {
		return Content;
	}

	public String getNickName() {
		return NickName;
	}

	public String getImg() {
		return Img;
	}
}
