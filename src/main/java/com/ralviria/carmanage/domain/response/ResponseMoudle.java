/*
 * Base for response types, giving each one a shared resultCode.
 */
package com.ralviria.carmanage.domain.response;

import java.io.Serializable;

/**
 * 返回数据的父类
 * 
 */
public class ResponseMoudle implements Serializable {
	/**
	 * Protected so subclasses can read and set it directly.
	 */
	protected String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
