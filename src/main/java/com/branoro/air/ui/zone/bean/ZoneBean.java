/*
 * Models one zone: room id and name, damper power and opening, the zone temperature, the
 * temperature limits and the unit flag. Temperatures are stored as given and pass through
 * ZoneTemperatureUtil.covertDisplayTemp, together with isCelsiusUnit, each time a getter reads
 * them. setupEnableMinManRange derives an adjustable window around a temperature from the unit and
 * the min/max limits, and setupZone copies state from another ZoneBean.
 */
package com.branoro.air.ui.zone.bean;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;
import com.branoro.air.ui.version4.beans.BaseBean;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;

/**
 * 风阀/分区
 */
public class ZoneBean extends BaseBean implements IBaseDiffData {
    /**
     * 0-AC_ZONE_MODE_DISABLED 关闭
     * 1-AC_ZONE_MODE_ENABLED 启用
     */
    public int zoneSwitcher = 1;
    private boolean isSelect;
    /**
     * 房间id
     */
    public int roomId = -1;
    /**
     * 房间名称
     */
    public String roomName;
    /**
     * 风阀开关
     */
    private boolean damperPower;
    /**
     * 温度
     */
    public float subControllerTemp;
    /**
     * Starts at 100 for beans built without the full constructor; the setter enforces no range.
     */
    private int damperOpening = 100;//风量
    private boolean enableControlTemp;
    private boolean enableControlFan = true;
    private int adapterPosition;//创建一个 局部刷新 控制风阀状态标志位
    /**
     * 最低/最高温度
     */
    private float minTemp = 17;
    private float maxTemp = 30;
    /**
     * 可调温度范围
     */
    private float enableMinTemp = 17;
    private float enableMaxTemp = 30;
    /**
     * 半点制设置
     */
    private boolean isHaveHalfPoint = false;
    /**
     * 摄氏度
     */
    private boolean isCelsiusUnit = true;


    public ZoneBean() {

    }

    /**
     * Calls setupEnableMinManRange last, after subControllerTemp is stored, so the window uses the
     * default Celsius unit and the default 17/30 limits; changing the unit or the limits
     * afterwards does not recompute it.
     */
    public ZoneBean(int roomId, String roomName, boolean damperPower,
            float subControllerTemp, int damperOpening,
            boolean enableControlTemp, boolean enableControlFan) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.damperPower = damperPower;
        this.subControllerTemp = subControllerTemp;
        this.damperOpening = damperOpening;
        this.enableControlTemp = enableControlTemp;
        this.enableControlFan = enableControlFan;
        setupEnableMinManRange(subControllerTemp);
    }

    /**
     * Leaves roomId at -1 and every other field at its declared default.
     */
    public ZoneBean(String roomName) {
        this.roomName = roomName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isDamperPower() {
        return damperPower;
    }

    public void setDamperPower(boolean damperPower) {
        this.damperPower = damperPower;
    }

    /**
     * Returns the converted value rather than the stored field; setupZone reads
     * zone.subControllerTemp directly, so the copy takes the unconverted number.
     */
    public float getSubControllerTemp() {
        return ZoneTemperatureUtil.covertDisplayTemp(subControllerTemp, isCelsiusUnit);
    }

    public void setSubControllerTemp(float subControllerTemp) {
        this.subControllerTemp = subControllerTemp;
    }

    public int getDamperOpening() {
        return damperOpening;
    }

    public void setDamperOpening(int damperOpening) {
        this.damperOpening = damperOpening;
    }

    public boolean isEnableControlTemp() {
        return enableControlTemp;
    }

    public void setEnableControlTemp(boolean enableControlTemp) {
        this.enableControlTemp = enableControlTemp;
    }

    public boolean isEnableControlFan() {
        return enableControlFan;
    }

    public void setEnableControlFan(boolean enableControlFan) {
        this.enableControlFan = enableControlFan;
    }

    public float getMinTemp() {
        return ZoneTemperatureUtil.covertDisplayTemp(minTemp, isCelsiusUnit);
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public float getMaxTemp() {
        return ZoneTemperatureUtil.covertDisplayTemp(maxTemp, isCelsiusUnit);
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public boolean isHaveHalfPoint() {
        return isHaveHalfPoint;
    }

    public void setHaveHalfPoint(boolean haveHalfPoint) {
        isHaveHalfPoint = haveHalfPoint;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    /**
     * 获取温控器当前温度为中心 可调整的范围数值
     * @param subControllerTemp
     */
    public void setupEnableMinManRange(float subControllerTemp){
        float adjustRangeSmall;
        float adjustRangeBig;
        // Celsius widens the reading by 2 on each side and Fahrenheit by 4. The same clamps then
        // apply, so with the default 17/30 limits a Fahrenheit reading of 20 gives 16..24, which
        // becomes 17..24.
        if (isCelsiusUnit){
            // 摄氏度单位
            adjustRangeSmall = subControllerTemp - 2;
            adjustRangeBig = subControllerTemp + 2;
        }else {
            // 華氏度单位
            adjustRangeSmall = subControllerTemp - 4;
            adjustRangeBig = subControllerTemp + 4;
        }
        // A side is pinned to its limit whenever the range would pass that limit. A reading
        // of 29 gives 27..30.
        if (adjustRangeBig >= maxTemp){
            adjustRangeBig = maxTemp;
        }
        if (adjustRangeSmall <= minTemp){
            adjustRangeSmall = minTemp;
        }
        enableMinTemp = adjustRangeSmall;
        enableMaxTemp = adjustRangeBig;
    }

    public void setCelsiusUnit(boolean celsiusUnit) {
        isCelsiusUnit = celsiusUnit;
    }

    public boolean isCelsiusUnit() {
        return isCelsiusUnit;
    }

    /**
     * Copies power, opening, raw temperature, room name, switch mode, the half-point flag and the
     * temperature-control flag; roomId, the limits, the unit, enableControlFan and the selection
     * keep their current values.
     */
    public void setupZone(ZoneBean zone){
        setDamperPower(zone.isDamperPower());
        setDamperOpening(zone.getDamperOpening());
        setSubControllerTemp(zone.subControllerTemp);
        roomName = zone.roomName;
        zoneSwitcher = zone.zoneSwitcher;
        setDamperOpening(zone.getDamperOpening());
        setHaveHalfPoint(zone.isHaveHalfPoint());
        setEnableControlTemp(zone.isEnableControlTemp());
    }

    /**
     * Returns roomName unchanged, so it is null for a bean built with the no-argument constructor.
     */
    public String toUniCodeRoomName(){
        return roomName;
    }

    /**
     * Both IBaseDiffData methods return null here: no item id and no change payload.
     */
    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData iBaseDiffData) {
        return null;
    }
}
