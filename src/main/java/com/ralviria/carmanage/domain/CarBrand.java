/*
 * Holds a single brand name, which is the only state carried when an instance is serialized.
 */
package com.ralviria.carmanage.domain;

import java.io.Serializable;

/**
 * 车辆品牌（随Intent传递）
 */
public class CarBrand implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
