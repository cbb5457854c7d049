package com.ralviria.carmanage.data;

import com.ralviria.carmanage.R;

public class Constants {

    /**
     * 超速
     */
    public final static long alarm_code_overSpeed = 0;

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

    public final static String key_collision = "c943cd1a-967c-4e38-902e-1a3fb1472e47";

    public final static long alarm_code_interrupt = 7;

    public final static String key_interrupt = "66425fb4-a361-4f0a-bc7d-6ce11a415f57";


    /**
     * 进入围栏
     */
    public final static long alarm_code_fence_in = 220;

    public final static String key_fence = "763ad747-c5b3-4c8e-9f8d-f0ff56359234";

    /**
     * 离开围栏
     */
    public final static long alarm_code_fence_out = 221;

    /**
     * 点火、熄火提示
     */

    public final static long alarm_code_fire_ignition = 300;

    public final static long alarm_code_fire_flameout = 301;

    public final static String key_fire = "96a28489-df8f-4791-8309-089c72a6d14f";

    /**
     * 系统通知
     */
    public final static long alarm_code_systemNews = 40003;

    public final static String key_systemNews = "";

    public final static int ALARM_NEWS_TO_CARTREE = 2001;

    public final static int ALARM_TYPE_TO_CARTREE = 2003;

    public final static int FENCE_TO_CARTREE = 2002;

    public final static String UNKNOWN_ADDRESS = "未知";

    //设置模块数据, 选取地址 请求码
    public static final int FROM_MAIN_TO_SETTING = 904;

    public static final int FROM_PROVINCE = 901;

    public static final int FROM_AREA = 903;

    public static final int FROM_CITY = 902;;

    public static final String CAR_DATA = "cardata";
    //自定义定位的经度和纬度
    public static final String CAR_GPS = "cargps";
    //自定义定位的地址
    public static final String CAR_ADDRESS = "caraddress";
    // 通知处理状态
    public static final long NOTICE_PROCESS = 40000;
    public static final long NOTICE_PROCESSING = 40001;
    public static final long NOTICE_PROCESSED = 40002;


    // Server url
    public static final String URL = "http://app.carfleet.example:8091/Service.asmx/GetInformation";

    public static final String SharedPreferences_NAME = "CarManageOBD";

    public static final String OBD_URL =
            "http://app.carfleet.example:20003/obddriverService/remote/getAllMethod";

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

    public static final String DATABASE_NAME2 = "carManager_switch.db";

    public static final String DATABASE_NAME3 = "carManager_login_user.db";

    /**
     * 添加车辆，选择车辆部门请求码
     */
    public static final int FROM_ADDCAR_TO_DEPTTREE = 21;
    public static final int FROM_CAR_BRAND = 17;
    public static final int FROM_CAR_SERIES = 18;
    public static final int FROM_YEAR_SELECT = 19;
    public static final int FROM_MODULE_SELECT = 20;
    public static final int BIND_DEVICE_TO_CAPTURE = 24; //扫二维码

    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_LEADER = "deptleader";
    public static final String ROLE_EMPLOYEE = "employee";
    public static final String ROLE_DRIVER = "driver";
    public static final String ROLE_OBSERVER = "leader";
    public static final String VISITOR_ACCOUNT = "visitor@fleetco";

    //从编辑账号页跳转到管理员页面或者 其他请求码
    public static final Integer FROM_ACCOUNT_MANAGE = 690;
    public static final Integer SETTING_TO_MANAGER = 1000;
    public static final Integer FROM_ACCOUNT_MANAGE_WITH_ACCOUNT = 700;

    //从部门设置到管理员页面的结果码
    public static final int FROM_SETTING_TO_ACCOUNT_MANAGE = 780;
    public static final String PERMISSION_DENIED = "游客帐号,暂无操作权限!";

    public static final String[] OBD_LOCATION1 = {"drawable://" + R.drawable.obd_location_1_1, "drawable://" + R.drawable.obd_location_1_2};
    public static final String[] OBD_LOCATION2 = {"drawable://" +R.drawable.obd_location_2_1, "drawable://" +R.drawable.obd_location_2_2};
    public static final String[] OBD_LOCATION3 = {"drawable://" +R.drawable.obd_location_3_1, "drawable://" +R.drawable.obd_location_3_2};

    public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";

}
