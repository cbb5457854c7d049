package com.ralviria.carmanage.data;

import android.content.Context;

import com.ralviria.carmanage.activity.R;

public class Constants {

	public static String getOverTimeType(String type){
		String nature = "未知";
		if("0".equals(type))
		{
			nature = "工作日";
		}
		else if("1".equals(type))
		{
			nature = "周末";
		}
		else if("2".equals(type))
		{
			nature = "节假日";
		}
		else
		{
			nature = "未知";
		}
		return nature;
	}
	public static long getAlarmTypeCodeByAlarmTypeName(Context context,
			String alarmTypeName) {
		long code;
		// The name is matched against string resources for the current locale, so the caller must
		// pass that same localized text; any unmatched name gets 0x00004e20.
		if (context.getString(R.string.alarm_overSpeed).equals(alarmTypeName))
			code = 0;
		else if (context.getString(R.string.alarm_collision).equals(
				alarmTypeName))
			code = 0x000000a4;
		else if (context.getString(R.string.alarm_lowVoltage).equals(
				alarmTypeName))
			code = 0x0000001e;
		else if (context.getString(R.string.alarm_interrupt).equals(
				alarmTypeName))
			code = 0x00000007;
		else if (context.getString(R.string.alarm_systemNews).equals(
				alarmTypeName))
			code = 0x00009c43;
		else
			code = 0x00004e20;
		return code;
	}

	public static  String getTermStatusByCode(String code) {
		String str = "未知";
		int n = 3;
		try {
			// A null or non-numeric code throws inside the try and leaves n at 3, so it falls to
			// default and returns "未知".
			n = Integer.valueOf(code);
		} catch (Exception e) {
		}
		switch (n) {
		case 0:
			str = "熄火";
			break;
		case 1:
			str = "启动";
			break;
		default:
			break;
		}
		return str;
	}
	public static String getAlarmTypeName(long code){
    	String alarmName = "";
    	// Codes not listed, including 0x00009c43 and 0x00004e20, return an empty string.
    	if(code == 0x0000012c)
    		alarmName = "点火";
    	else if(code == 0x0000012d)
    		alarmName = "熄火";
    	else if(code == 0x00000000)
    		alarmName = "超速";
    	else if(code == 0x000000a4)
    		alarmName = "碰撞";
    	else if(code == 0x0000001e)
    		alarmName = "欠压";
    	else if(code == 0x00000007)
    		alarmName = "拔插";
    	else if(code == 0x000000dc)
    		alarmName = "进围栏";
    	else if(code == 0x000000dd)
    		alarmName = "出围栏";
		return alarmName;
    }

	/**
	 * Scores outside 0 to 100 return an empty string; only 100 is inclusive at the top.
	 */
	public static String getCarDescByScore(int score) {
		String descRes = "";
		if (score >= 0 && score < 20) {
			descRes = "存在严重故障，切勿上路行驶，尽快进行检修！";
		} else if (score >= 20 && score < 40) {
			descRes = "爱车健康堪忧，请抓紧进行检修！";
		} else if (score >= 40 && score < 60) {
			descRes = "车辆存在明显故障，行驶安全隐患大！";
		} else if (score >= 60 && score < 80) {
			descRes = "'亚健康'状态，暗藏隐患，时刻留心注意！";
		} else if (score >= 80 && score <= 100) {
			descRes = "车况总体良好，请注意驾驶安全和例行保养！";
		}
		return descRes;
	}
}
