/*
 * Serializable car model that pairs an int id with a name; the one-argument constructor sets only
 * the id and leaves the name null.
 */
package com.ralviria.entity;

import java.io.Serializable;

public class TCarModel implements Serializable {

	private int modelId; // 车型ID

	private String modelName; // 车型名称

	public TCarModel() {
	}

	public TCarModel(int modelId) {
		this.modelId = modelId;
	}

	public int getModelId() {
		return this.modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return this.modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
