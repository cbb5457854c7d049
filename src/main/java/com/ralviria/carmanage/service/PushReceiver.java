/*
 * Counts incoming push alarms per type in a local table. Each received message's alarm code is
 * mapped to a type name from string resources. That name is the key of the row whose count goes up
 * by one, creating the row on first use.
 */
package com.ralviria.carmanage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralviria.carmanage.R;
import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.dao.NewsData;
import com.ralviria.carmanage.data.Constants;

import org.json.JSONObject;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息接收：一条报警消息（extra中的alarmType为报警编码）使该报警类型的未读数加一，
 * 消息提醒页面（AlarmTypesActivity）从NewsData表读取。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only custom messages are counted; notifications and other JPush actions leave the counts
		// unchanged.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		try {
			// A missing or malformed extra, or an alarmType that is not a number, throws into the
			// catch below, and the message is dropped with a log entry.
			JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			String alarmType = getAlarmType(context, Long.parseLong(extra.getString("alarmType")));
			// Unknown codes come back as null and are ignored, so no row is created for them.
			if (alarmType == null) {
				return;
			}
			List<NewsData> dataList = DatabaseHelper.getInstance(context).getNewsDataDao()
					.queryForEq("alarmType", alarmType);
			// The first message of a type creates its row with count 1; later ones add 1 to the
			// first matching row.
			if (dataList.isEmpty()) {
				DatabaseHelper.getInstance(context).getNewsDataDao().create(new NewsData(alarmType, 1));
			} else {
				NewsData newsData = dataList.get(0);
				newsData.setAlarmCount(newsData.getAlarmCount() + 1);
				DatabaseHelper.getInstance(context).getNewsDataDao().update(newsData);
			}
		} catch (Exception e) {
			Log.e(PushReceiver.class.getName(), "push message not counted", e);
		}
	}

	/**
	 * 报警编码对应的报警类型名（R.string.alarm_*），未知编码为null
	 */
	private static String getAlarmType(Context context, long code) {
		// Paired codes such as ignition and flameout map to one type name, so both raise the same
		// counter.
		if (code == Constants.alarm_code_fire_ignition || code == Constants.alarm_code_fire_flameout) {
			return context.getString(R.string.alarm_fire);
		} else if (code == Constants.alarm_code_fence_in || code == Constants.alarm_code_fence_out) {
			return context.getString(R.string.alarm_fence);
		} else if (code == Constants.alarm_code_overSpeed) {
			return context.getString(R.string.alarm_overSpeed);
		} else if (code == Constants.alarm_code_collision) {
			return context.getString(R.string.alarm_collision);
		} else if (code == Constants.alarm_code_lowVoltage) {
			return context.getString(R.string.alarm_lowVoltage);
		} else if (code == Constants.alarm_code_interrupt) {
			return context.getString(R.string.alarm_interrupt);
		} else if (code == Constants.alarm_code_systemNews) {
			return context.getString(R.string.alarm_systemNews);
		}
		return null;
	}
}
