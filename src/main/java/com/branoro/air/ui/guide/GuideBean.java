package com.branoro.air.ui.guide;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

/**
 * One page of the first-run guide: the picture it shows.
 */
public class GuideBean implements IBaseDiffData {

    private int imageRes;

    public GuideBean(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * A page is the same page when it shows the same picture.
     */
    @Override
    public String getItemSameId() {
        return String.valueOf(imageRes);
    }

    /**
     * The picture is all a page holds, so a page with the same id has nothing to change.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newData) {
        return null;
    }
}
