/*
 * Collects the server host names, endpoint paths and full URLs the app uses, as constants only.
 * Fields of an interface are implicitly public static final, so code reads them as ServerPath.NAME
 * or inherits them by implementing it. Most values are paths starting with a slash and carry no
 * host, so they must be joined to a host such as the ones at the top. The rest are complete https
 * addresses, mostly paired as _SIT and _UAT variants of the same endpoint, with the _SIT one on a
 * test host.
 */
package com.branoro.message;

public interface ServerPath {

    /**
     * These are bare host names with no scheme or path. Europe has a production and a development
     * host, and the US only one.
     */
    String SERVICE_HOST_EU = "eu-prod.example";
    String SERVICE_HOST_EU_SIT = "eu-dev.example";
    String SERVICE_HOST_US = "us-prod.example";
    String URL_FETCH_MESSAGE_LIST = "/message/list";
    String URL_SETUP_MESSAGE_READ = "/message/read";
    String URL_SETUP_MESSAGE_SETTING = "/message/setting";
    /**
     * These three notification endpoints share the /orac-appmsg/v1/client/notice prefix, unlike
     * the shorter /message paths above them.
     */
    String URL_SETUP_NOTIFICATION_READ = "/orac-appmsg/v1/client/notice/read/report";
    String URL_FETCH_NOTIFICATION_LIST = "/orac-appmsg/v1/client/notice/pull/notices";
    String URL_SETUP_NOTIFICATION_SETTING = "/orac-appmsg/v1/client/notice/setting/pushEnable";
    String URL_GET_DM_DATA = "/appliance/getDmParameter";
    String URL_SET_DM_DATA = "/appliance/setDmParameter";
    /**
     * Both names point at the same status resource under /orac-airapp/parameter/info, the second
     * with a 2 suffix.
     */
    String URL_adr = "/orac-airapp/parameter/info/status";
    String URL_adr2 = "/orac-airapp/parameter/info/status2";
    String URL_GET_LBS_DEVICE_CONFIG = "/lbs/getDeviceConfig";
    String URL_SET_LBS_DEVICE_CONFIG = "/lbs/setDeviceConfig";
    String URL_LBS_EXECUTE = "/lbs/execute";
    /**
     * The same three LBS operations as the three constants above, but under the /orac-airapp
     * prefix.
     */
    String ORAC_AIRAPP_URL_GET_LBS_DEVICE_CONFIG = "/orac-airapp/lbs/getDeviceConfig";
    String ORAC_AIRAPP_URL_SET_LBS_DEVICE_CONFIG = "/orac-airapp/lbs/setDeviceConfig";
    String ORAC_AIRAPP_URL_LBS_EXECUTE = "/orac-airapp/lbs/execute";

    //获取APP营销信息
    String GET_DISCOVER_URL = "/product/getMainPage";
    //定时方案
    @Deprecated
    String APPOINT_ADD = "/applianceappoint/addApplianceAppoint";
    //删除定时任务
    @Deprecated
    String APPOINT_CLOSE = "/applianceappoint/closeApplianceAppoint";
    //获取定时列表
    @Deprecated
    String APPOINT_LIST = "/applianceappoint/getApplianceAppointList";
    //开启定时任务
    @Deprecated
    String APPOINT_START = "/applianceappoint/startApplianceAppoint";
    //更新定时任务
    @Deprecated
    String APPOINT_UPDATE = "/applianceappoint/updateApplianceAppoint";
    //智能测试
    @Deprecated
    String CHECK_DETAILS = "/acCheck/acCheckDetails";
    /**
     * Like the appointment paths above, both check paths are marked deprecated, so code that uses
     * them gets deprecation warnings.
     */
    @Deprecated
    String CHECK_DEVICE = "/acCheck/startACCheck";
    String SLEEP_GET = "/sleepcurve/getSleepCurveStatus";
    String SLEEP_UPDATE = "/sleepcurve/updateSleepCurve";
    String ENERGY_OPEN = "/electricityLimit/startLimit";
    String ENERGY_CLOSE = "/electricityLimit/stopLimit";
    String ENERGY_LIMIT_QUERY_RANGE = "/electricityLimit/queryRatio";
    String ENERGY_QUERY = "/electricity/queryElec";
    //用电量上下限
    String ENERGY_LIMIT_QUERY = "/electricityLimit/queryLimit";
    //特殊曲线
    String CURVE_START = "/sleepcurve/startSleepCurve";
    /**
     * Stop counterpart of CURVE_START; both sit under /sleepcurve, like SLEEP_GET and
     * SLEEP_UPDATE.
     */
    String CURVE_STOP = "/sleepcurve/closeSleepCurve";
    //curve详情页面
    String SLEEP_CURVE_DETAIL = "/orac-airapp/sleep/curve/detail";
    //select curve type
    String SLEEP_CURVE_CHOOSE_QUERY_TYPE = "/orac-airapp/sleep/curve/choose/type";
    /**
     * Like the two above, these sleep curve paths live under /orac-airapp/sleep/curve, apart from
     * the older /sleepcurve ones.
     */
    String SLEEP_CURVE_MODIFY = "/orac-airapp/sleep/curve/modify";
    String SLEEP_CURVE_CHOOSE_MODIFY_SETTING = "/orac-airapp/sleep/curve/modify/setting";
    String SLEEP_CURVE_STOP = "/orac-airapp/sleep/curve/stop";
    String SLEEP_CURVE_QUERY_TYPE = "/orac-airapp/sleep/curve/query/type";
    String SLEEP_CURVE_CHOOSE_QUERY_SETTING = "/orac-airapp/sleep/curve/query/setting";
    String SLEEP_CURVE_RECOMMEND = "/orac-airapp/sleep/curve/recommend";
    String SLEEP_CURVE_RUN = "/orac-airapp/sleep/curve/run";
    //check for carrier
    String CHECK_DEVICE_CARRIER="/orac-airapp/carrier/check";
    /**
     * Pairs with CHECK_DEVICE_CARRIER under the same /orac-airapp/carrier prefix.
     */
    String CHECK_DETAILS_CARRIER="/orac-airapp/carrier/checkResult";
    //理想能效
    String IECO_POWER_REPORT="/orac-airapp/ieco/power/report";
    String IECO_POWER_BOARD="/orac-airapp/ieco/power/board";

    //查询更新
    String GET_LASTED_VERSION = "/overseaVersion/getLastedVersion";

    //启动OTA升级
    String START_OTA = "/ota/upgradeWifi";
    //取消OTA升级
    String CANCEL_OTA = "/ota/abandonUpgradeWifi";
    // 设置自动更新OTA
    String SET_AUTO_OTA = "/ota/setAutoUpgradeWifi";
    // 查询ota状态
    String QUERY_OTA_STATUS = "/ota/queryOtaStaus";
    //查询OTA升级信息
    String QUERY_OTA_VERSION = "/ota/version";
    /**
     * Unlike the other paths, this one ends in a slash, so whatever is appended to it becomes a
     * further path segment.
     */
    String REFRESH_WIFI = "/refreshId/";
    // 查询设备使用说明
    String QUERY_DEVICE_DIS_PAGE = "/appliance/aboutDeviceDescription";
    // FAQ
    String QUERY_FAQ_PAGE = "/faq/getPage";

    //亚马逊语音控制的接口
    String ALEXA_DEVICE_NAME_LIST="/alexa/deviceNameList";

    // 查询隐私协议
    String QUERY_PRIVACY_STATUS = "/privacy/queryAgree";
    /**
     * Write side of QUERY_PRIVACY_STATUS; both use the /privacy prefix.
     */
    String UPDATE_PRIVACY_STATUS = "/privacy/insertAgree";

     //fault details
     String Q_A_DETAILS_1 = "https://faq-web.example/orac-appmsg-web/static/appView.html?id=79";
     /**
      * These full page URLs differ only in the id query parameter.
      */
     String Q_A_DETAILS_2 = "https://faq-web.example/orac-appmsg-web/static/appView.html?id=76";
     String Q_A_DETAILS_2_ARISTON = "https://faq-web.example/orac-appmsg-web/static/appView.html?id=133";
     String Q_A_DETAILS_APCONFIG_NEW = "https://faq-web.example/orac-appmsg-web/static/appView.html?id=88";
     String Q_A_APCONFIG_FAIL_TIP = "https://faq-web.example/orac-appmsg-web/static/appView.html?id=87";

    //设置App语言
    String URL_SET_LANGUAGE = "/orac-check/user/info/set/lang";


    /**
     * Shares the /orac-appmsg/v1/client prefix with the message center paths below.
     */
    String URL_FEEDBACK="/orac-appmsg/v1/client/feedback/add";
    //message center v2
    String URL_FETCH_NOTIFICATION_DETAIL="/orac-appmsg/v1/client/notice/detail";
    String URL_VERSION_LATEST="/orac-appmsg/v1/client/version/latest";
    String URL_REVOKE_ACK="/orac-appmsg/v1/client/notice/revoke/ack";
    String URL_FETCH_ACK="/orac-appmsg/v1/client/notice/pull/ack";
    /**
     * The guide endpoints give a category list, the messages of one category, and one message's
     * detail.
     */
    String URL_FETCH_GUIDE_CATEGORY_LIST="/orac-appmsg/v1/client/guide/types";
    String URL_FETCH_CATEGORY_MESSAGE_LIST ="/orac-appmsg/v1/client/guide/type/messages";
    String URL_FETCH_GUIDE_MESSAGE_DETAIL ="/orac-appmsg/v1/client/guide/message/detail";


  /**
   * Icon get, set and delete all sit under /deviceinfo.
   */
  String URL_DEVICE_CUSTOM_ICON_GET="/deviceinfo/get";
    String URL_DEVICE_CUSTOM_ICON_SET="/deviceinfo/set";
    String URL_DEVICE_CUSTOM_ICON_DELETE="/deviceinfo/deleteHeadImg";
    // 场景
    String URL_GET_LIST = "/scenario/oversea/app/scenario/list";
    /**
     * The scene paths share the /scenario/oversea/app/scenario prefix, and the V2 list differs
     * from URL_GET_LIST only in its last segment.
     */
    String URL_GET_LIST_V2 = "/scenario/oversea/app/scenario/listV2";
    String URL_START_SCENE = "/scenario/oversea/app/scenario/action";
    String URL_CREATE_SCENE = "/scenario/oversea/app/scenario/create";
    String URL_EDIT_SCENE = "/scenario/oversea/app/scenario/update";
    String URL_DELECT_SCENE = "/scenario/oversea/app/scenario/del";
    String URL_START_DEFAULT_SCENE = "/scenario/oversea/app/scenario/defaultSceneAction";
    //日志上传接口{@SDK}
    String URL_UPLOAD_FILE_SIT = "https://test-api.example/upload/applogs";
    /**
     * Each _SIT address here has a _UAT twin below with the same path on the api.example host
     * instead of test-api.example.
     */
    String URL_UPLOAD_IMAGE_SIT = "https://test-api.example/upload/image";
    String URL_LOG_ANALYZE_WITHOUT_SDK_SIT = "https://test-api.example/log/analize/add";
    String URL_PRIVACY_QUERYAGREE_SIT="https://test-api.example/privacy/queryAgree";
    //日志上传接口{@SDK}
    String URL_UPLOAD_FILE_UAT = "https://api.example/upload/applogs";
    String URL_UPLOAD_IMAGE_UAT = "https://api.example/upload/image";
    String URL_LOG_ANALYZE_WITHOUT_SDK_UAT = "https://api.example/log/analize/add";
    String URL_PRIVACY_QUERYAGREE_UAT="https://api.example/privacy/queryAgree";
    //user region
    String URL_GET_REGION_LIST ="/region/oversea/app/region/list";
    /**
     * These are absolute versions of region lookups; the two list URLs carry the same path as
     * URL_GET_REGION_LIST with a host in front.
     */
    String URL_GET_USER_REGION_WITHOUT_SDK_SIT = "https://test-api.example/deviceinfo/oversea/app/region/get";
    String URL_GET_USER_REGION_WITHOUT_SDK_UAT = "https://api.example/deviceinfo/oversea/app/region/get";
    String URL_GET_REGION_LIST_WITHOUT_SDK_SIT = "https://test-api.example/region/oversea/app/region/list";
    String URL_GET_REGION_LIST_WITHOUT_SDK_UAT = "https://api.example/region/oversea/app/region/list";
    //setup region
    String URL_SETUP_USER_REGION = "/deviceinfo/oversea/app/region/set";
    /**
     * Region remove and set on the test host; the set path matches URL_SETUP_USER_REGION.
     */
    String URL_REMOVE_REGION_WITHOUT_SDK_SIT = "https://test-api.example/deviceinfo/oversea/app/region/remove";
    String URL_SETUP_USER_REGION_WITHOUT_SDK_SIT = "https://test-api.example/deviceinfo/oversea/app/region/set";

    /**
     * The same two region paths on the api.example host.
     */
    String URL_REMOVE_REGION_WITHOUT_SDK_UAT = "https://api.example/deviceinfo/oversea/app/region/remove";
    String URL_SETUP_USER_REGION_WITHOUT_SDK_UAT = "https://api.example/deviceinfo/oversea/app/region/set";

    //数据上报接口
    String URL_REPORT_B5 ="/deviceinfo/functions/set";

    //快速洗 删除快速指令
    String URL_DEL_EXPRESS = "/expressRun/remove";

    /**
     * Get and update complete the express-run set begun by URL_DEL_EXPRESS.
     */
    String URL_GET_EXPRESS = "/expressRun/get";

    String URL_UPDATE_EXPRESS = "/expressRun/update";
    //退税接口
    String URL_REBATE_CHECK = "/rebate/oversea/app/rebate/check";
    //schedule list
    String URL_SCHEDULE_DELETE_ALL_BY_APPLIANCE = "/schedule/deleteAllByAppliance";
    /**
     * The schedule operations share the /schedule prefix: open, close, add, update, remove and
     * list, plus a per-appliance delete-all.
     */
    String URL_SCHEDULE_OPEN = "/schedule/open";
    String URL_SCHEDULE_CLOSE = "/schedule/close";
    String URL_SCHEDULE_ADD = "/schedule/add";
    String URL_SCHEDULE_UPDATE = "/schedule/update";
    String URL_SCHEDULE_REMOVE = "/schedule/remove";
    String URL_GET_SCHEDULE_LIST = "/schedule/getList";
    //获取地区登录
    String URL_LOGIN_LIMIT_WITHOUT_SDK_SIT = "https://sit-config.example/orac-airapp/app/config/query/switch/status";
    /**
     * Production twin of the switch-status URL above; unlike most pairs here, its test version
     * uses a sit-config host rather than test-api.
     */
    String URL_LOGIN_LIMIT_WITHOUT_SDK_UAT = "https://api.example/orac-airapp/app/config/query/switch/status";
    /**
     * Timezone update and get share /orac-airapp/applianceSettings/tz.
     */
    String URL_UPDATE_APPLIANCE_TIMEZONE="/orac-airapp/applianceSettings/tz/update";
    String URL_GET_APPLIANCE_TIMEZONE="/orac-airapp/applianceSettings/tz/get";

    /**
     * User preference set and get differ only in the last segment.
     */
    String URL_SET_SETTINGS_USERPREFERENCES="/settings/userPreferences/set";
    String URL_GET_SETTINGS_USERPREFERENCES="/settings/userPreferences/get";
//get data of the appliance
    String URL_GET_DM_WATER_LEVEL = "/appliance/computeDmWaterLevel";

    //终端用户请求隐私条款链接 SDK
    String URL_GET_PRIVACY_TERMS_LINK_SIT = "https://test-api.example/orac-airapp/privacy/getPrivacyUrl";
    /**
     * Production twin of the _SIT privacy link above.
     */
    String URL_GET_PRIVACY_TERMS_LINK_UAT = "https://api.example/orac-airapp/privacy/getPrivacyUrl";
    /**
     * A relative path like most others, under /user.
     */
    String URL_EXPORt_PERSONAL_INFO="/user/export2email";

}
