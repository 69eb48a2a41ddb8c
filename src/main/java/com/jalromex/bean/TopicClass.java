/*
 * Read-only holder for a topic category's id and title.
 */
package com.jalromex.bean;

public class TopicClass {

	private int Id;
	private String Title;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}
}
