package com.branoro.air.ui.zone.bean;

/**
 * One page of the self-clean steps banner: picture, title and tip.
 */
public class SelfCleanStepBean {

    private final int imgRes;
    private final String title;
    private final String tip;

    public SelfCleanStepBean(int imgRes, String title, String tip) {
        this.imgRes = imgRes;
        this.title = title;
        this.tip = tip;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }
}
