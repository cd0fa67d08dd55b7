/*
 * Integer codes for messages sent over an event bus, each a distinct value from 10010 to 10019.
 * Receivers compare an incoming code against these constants, so any new code must not reuse a
 * value.
 */
package com.branoro.air.ui.event;

public class EventBusMessageList {
    //选择设备界面关闭
    public static final int FINISH_SELECTDEVICEACTIVITY = 10010;
    //删除情景模式成功
    public static final int DELECT_SCENE_SUCCESS = 10011;
    //编辑情景模式成功，需重新获取情景模式列表刷新数据
    public static final int EDIT_SCENE_SUCCESS = 10012;
    // 设置界面温度单位修改监听事件
    public static final int ON_TEMPERATURE_UNIT_CHANGE = 10013;
    // 位置权限开关变更时的监听
    public static final int ON_LOCATION_PERMISSION_CHANGE = 10014;
    public static final int EXIT_APP = 10015;
    //隐私政策关闭对话框
    public static final int ON_DISMISS_PRIVACY_POLICY_DIALOG = 10016;
    // 权限开关状态发生改变时
    public static final int ON_PERMISSION_CHANGE = 10017;
    // 网生关闭后，空调类刷新功能设备
    public static final int ON_REFRESH_FUNCTION = 10018;
    // 网生关闭后，空调类改变顶部提示
    public static final int ON_REFRESH_AIRCONDITION_TIPS = 10019;
}
