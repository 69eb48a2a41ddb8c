/*
 * Read-only holder for a car model's numeric id and title.
 */
package com.jalromex.bean;

public class AutoModel {

	private int Id;
	private String Title;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}
}
