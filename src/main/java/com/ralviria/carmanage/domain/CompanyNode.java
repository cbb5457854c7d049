/*
 * Represents a company at the root of a tree. Gson fills the company id and name and the
 * "SubDepts" array of departments. getChildren then hands that department list to the inherited
 * Node children field, and getText supplies the company name as the node label.
 */
package com.ralviria.carmanage.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompanyNode extends Node {

	private String resultCode;
	private String ComId;
	
	private String ComNm;
	/**
	 * Gson reads the JSON key "SubDepts" into this field. The other fields are matched by their
	 * own capitalized names.
	 */
	@SerializedName("SubDepts")
	private List<DeptNode> list = new ArrayList<DeptNode>();
	
	@Override
	public List<? extends Node> getChildren() {
		// The list is copied into children only on the first call. Calling setList after that does
		// not change what getChildren returns.
		if (children == null) {
			children = list;
		}
		return children;
	}

	@Override
	public String getText() {
		return ComNm;
	}
	
	public List<DeptNode> getList() {
		return list;
	}

	public void setList(List<DeptNode> list) {
		this.list = list;
	}
	
	

	public String getComId() {
		return ComId;
	}

	public void setComId(String comId) {
		ComId = comId;
	}

	public String getComNm() {
		return ComNm;
	}

	public void setComNm(String comNm) {
		ComNm = comNm;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
}
