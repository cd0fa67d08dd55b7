package com.branoro.air.ui.region;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

/**
 * One region of the region list: its id, its name (and Chinese name) and its region code.
 */
public class RegionBean implements IBaseDiffData {

    private int id;
    private String name;
    private String nameCn;
    private String regionCode;

    public RegionBean() {
    }

    public RegionBean(int id, String name, String regionCode) {
        this.id = id;
        this.name = name;
        this.regionCode = regionCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * A region is the same region when its code is the same.
     */
    @Override
    public String getItemSameId() {
        return regionCode;
    }

    /**
     * The rows redraw fully on a change; there is no partial update.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newData) {
        return null;
    }
}
