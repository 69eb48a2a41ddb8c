/*
 * Read-only project item: id, title, info, sold count, old and current prices as doubles, and a
 * type id.
 */
package com.jalromex.bean;

public class ProjectBean {

	private int Id;
	private String Title;
	private String Info;
	private int Sold;
	/**
	 * Both prices are stored separately; no discount or difference is computed here.
	 */
	private double OldPrice;
	private double NowPrice;
	private int TypeId;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getInfo() {
		return Info;
	}

	public int getSold() {
		return Sold;
	}

	public double getOldPrice() {
		return OldPrice;
	}

	public double getNowPrice() {
		return NowPrice;
	}

	public int getTypeId() {
		return TypeId;
	}
}
