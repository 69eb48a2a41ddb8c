/*
 * Read-only listing entry for a partner shop: image, title, address, four double scores, a
 * distance value and a nested list of ProjectBean items.
 */
package com.jalromex.bean;

import java.util.List;

public class PartnerBean {

	private int Id;
	private String Img;
	private String Title;
	private String Address;
	private double ProductScore;
	private double ServiceScore;
	private double TechnologyScore;
	private double MilieuScore;
	private double Distance;
	/**
	 * getObj returns this field itself, so changes made through the returned list affect this
	 * bean.
	 */
	private List<ProjectBean> Obj;

	public int getId() {
		return Id;
	}

	public String getImg() {
		return Img;
	}

	public String getTitle() {
		return Title;
	}

	public String getAddress() {
		return Address;
	}

	public double getProductScore() {
		return ProductScore;
	}

	public double getServiceScore() {
		return ServiceScore;
	}

	public double getTechnologyScore() {
		return TechnologyScore;
	}

	public double getMilieuScore() {
		return MilieuScore;
	}

	public double getDistance() {
		return Distance;
	}

	public List<ProjectBean> getObj() {
		return Obj;
	}
}
