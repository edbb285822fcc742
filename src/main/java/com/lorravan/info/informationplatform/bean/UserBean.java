/*
 * Holds a user's text fields for grade, principal, contact way, address and school, plus an int
 * head value, each behind a plain getter and setter. The fields are declared below the accessors
 * that use them, which Java allows.
 */
package com.lorravan.info.informationplatform.bean;

public class UserBean {

	private String vipgrade;

	public String getVipgrade() {
		return vipgrade;
	}

	public void setVipgrade(String vipgrade) {
		this.vipgrade = vipgrade;
	}
	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

	/**
	 * The only int field, so when unset it reads 0 while the string fields read null.
	 */
	private int head;


	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getLinkway() {
		return linkway;
	}

	public void setLinkway(String linkway) {
		this.linkway = linkway;
	}

	public String getAddress() {
		return address;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	private String principal;
	private String linkway;
	private String address;
	private String school;


	public void setAddress(String address) {
		this.address = address;
	}
}
