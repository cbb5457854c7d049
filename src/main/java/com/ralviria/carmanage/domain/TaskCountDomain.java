/*
 * Holds a result code and two task counts, all kept as text.
 */
package com.ralviria.carmanage.domain;

/**
 * GetTaskCount的返回：待办和进行中的任务数（文本）
 */
public class TaskCountDomain {

	private String resultCode;
	/**
	 * The count arrives as text; callers must parse it and handle null or non-numeric values,
	 * since nothing here converts it.
	 */
	private String TaskToDoCount;
	private String TaskDoingCount;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getTaskToDoCount() {
		return TaskToDoCount;
	}

	public void setTaskToDoCount(String taskToDoCount) {
		TaskToDoCount = taskToDoCount;
	}

	public String getTaskDoingCount() {
		return TaskDoingCount;
	}

	public void setTaskDoingCount(String taskDoingCount) {
		TaskDoingCount = taskDoingCount;
	}
}
