/*
 * Holds one fault-code record as six strings with getters and setters and no logic; every field is
 * null until set, and none is checked or parsed.
 */
package com.ralviria.domain;

import java.io.Serializable;

/**
 * 车联网报文：故障码的对象
 */
public class ObdDtcDomain implements Serializable {
	private String keyid;
	private String msgTime;
	/**
	 * msgTime and sysTime are separate strings; nothing here relates or orders them.
	 */
	private String sysTime;
	private String dtcNo;
	private String dtc;// 故障码
	private String dtcDesc;// 故障码描述

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public String getDtcNo() {
		return dtcNo;
	}

	public void setDtcNo(String dtcNo) {
		this.dtcNo = dtcNo;
	}

	public String getDtc() {
		return dtc;
	}

	public void setDtc(String dtc) {
		this.dtc = dtc;
	}

	public String getDtcDesc() {
		return dtcDesc;
	}

	public void setDtcDesc(String dtcDesc) {
		this.dtcDesc = dtcDesc;
	}

}
