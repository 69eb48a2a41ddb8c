/*
 * Read-only summary of one user car: its id, the brand and catena titles, and the Select string.
 */
package com.jalromex.bean;

public class MyCarBean {

	private int Id;
	private String BrandTitle;
	private String CatenaTitle;
	private String Select;

	public int getId() {
		return Id;
	}

	public String getBrandTitle() {
		return BrandTitle;
	}

	public String getCatenaTitle() {
		return CatenaTitle;
	}

	public String getSelect() {
		return Select;
	}
}
