/*
 * Holds one approver as two text values, a user id and a display name, each read and written only
 * through its plain accessor pair.
 */
package com.ralviria.carmanage.domain;

/**
 * 审批人：用户id和姓名
 */
public class ApproverDetailDomain {

	private String UserId;
	private String UserName;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
