/*
 * Maps the keys Company and Groups onto a company summary list and a per-department list via
 * SerializedName. Unlike AnalysisByGroup, it carries no result code field.
 */
package com.ralviria.carmanage.domain.analysis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * ReportAnalysisByDept的返回：公司汇总和各部门统计
 */
public class AnalysisByGroup2 implements Serializable {

	@SerializedName("Company")
	private List<Company> company;
	@SerializedName("Groups")
	private List<Dept> groups;

	public List<Company> getCompany() {
		return company;
	}

	public void setCompany(List<Company> company) {
		this.company = company;
	}

	public List<Dept> getGroups() {
		return groups;
	}

	public void setGroups(List<Dept> groups) {
		this.groups = groups;
	}
}
