/*
 * Serializable summary of a newly created order. PayActivity reads it from its "order" intent
 * extra to get the id, titles and price.
 */
package com.jalromex.bean;

import java.io.Serializable;

public class CreateOrderBean implements Serializable {

	/**
	 * A fixed version id keeps serialized extras readable as long as the class's fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int OrderId;
	private String Title;
	private String TeamTitle;
	private double NowPrice;

	public int getOrderId() {
		return OrderId;
	}

	public String getTitle() {
		return Title;
	}

	public String getTeamTitle() {
		return TeamTitle;
	}

	public double getNowPrice() {
		return NowPrice;
	}
}
