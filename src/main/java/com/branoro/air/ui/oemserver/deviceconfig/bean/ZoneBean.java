package com.branoro.air.ui.oemserver.deviceconfig.bean;

import java.util.List;

/**
 * One time zone of the zones list (assets/zones.json): its id (e.g. "Europe/Berlin"), its other
 * names, its location, and the SDK's time-zone number for it.
 */
public class ZoneBean {

    private String id;
    private List<String> aliases;
    private ZoneLocationBean location;
    private int mSmartTimeZone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setAliases(List<String> aliases) {
        this.aliases = aliases;
    }

    public ZoneLocationBean getLocation() {
        return location;
    }

    public void setLocation(ZoneLocationBean location) {
        this.location = location;
    }

    public int getMSmartTimeZone() {
        return mSmartTimeZone;
    }

    public void setMSmartTimeZone(int mSmartTimeZone) {
        this.mSmartTimeZone = mSmartTimeZone;
    }
}
