/*
 * Groups brands under one first letter; CarModelSectionedAdapter shows each instance as one
 * section.
 */
package com.jalromex.bean;

import java.util.ArrayList;
import java.util.List;

public class CarBrandListBean {

	private String FirstLetter;
	/**
	 * Starts empty rather than null, and getBrandList returns this same list, so additions are
	 * visible to the adapter.
	 */
	private List<AutoBrandEntity> brandList = new ArrayList<AutoBrandEntity>();

	public void setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
	}

	public String getFirstLetter() {
		return FirstLetter;
	}

	public void addCarBean(AutoBrandEntity autoBrandEntity) {
		brandList.add(autoBrandEntity);
	}

	public List<AutoBrandEntity> getBrandList() {
		return brandList;
	}
}
