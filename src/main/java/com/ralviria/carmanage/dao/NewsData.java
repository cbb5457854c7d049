/*
 * Maps one alarm type's unread count to a row of news_data through ORMLite, with a generated id.
 * The alarm type is set only through the two-argument constructor, while the count can be changed
 * afterwards.
 */
package com.ralviria.carmanage.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 各报警类型的未读条数。alarmType 是报警类型的显示名（如 R.string.alarm_fire 的文字）。
 */
@DatabaseTable(tableName = "news_data")
public class NewsData {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String alarmType;

	@DatabaseField
	private int alarmCount;

	public NewsData() {
	}

	public NewsData(String alarmType, int alarmCount) {
		this.alarmType = alarmType;
		this.alarmCount = alarmCount;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public int getAlarmCount() {
		return alarmCount;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}
}
