/*
 * Read-only red card entry: its id, an integer Num, the type name, and open and valid time
 * strings.
 */
package com.jalromex.bean;

public class UserRedCardBean {

	private int UserRedCardId;
	private int Num;
	private String TypeName;
	private String OpenTime;
	private String ValidTime;

	public int getUserRedCardId() {
		return UserRedCardId;
	}

	public int getNum() {
		return Num;
	}

	public String getTypeName() {
		return TypeName;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public String getValidTime() {
		return ValidTime;
	}
}
