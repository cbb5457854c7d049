/*
 * Holds the app's shared constants and a few small lookup helpers: alarm codes with their paired
 * keys, request codes, preference and database file names, service base URLs, role strings, image
 * URIs and arrays of OBD fault-code text. The static methods turn codes into Chinese labels: day
 * types, engine states and alarm types, plus a health message for a vehicle score. One method maps
 * a localized alarm name back to a numeric code. Its results are the same numbers that
 * getAlarmTypeName reads, and they equal the alarm_code constants, though both methods write them
 * as hex literals. The fault-code arrays are public, static and not final, so every reader shares
 * one mutable instance of each.
 */
package com.ralviria.carmanage.data;

import android.content.Context;

import com.ralviria.carmanage.R;

/**
 * All members are static. The five helper methods keep no state between calls, so each result
 * depends only on its arguments and, for the alarm-name lookup, on the Context's string resources.
 */
public class Constants {

    /**
     * 超速
     */
    public final static long alarm_code_overSpeed = 0;

    /**
     * Each alarm code has a key declared right after it and paired with it only by position. The
     * keys are opaque strings that nothing in this class parses. The two mapping methods below
     * repeat the alarm_code values as hex literals rather than by name, so changing a constant
     * does not change what those methods return.
     */
    public final static String key_overSpeed = "c238d63c-5042-4d94-9e7c-8fb44955ae32";

    /**
     * 低电压
     */
    public final static long alarm_code_lowVoltage = 30;

    public final static String key_lowVoltage = "6babf57e-d219-4277-bf0c-0ed90b62cfc4";

    /**
     * 碰撞
     */
    public final static long alarm_code_collision = 164;

    /**
     * 164 is written as 0x000000a4 in both getAlarmTypeCodeByAlarmTypeName and getAlarmTypeName.
     */
    public final static String key_collision = "c943cd1a-967c-4e38-902e-1a3fb1472e47";

    /**
     * Code 7 has no doc comment. getAlarmTypeName labels it 拔插, and
     * getAlarmTypeCodeByAlarmTypeName returns it for the alarm_interrupt string resource.
     */
    public final static long alarm_code_interrupt = 7;

    public final static String key_interrupt = "66425fb4-a361-4f0a-bc7d-6ce11a415f57";


    /**
     * 进入围栏
     */
    public final static long alarm_code_fence_in = 220;

    /**
     * The key sits between the fence-in code (220) and the fence-out code (221), and no key is
     * declared for fence-out, so both fence codes share this one key.
     */
    public final static String key_fence = "763ad747-c5b3-4c8e-9f8d-f0ff56359234";

    /**
     * 离开围栏
     */
    public final static long alarm_code_fence_out = 221;

    /**
     * 点火、熄火提示
     */

    public final static long alarm_code_fire_ignition = 300;

    /**
     * Flameout is 301, one above ignition at 300. getAlarmTypeName maps 0x12c (300) to 点火 and
     * 0x12d (301) to 熄火, and key_fire is the only key declared after the pair.
     */
    public final static long alarm_code_fire_flameout = 301;

    public final static String key_fire = "96a28489-df8f-4791-8309-089c72a6d14f";

    /**
     * 系统通知
     */
    public final static long alarm_code_systemNews = 40003;

    public final static String key_systemNews = "";

    /**
     * These three values differ from each other and from every other int or long code in this
     * class, so any one of them can be matched by value alone.
     */
    public final static int ALARM_NEWS_TO_CARTREE = 2001;

    public final static int ALARM_TYPE_TO_CARTREE = 2003;

    public final static int FENCE_TO_CARTREE = 2002;

    /**
     * This is the same text that getOverTimeType and getTermStatusByCode return as their fallback,
     * but those methods write it as a literal instead of using this constant.
     */
    public final static String UNKNOWN_ADDRESS = "未知";

    //设置模块数据, 选取地址 请求码
    public static final int FROM_MAIN_TO_SETTING = 904;

    /**
     * Province, city and area take 901, 902 and 903 in that order, even though they are declared
     * as province, area, city. FROM_MAIN_TO_SETTING takes 904.
     */
    public static final int FROM_PROVINCE = 901;

    public static final int FROM_AREA = 903;

    public static final int FROM_CITY = 902;;

    /**
     * CAR_DATA, CAR_GPS and CAR_ADDRESS are three distinct string keys, so values stored under one
     * cannot overwrite the others.
     */
    public static final String CAR_DATA = "cardata";
    //自定义定位的经度和纬度
    public static final String CAR_GPS = "cargps";
    //自定义定位的地址
    public static final String CAR_ADDRESS = "caraddress";
    // 通知处理状态
    public static final long NOTICE_PROCESS = 40000;
    /**
     * The notice states run 40000, 40001 and 40002 with no gap, and alarm_code_systemNews takes
     * the next value, 40003. A new state added after 40002 would therefore share its number with
     * the system-news code.
     */
    public static final long NOTICE_PROCESSING = 40001;
    public static final long NOTICE_PROCESSED = 40002;


    // Server url
    public static final String URL = "http://app.carfleet.example:8091/Service.asmx/GetInformation";

    /**
     * Every part of the app that opens preferences under this one name reads and writes the same
     * store.
     */
    public static final String SharedPreferences_NAME = "CarManageOBD";

    public static final String OBD_URL =
            "http://app.carfleet.example:20003/obddriverService/remote/getAllMethod";

    /**
     * FEEDBACK_IMAGE_URL, IMAGE_URL and CAR_LOG_URL end in a slash, so a file name can follow
     * directly with no separator. URL, OBD_URL and NEWS_SETTING_URL end in a path segment with no
     * trailing slash.
     */
    public static final String FEEDBACK_IMAGE_URL =
            "http://app.carfleet.example:8091/images/";

    public static final String NEWS_SETTING_URL =
            "http://app.carfleet.example:20003/carManageService/remote/getAllMethod";

    public static final String IMAGE_URL =
            "http://app.carfleet.example:20003/obddriverService/headIcons/";

    public static final String CAR_LOG_URL =
            "http://app.carfleet.example:20003/obddriverService/carlogo/";

    //配置信息保存在app中的名称
    public static final String DATABASE_NAME = "carManager.db";

    /**
     * The three database names differ, so each opens a separate file and none shares tables with
     * the others.
     */
    public static final String DATABASE_NAME2 = "carManager_switch.db";

    public static final String DATABASE_NAME3 = "carManager_login_user.db";

    /**
     * 添加车辆，选择车辆部门请求码
     */
    public static final int FROM_ADDCAR_TO_DEPTTREE = 21;
    /**
     * Brand, series, year and module selection take 17 to 20 in sequence. The department-tree code
     * above is 21, and the QR-scan code below is 24.
     */
    public static final int FROM_CAR_BRAND = 17;
    public static final int FROM_CAR_SERIES = 18;
    public static final int FROM_YEAR_SELECT = 19;
    public static final int FROM_MODULE_SELECT = 20;
    public static final int BIND_DEVICE_TO_CAPTURE = 24; //扫二维码

    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_LEADER = "deptleader";
    public static final String ROLE_EMPLOYEE = "employee";
    public static final String ROLE_DRIVER = "driver";
    /**
     * The value is "leader", while ROLE_LEADER's value is "deptleader". Code that compares roles
     * by value therefore treats the string "leader" as the observer role, not the leader role.
     */
    public static final String ROLE_OBSERVER = "leader";
    public static final String VISITOR_ACCOUNT = "visitor@fleetco";

    //从编辑账号页跳转到管理员页面或者 其他请求码
    public static final Integer FROM_ACCOUNT_MANAGE = 690;
    /**
     * SETTING_TO_MANAGER and FROM_ACCOUNT_MANAGE_WITH_ACCOUNT, like FROM_ACCOUNT_MANAGE above, are
     * boxed Integer rather than int. They auto-unbox wherever an int is required.
     */
    public static final Integer SETTING_TO_MANAGER = 1000;
    public static final Integer FROM_ACCOUNT_MANAGE_WITH_ACCOUNT = 700;

    //从部门设置到管理员页面的结果码
    public static final int FROM_SETTING_TO_ACCOUNT_MANAGE = 780;
    /**
     * The message says a visitor account has no permission for the action. Nothing in this class
     * links it to VISITOR_ACCOUNT except that meaning.
     */
    public static final String PERMISSION_DENIED = "游客帐号,暂无操作权限!";

    public static final String[] OBD_LOCATION1 = {"drawable://" + R.drawable.obd_location_1_1, "drawable://" + R.drawable.obd_location_1_2};
    public static final String[] OBD_LOCATION2 = {"drawable://" +R.drawable.obd_location_2_1, "drawable://" +R.drawable.obd_location_2_2};
    public static final String[] OBD_LOCATION3 = {"drawable://" +R.drawable.obd_location_3_1, "drawable://" +R.drawable.obd_location_3_2};

    public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";

    /**
     * Each entry is a five-character code followed at once by its text, so substring(0, 5) gives
     * the code. The eight entries P0100 to P0107 repeat in the same order, so index 15 holds P0107
     * because 15 % 8 is 7. faultCodeDescriptions and entries below start with the same cycle, so
     * at any index present in all three arrays they hold equal text. The last element has no
     * trailing comma, unlike the two arrays below, but the element count is the same either way.
     */
    public static String[] faultCodes = {
    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低",

    		"P0100空气流量计线路不良",
    		"P0101空气流量计不良（讯号值错误）",
    		"P0102空气流量计线路输入电压太低",
    		"P0103空气流量计线路输入电压太高",
    		"P0104空气流量计线路间歇故障",
    		"P0105空气压力传感器线路不良或无讯号输出（FORD）",
    		"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
    		"P0107空气压力传器系统输入电压太低"
    };

    /**
     * Holds shared lookup text for OBD fault codes. Each entry is the five-character code followed
     * directly by its description, with no separator, so substring(0, 5) yields the code and the rest
     * is the text. The same eight entries, P0100 through P0107, repeat in the same order, so the entry
     * at index i always matches the one at i % 8. For example, index 8 is P0100 again and index 13 is
     * P0105. A search by code returns the earliest of several equal entries. The field is public,
     * static and not final, so every caller shares one array, and any caller can replace it or
     * overwrite its elements. The trailing comma after the last string adds no element.
     */
	// OBD fault codes with their descriptions
	public static String[] faultCodeDescriptions = {
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",
			"P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", };

    /**
     * Holds fault-code text as one flat array. Each entry is a five-character code followed directly
     * by its description, with no separator, so the code is substring(0, 5) and the rest is the text.
     * For example, "P0101" is followed by its description. The same run of eight codes, P0100 to
     * P0107, repeats many times in a fixed order. A code therefore sits at several indices, and a
     * search by code returns the first match. The array length counts the repeats, not distinct codes.
     * The field is public, static and not final, so any class can replace the array or change its
     * elements, and every reader shares that one instance.
     */
	// Fault code descriptions (OBD code followed by its meaning)
	public static String[] entries = { "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）",
			"P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高",
			"P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低", "P0100空气流量计线路不良",
			"P0101空气流量计不良（讯号值错误）", "P0102空气流量计线路输入电压太低",
			"P0103空气流量计线路输入电压太高", "P0104空气流量计线路间歇故障",
			"P0105空气压力传感器线路不良或无讯号输出（FORD）",
			"P0106空气压力传感器系统电压值不正确或打马达时当引擎发动后MAP讯号相同（FORD）",
			"P0107空气压力传器系统输入电压太低",

	};


	// Body (B) and network (U) fault codes with their descriptions, shown beside the arrays above
	// while a scan runs
	public static String[] troubleCodes = {
			"B0001驾驶员正面安全气囊展开控制电路故障",
			"B0010乘客正面安全气囊展开控制电路故障",
			"B1000车身控制模块内部故障",
			"B1200车门锁止电路故障",
	};

	/**
	 * Holds four network entries in the same layout as troubleCodes: a five-character code
	 * starting with U, then the text with no separator. Like the other arrays, it is public,
	 * static and not final.
	 */
	public static String[] troubleCodes2 = {
			"U0001高速CAN通信总线故障",
			"U0100与发动机控制模块失去通信",
			"U0121与ABS控制模块失去通信",
			"U0140与车身控制模块失去通信",
	};


	/**
	 * Maps a day-type code to a label: "0" gives 工作日 (workday), "1" gives 周末 (weekend) and "2"
	 * gives 节假日 (holiday). Matching calls equals on the literal, so a null type returns 未知 instead
	 * of throwing. So do near matches such as "00" or " 1", because the comparison is exact.
	 */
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
	/**
	 * Turns a localized alarm name back into a numeric code. The results equal the alarm_code
	 * constants: 0x000000a4 is 164 (collision), 0x0000001e is 30 (low voltage), 0x00000007 is 7
	 * (interrupt) and 0x00009c43 is 40003 (system news), while over-speed gives 0. Any other name,
	 * including fence and ignition names, gives 0x00004e20, which is 20000 and matches no constant
	 * here. The context must not be null, because getString is called on it first.
	 */
	public static long getAlarmTypeCodeByAlarmTypeName(Context context,
			String alarmTypeName) {
		long code;
		// Each branch reads a string resource in the current locale and compares it with the name,
		// so the name must match that text exactly. The first equal resource wins, and a null name
		// matches none of them.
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

	/**
	 * Maps a terminal status code to a label: 0 gives 熄火 (engine off), 1 gives 启动 (started), and
	 * everything else gives 未知.
	 */
	public static  String getTermStatusByCode(String code) {
		String str = "未知";
		// The value 3 only needs to miss both cases, so any parse failure falls through to the
		// default branch and leaves 未知.
		int n = 3;
		try {
			// The string is parsed as a signed decimal int. "00" gives 0 and "+1" gives 1. Null,
			// blanks, letters or values beyond the int range throw NumberFormatException, which is
			// swallowed here.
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
	/**
	 * This is the reverse label lookup for the alarm codes: 0x0000012c is 300 (点火), 0x0000012d is
	 * 301 (熄火), 0 is over-speed (超速), 164 is collision (碰撞), 30 is low voltage (欠压), 7 is
	 * plug/unplug (拔插), 0x000000dc is 220 (进围栏) and 0x000000dd is 221 (出围栏).
	 */
	public static String getAlarmTypeName(long code){
    	String alarmName = "";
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
		// Any other code returns an empty string. That includes 40003 and 20000, so a system-news
		// name, or an unmatched name, sent through getAlarmTypeCodeByAlarmTypeName and back here
		// yields "".
		return alarmName;
    }

	/**
	 * Picks a health message from five bands of twenty points each. Each band includes its lower
	 * bound and excludes its upper bound, except the top band, which also includes 100.
	 */
	public static String getCarDescByScore(int score) {
		String descRes = "";
		// For example, a score of 19 gets the severe-fault message, 20 starts the next band, and
		// 79 gets the 亚健康 (sub-health) message.
		if (score >= 0 && score < 20) {
			descRes = "存在严重故障，切勿上路行驶，尽快进行检修！";
		} else if (score >= 20 && score < 40) {
			descRes = "爱车健康堪忧，请抓紧进行检修！";
		} else if (score >= 40 && score < 60) {
			descRes = "车辆存在明显故障，行驶安全隐患大！";
		} else if (score >= 60 && score < 80) {
			descRes = "'亚健康'状态，暗藏隐患，时刻留心注意！";
		} else if (score >= 80 && score <= 100) {
			// Because 100 is included here, a full score gets the good-condition message.
			descRes = "车况总体良好，请注意驾驶安全和例行保养！";
		}
		// A negative score or one above 100 matches no band and returns an empty string.
		return descRes;
	}

}
