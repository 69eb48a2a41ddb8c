/*
 * Read-only group of project items with an id, title, icon string, a stored count that is not
 * derived from the list here, and the nested ProjectBean list.
 */
package com.jalromex.bean;

import java.util.List;

public class PartnerProBean {

	private int Id;
	private String Title;
	private String Icon;
	private int Count;
	private List<ProjectBean> Obj;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getIcon() {
		return Icon;
	}

	public int getCount() {
		return Count;
	}

	public List<ProjectBean> getObj() {
		return Obj;
	}
}
