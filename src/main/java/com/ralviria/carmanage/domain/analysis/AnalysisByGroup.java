/*
 * Holds one grouped analysis result: a result code, a company summary list, a group list, a car
 * list and a current-group summary list, each bound to its JSON key by SerializedName.
 */
package com.ralviria.carmanage.domain.analysis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * ReportAnalysisByGroup的返回：公司汇总、分组列表、车辆列表和当前分组汇总
 */
public class AnalysisByGroup implements Serializable {

	/**
	 * resultCode has no SerializedName, so its JSON key is the field name itself.
	 */
	private String resultCode;
	@SerializedName("Company")
	private List<Company> company;
	@SerializedName("GroupList")
	private List<Group> groupList;
	@SerializedName("CarList")
	private List<Car> carList;
	/**
	 * CurrGroup reuses the Company type, so the current group summary has the same shape as the
	 * company summary; both arrive as lists.
	 */
	@SerializedName("CurrGroup")
	private List<Company> currGroup;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<Company> getCompany() {
		return company;
	}

	public void setCompany(List<Company> company) {
		this.company = company;
	}

	public List<Group> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<Group> groupList) {
		this.groupList = groupList;
	}

	public List<Car> getCarList() {
		return carList;
	}

	public void setCarList(List<Car> carList) {
		this.carList = carList;
	}

	public List<Company> getCurrGroup() {
		return currGroup;
	}

	public void setCurrGroup(List<Company> currGroup) {
		this.currGroup = currGroup;
	}
}
