/*
 * Read-only shop entry with a use record id, image, title, address and four double scores.
 */
package com.jalromex.bean;

public class UseShopBean {

	/**
	 * There is no separate shop id field; UseId is the only identifier this bean carries.
	 */
	private int UseId;
	private String Img;
	private String Title;
	private String Address;
	private double ProductScore;
	private double ServiceScore;
	private double TechnologyScore;
	private double MilieuScore;

	public int getUseId() {
		return UseId;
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
}
