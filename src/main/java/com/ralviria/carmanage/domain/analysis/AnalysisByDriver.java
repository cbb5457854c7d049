/*
 * Maps the JSON key Drivers onto a list of per-driver statistics through Gson's SerializedName, so
 * the Java field name can differ from the key.
 */
package com.ralviria.carmanage.domain.analysis;

import com.google.gson.annotations.SerializedName;
import com.ralviria.carmanage.domain.DriverStatistics;

import java.io.Serializable;
import java.util.List;

/**
 * ReportAnalysisByDriver的返回：各司机统计
 */
public class AnalysisByDriver implements Serializable {

	@SerializedName("Drivers")
	private List<DriverStatistics> drivers;

	public List<DriverStatistics> getDrivers() {
		return drivers;
	}

	public void setDrivers(List<DriverStatistics> drivers) {
		this.drivers = drivers;
	}
}
