/*
 * Read-only user profile holding an id, account, nickname and an integer Integration value.
 */
package com.jalromex.bean;

public class UserBean {

	private int Id;
	private String Account;
	private String NickName;
	private int Integration;

	public int getId() {
		return Id;
	}

	public String getAccount() {
		return Account;
	}

	public String getNickName() {
		return NickName;
	}

	public int getIntegration() {
		return Integration;
	}
}
