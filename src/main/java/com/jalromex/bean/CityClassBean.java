/*
 * One letter group of cities, shown as a section by the adapter in SelectCityActivity.
 */
package com.jalromex.bean;

import java.util.ArrayList;
import java.util.List;

public class CityClassBean {

	private String FirstLetter;
	private List<CityBean> cityList = new ArrayList<CityBean>();

	public void setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
	}

	public String getFirstLetter() {
		return FirstLetter;
	}

	/**
	 * Replaces the list outright; later addCityBean calls append to the list passed here.
	 */
	public void setCityList(List<CityBean> cityList) {
		this.cityList = cityList;
	}

	public List<CityBean> getCityList() {
		return cityList;
	}

	public void addCityBean(CityBean cityBean) {
		cityList.add(cityBean);
	}
}
