/*
 * Serializable order row. PayActivity receives it through the "orderlist" extra and uses its order
 * id, type id, team price, title and team title.
 */
package com.jalromex.bean;

import java.io.Serializable;

public class OrderListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int OrderId;
	private int AdminId;
	private int TeamId;
	private String Title;
	private String TeamTitle;
	/**
	 * PayActivity takes this as the price to pay, before any red-packet deduction.
	 */
	private double TeamNowPrice;
	private String TeamInfo;
	private String TeamImg;
	private int Status;
	private String Comment;
	/**
	 * PayActivity passes this on to the red-packet list when the user chooses a deduction.
	 */
	private int TypeId;

	public int getOrderId() {
		return OrderId;
	}

	public int getAdminId() {
		return AdminId;
	}

	public int getTeamId() {
		return TeamId;
	}

	public String getTitle() {
		return Title;
	}

	public String getTeamTitle() {
		return TeamTitle;
	}

	public double getTeamNowPrice() {
		return TeamNowPrice;
	}

	public String getTeamInfo() {
		return TeamInfo;
	}

	public String getTeamImg() {
		return TeamImg;
	}

	public int getStatus() {
		return Status;
	}

	public String getComment() {
		return Comment;
	}

	public int getTypeId() {
		return TypeId;
	}
}
