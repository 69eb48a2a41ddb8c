/*
 * Read-only holder for a car brand's id, title and first-letter string.
 */
package com.jalromex.bean;

public class AutoBrandEntity {

	private int Id;
	private String Title;
	private String First;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getFirst() {
		return First;
	}
}
