/*
 * Holds one stop as six text fields: two coordinates, begin and end times, duration and place.
 * Nothing is parsed or validated here.
 */
package com.ralviria.carmanage.domain.response;

import java.io.Serializable;

/**
 * 一个停车点：坐标、起止时间、停车时长和地点，全部为文本。整个列表会随Intent传到停车列表界面。
 */
public class CarStopPosition implements Serializable {

	/**
	 * Coordinates stay as text; map code must parse them, and a null or malformed value is not
	 * caught here.
	 */
	private String Latitude;
	private String Longitude;
	private String BeginTime;
	private String EndTime;
	/**
	 * The duration is its own text and is not derived from BeginTime and EndTime, so the two can
	 * disagree.
	 */
	private String StopTime;
	private String StopPlace;

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getStopTime() {
		return StopTime;
	}

	public void setStopTime(String stopTime) {
		StopTime = stopTime;
	}

	public String getStopPlace() {
		return StopPlace;
	}

	public void setStopPlace(String stopPlace) {
		StopPlace = stopPlace;
	}

}
