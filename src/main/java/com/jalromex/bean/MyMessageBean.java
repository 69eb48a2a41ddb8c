/*
 * Read-only message record holding its id, title, content and time as a string.
 */
package com.jalromex.bean;

public class MyMessageBean {

	private int MessageId;
	private String Title;
	private String Content;
	private String Time;

	public int getMessageId() {
		return MessageId;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getTime() {
		return Time;
	}
}
