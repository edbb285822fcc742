/*
 * Holds a grade, a service cycle and an int price. The fields are public, so other code can read
 * or change them directly without the accessors.
 */
package com.lorravan.info.informationplatform.bean;

public class VipBean {

	public String vipGrade;
	public String getVipGrade() {
		return vipGrade;
	}

	public void setVipGrade(String vipGrade) {
		this.vipGrade = vipGrade;
	}

	public String getServiceCycle() {
		return serviceCycle;
	}

	public void setServiceCycle(String serviceCycle) {
		this.serviceCycle = serviceCycle;
	}

	public int getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String serviceCycle;
	public int vipPrice;

}
