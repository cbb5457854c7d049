/*
 * Holds a parsed reply to the apply-list request: a result code and the TasksBean rows that
 * CarUseListAdapter shows. The fields have getters only, so they can be filled only by reflection,
 * as a JSON parser does, matching keys to the field names exactly.
 */
package com.ralviria.carmanage.adapter;

import java.util.List;

/**
 * 用车申请单列表（GetApplyInfoList）的应答，字段名与接口返回的键一致
 */
public class CarUseBean {

	private String resultCode;
	private List<TasksBean> Tasks;

	public String getResultCode() {
		return resultCode;
	}

	public List<TasksBean> getTasks() {
		return Tasks;
	}

	/**
	 * 一条用车申请单，键名同申请单详情（CarUseDetailBean）
	 */
	public static class TasksBean {

		private String BizId;
		private String linkman;
		private String Usereasons;
		private String Departuretime;

		public String getBizId() {
			return BizId;
		}

		public String getLinkman() {
			return linkman;
		}

		public String getUsereasons() {
			return Usereasons;
		}

		public String getDeparturetime() {
			return Departuretime;
		}
	}
}
