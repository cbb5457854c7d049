/*
 * Records one step of an order's handling history as six independent text fields with no
 * validation, each null until its setter runs.
 */
package com.ralviria.carmanage.domain;

/**
 * 用车单处理历史中的一步：节点、处理人、部门、结果、时间和意见
 */
public class HOrderHisInfo {

	private String nodeName;
	private String username;
	private String deptname;
	/**
	 * Outcome text of the step; no set of allowed values is enforced here.
	 */
	private String result;
	/**
	 * The date is kept as unparsed text, so any ordering or formatting of history steps is left to
	 * the code that shows them.
	 */
	private String wfDate;
	private String comments;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getWfDate() {
		return wfDate;
	}

	public void setWfDate(String wfDate) {
		this.wfDate = wfDate;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
