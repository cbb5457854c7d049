/*
 * T is erased at runtime, so a deserializer needs the full parameterized type to build rows of T.
 */
package com.ralviria.carmanage.domain.response;

import java.util.List;

/**
 * 带数据列表的返回：resultCode加上行列表Data，行类型由T给出
 */
public class ResponseMoudle2<T> extends ResponseMoudle {

	private List<T> Data;

	public List<T> getData() {
		return Data;
	}

	public void setData(List<T> data) {
		Data = data;
	}

}
