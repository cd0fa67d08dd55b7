package com.branoro.air.ui.version4.activity.air.adapter;

/**
 * One mode in a mode strip: its picture and text colour when selected (enable) and not, and the string
 * resource of its name, which also identifies the mode.
 */
public class ModeBean {

    private int enableImgRes;
    private int disableImgRes;
    private int enableTxtColorRes;
    private int disableTxtColorRes;
    private boolean enable;
    private int flagRes;

    public ModeBean(int enableImgRes, int disableImgRes, int enableTxtColorRes, int disableTxtColorRes, boolean enable, int flagRes) {
        this.enableImgRes = enableImgRes;
        this.disableImgRes = disableImgRes;
        this.enableTxtColorRes = enableTxtColorRes;
        this.disableTxtColorRes = disableTxtColorRes;
        this.enable = enable;
        this.flagRes = flagRes;
    }

    public int getEnableImgRes() {
        return enableImgRes;
    }

    public int getDisableImgRes() {
        return disableImgRes;
    }

    public int getEnableTxtColorRes() {
        return enableTxtColorRes;
    }

    public int getDisableTxtColorRes() {
        return disableTxtColorRes;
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
}
