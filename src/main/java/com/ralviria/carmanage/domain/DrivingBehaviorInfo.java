/*
 * Wraps a result code and a list of behaviour event details; both start null and stay null until
 * set, so readers must check the list.
 */
package com.ralviria.carmanage.domain;

import java.util.List;

/**
 * QueryDriveBehavior的返回：resultCode和驾驶行为事件列表Data
 */
public class DrivingBehaviorInfo {

	private String resultCode;
	private List<DrivingBehaviorInfoDetail> Data;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<DrivingBehaviorInfoDetail> getData() {
		return Data;
	}

	public void setData(List<DrivingBehaviorInfoDetail> data) {
		Data = data;
	}
}
