package com.branoro.air.ui.zone.bean;

import java.io.Serializable;

/**
 * 分区控制器情景
 * <p>
 * Read from the zone data query's scene list. temperature is in tenths of a degree (240 = 24.0),
 * fanSpeed the Lua wind speed (or a model level up to 6 while the scene is edited), mode the zone
 * controller's mode. The fixed scenes (Home, Away, Sleep) cannot be renamed or deleted.
 */
public class TCSceneBean implements Serializable {

    public int id;
    public String name;
    public int mode = 1;
    public float temperature;
    public int fanSpeed;
    public boolean isFixed;
    /**
     * Follows the zone controller's power (set by the model); not part of the scene.
     */
    public transient boolean isEnable;
    /**
     * Row chosen in the scene sheet.
     */
    public transient boolean isSelected;

    public TCSceneBean() {
    }

    public TCSceneBean(int id, float temperature) {
        this.id = id;
        this.temperature = temperature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public float getTemperature() {
        return temperature;
    }

    public int getFan_speed() {
        return fanSpeed;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
