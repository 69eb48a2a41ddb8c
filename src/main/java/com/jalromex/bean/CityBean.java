/*
 * Read-only holder for a city's id, title, first letter and hot marker string.
 */
package com.jalromex.bean;

public class CityBean {

	private int Id;
	private String Title;
	private String First;
	private String Hot;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getFirst() {
		return First;
	}

	public String getHot() {
		return Hot;
	}
}
