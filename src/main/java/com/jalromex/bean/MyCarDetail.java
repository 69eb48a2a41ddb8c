/*
 * Read-only detail of a car. Brand, catena, plate area and plate code each come as a title with a
 * matching numeric id, plus the plate number string.
 */
package com.jalromex.bean;

public class MyCarDetail {

	private String BrandTitle;
	private String CatenaTitle;
	private String PlateAreaTitle;
	private String PlateCodeTitle;
	private String CarPlateNum;
	/**
	 * Each id pairs with the title field that has the same prefix above, for example BrandId with
	 * BrandTitle.
	 */
	private int BrandId;
	private int CatenaId;
	private int PlateAreaId;
	private int PlateCodeId;

	public String getBrandTitle() {
		return BrandTitle;
	}

	public String getCatenaTitle() {
		return CatenaTitle;
	}

	public String getPlateAreaTitle() {
		return PlateAreaTitle;
	}

	public String getPlateCodeTitle() {
		return PlateCodeTitle;
	}

	public String getCarPlateNum() {
		return CarPlateNum;
	}

	public int getBrandId() {
		return BrandId;
	}

	public int getCatenaId() {
		return CatenaId;
	}

	public int getPlateAreaId() {
		return PlateAreaId;
	}

	public int getPlateCodeId() {
		return PlateCodeId;
	}
}
