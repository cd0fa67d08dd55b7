/*
 * Holds a copy-by-day schedule request as strings that all default to "0": one source field, eight
 * target fields and one overwrite flag. Each field has its own getter and setter, so the targets
 * are filled one at a time and there is no array or count to keep in step. It implements
 * IBaseDiffData but returns null for both identity and payload. Unlike the preset request, it is
 * not Serializable.
 */
package com.branoro.air.ui.zone.northamerica.lua;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

public class NATCScheduleCopyByDayRequest implements IBaseDiffData {

    /**
     * 源cmd
     */
    private String copy_week = "0";
    /**
     * 目标cmd
     */
    private String copy_target_week1 = "0";
    /**
     * Targets two through eight follow the same pattern as the first, and each keeps "0" until
     * set.
     */
    private String copy_target_week2 = "0";
    private String copy_target_week3 = "0";
    private String copy_target_week4 = "0";
    private String copy_target_week5 = "0";
    private String copy_target_week6 = "0";
    private String copy_target_week7 = "0";
    private String copy_target_week8 = "0";
    /**
     * 是否覆盖
     */
    private String whether_cover = "0";

    public String getCopy_week() {
        return copy_week;
    }

    public void setCopy_week(String copy_week) {
        this.copy_week = copy_week;
    }

    public String getCopy_target_week1() {
        return copy_target_week1;
    }

    public void setCopy_target_week1(String copy_target_week1) {
        this.copy_target_week1 = copy_target_week1;
    }

    public String getCopy_target_week2() {
        return copy_target_week2;
    }

    public void setCopy_target_week2(String copy_target_week2) {
        this.copy_target_week2 = copy_target_week2;
    }

    public String getCopy_target_week3() {
        return copy_target_week3;
    }

    public void setCopy_target_week3(String copy_target_week3) {
        this.copy_target_week3 = copy_target_week3;
    }

    public String getCopy_target_week4() {
        return copy_target_week4;
    }

    public void setCopy_target_week4(String copy_target_week4) {
        this.copy_target_week4 = copy_target_week4;
    }

    public String getCopy_target_week5() {
        return copy_target_week5;
    }

    public void setCopy_target_week5(String copy_target_week5) {
        this.copy_target_week5 = copy_target_week5;
    }

    public String getCopy_target_week6() {
        return copy_target_week6;
    }

    public void setCopy_target_week6(String copy_target_week6) {
        this.copy_target_week6 = copy_target_week6;
    }

    public String getCopy_target_week7() {
        return copy_target_week7;
    }

    public void setCopy_target_week7(String copy_target_week7) {
        this.copy_target_week7 = copy_target_week7;
    }

    public String getCopy_target_week8() {
        return copy_target_week8;
    }

    public void setCopy_target_week8(String copy_target_week8) {
        this.copy_target_week8 = copy_target_week8;
    }

    /**
     * Returns the overwrite flag as a string, "0" unless it has been set.
     */
    public String getWhether_cover() {
        return whether_cover;
    }

    public void setWhether_cover(String whether_cover) {
        this.whether_cover = whether_cover;
    }

    /**
     * Returns null, so diffing gets no identity for this request.
     */
    @Override
    public String getItemSameId() {
        return null;
    }

    /**
     * Returns null, so no change payload is given for any earlier data.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData oldData) {
        return null;
    }
}
