package com.jalromex.bean;

public class MyCarDetail {

	private String BrandTitle;
	private String CatenaTitle;
	private String PlateAreaTitle;
	private String PlateCodeTitle;
	private String CarPlateNum;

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
}
