/*
 * Dropdown option with an id and title, plus the icon and selection state that SelectAdapter
 * draws.
 */
package com.jalromex.bean;

public class SelectBean {

	private int Id;
	private String Title;
	/**
	 * transient keeps icon and select out of serialization, so they only hold values set locally
	 * through the setters.
	 */
	private transient int icon;
	private transient boolean select;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
