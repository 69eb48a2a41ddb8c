/*
 * Read-only holder for an area's numeric id and its title.
 */
package com.jalromex.bean;

public class AreaBean {

	private int Id;
	private String Title;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}
}
