/*
 * Describes a single JSON entry inside a department's SubDepts array, which may be either a car or
 * a sub-department. Both kinds share this one flat record. DeptNode.getChildren looks at which ids
 * are set: CarId picks a car, and otherwise DeptId picks a department. Sub-departments nest
 * through SubDepts, which is typed as this same class.
 */
package com.ralviria.carmanage.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeptAndCarNode extends Node{

	/**
	 * Copied unchanged onto the CarNode that DeptNode builds from a car entry.
	 */
	private String ComesolarId;
	private String CarId;
	/**
	 * Unlike its neighbours this field starts with a lowercase letter, so Gson's default matching
	 * expects the JSON key "keyId" here.
	 */
	private String keyId;      //device id
	private String CarNo; //CarNo
	
	private String TermStatus;
	
	/**
	 * Gson fills this field from the JSON key "IsUnBind", and DeptNode passes it on to
	 * CarNode.setBindStatus.
	 */
	@SerializedName("IsUnBind")
	private String bindStatus;
	
	
	
	private String DeptId;
	private String DeptNm;
	/**
	 * The list starts empty, so when the JSON has no SubDepts key, iterating over it yields
	 * nothing rather than failing.
	 */
	private List<DeptAndCarNode> SubDepts = new ArrayList<DeptAndCarNode>();
	
	public String getComesolarId() {
		return ComesolarId;
	}
	public void setComesolarId(String comesolarId) {
		ComesolarId = comesolarId;
	}
	
	public String getCarId() {
		return CarId;
	}
	public void setCarId(String carId) {
		CarId = carId;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public String getCarNo() {
		return CarNo;
	}
	public void setCarNo(String carNo) {
		CarNo = carNo;
	}
	public String getDeptId() {
		return DeptId;
	}
	public void setDeptId(String deptId) {
		DeptId = deptId;
	}
	public String getDeptNm() {
		return DeptNm;
	}
	public void setDeptNm(String deptNm) {
		DeptNm = deptNm;
	}
	public List<DeptAndCarNode> getSubDepts() {
		return SubDepts;
	}
	public void setSubDepts(List<DeptAndCarNode> subDepts) {
		SubDepts = subDepts;
	}
	public String getTermStatus() {
		return TermStatus;
	}
	public void setTermStatus(String termStatus) {
		TermStatus = termStatus;
	}
	
	public String getBindStatus() {
		return bindStatus;
	}
	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}
	
	
	
	
}
