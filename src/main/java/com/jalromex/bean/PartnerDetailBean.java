/*
 * Read-only full profile of a partner shop. It holds the title, business text, open and end time
 * strings, address, four double scores, carousel image strings, grouped items as PartnerProBean,
 * coordinates, phone and info text.
 */
package com.jalromex.bean;

import java.util.List;

public class PartnerDetailBean {

	private String Title;
	private String Business;
	private String OpenTime;
	private String EndTime;
	private String Address;
	private double ProductScore;
	private double ServiceScore;
	private double TechnologyScore;
	private double MilieuScore;
	private List<String> CarouselImg;
	/**
	 * Each PartnerProBean here holds its own ProjectBean list, giving a two-level grouping of
	 * items.
	 */
	private List<PartnerProBean> Obj;
	/**
	 * Latitude and longitude are plain doubles, and this class does not check their range.
	 */
	private double Latitude;
	private double Longitude;
	private String Phone;
	private String Info;

	public String getTitle() {
		return Title;
	}

	public String getBusiness() {
		return Business;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public String getEndTime() {
		return EndTime;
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

	public List<String> getCarouselImg() {
		return CarouselImg;
	}

	public List<PartnerProBean> getObj() {
		return Obj;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getPhone() {
		return Phone;
	}

	public String getInfo() {
		return Info;
	}
}
