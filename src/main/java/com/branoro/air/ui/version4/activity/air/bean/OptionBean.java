/*
 * Holds one selectable option for the option adapters: a display name, a string resource id, a
 * pair of image resources and an enable flag that chooses between them. Every field has a setter,
 * so an adapter can flip enable and rebind instead of building new beans. Both diff hooks return
 * null, giving the diff interface no item id and no change payload.
 */
package com.branoro.air.ui.version4.activity.air.bean;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

/**
 * 空调选项模块公共bean
 *
 */
public class OptionBean implements IBaseDiffData {

    private boolean enable;
    private int enableImgRes;
    private int disableImgRes;
    private int flagRes;
    private String name;

    /**
     * The arguments list the two images before the flag, which differs from the field order, so
     * check positions when calling.
     */
    public OptionBean(int enableImgRes,int disableImgRes,boolean enable, int flagRes,String name) {
        this.enableImgRes = enableImgRes;
        this.disableImgRes = disableImgRes;
        this.enable = enable;
        this.flagRes = flagRes;
        this.name = name;
    }

    public int getEnableImgRes() {
        return enableImgRes;
    }

    public void setEnableImgRes(int enableImgRes) {
        this.enableImgRes = enableImgRes;
    }

    public int getDisableImgRes() {
        return disableImgRes;
    }

    public void setDisableImgRes(int disableImgRes) {
        this.disableImgRes = disableImgRes;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getFlagRes() {
        return flagRes;
    }

    public void setFlagRes(int flagRes) {
        this.flagRes = flagRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData newDataBean) {
        return null;
    }
}
