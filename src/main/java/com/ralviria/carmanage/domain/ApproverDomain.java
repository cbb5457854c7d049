/*
 * Pairs a result code with a list of approver entries; the getter returns the stored list object
 * itself, so callers share and may alter it.
 */
package com.ralviria.carmanage.domain;

import java.util.List;

/**
 * SelectApprover的返回：resultCode和审批人列表Approvers
 */
public class ApproverDomain {

	private String resultCode;
	private List<ApproverDetailDomain> Approvers;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<ApproverDetailDomain> getApprovers() {
		return Approvers;
	}

	public void setApprovers(List<ApproverDetailDomain> approvers) {
		Approvers = approvers;
	}
}
