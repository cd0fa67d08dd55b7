/*
 * Holds one sleep curve as plain ints: three header fields and ten point values, each stored as
 * given with no range check. Only the curve type is converted on the way in, from text to an int;
 * every other setter takes an int directly. Being Serializable, a whole curve can be written by
 * MideaSharePreference.updateObject and read back by getObject.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * A sleep curve: mode, on/off status, curve type and the ten set temperatures of its hourly
 * points (value0 .. value9).
 */
public class CurveSleep implements Serializable {

    private int curveMode;
    private int curveStatus;
    private int curveType;
    /**
     * The ten points are separate fields rather than an array, and a point that is never set stays
     * 0.
     */
    private int value0;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int value5;
    private int value6;
    private int value7;
    private int value8;
    private int value9;

    public int getCurveMode() {
        return curveMode;
    }

    public void setCurveMode(int curveMode) {
        this.curveMode = curveMode;
    }

    public int getCurveStatus() {
        return curveStatus;
    }

    public void setCurveStatus(int curveStatus) {
        this.curveStatus = curveStatus;
    }

    /**
     * Returns the parsed number, so copying the type to another curve needs
     * String.valueOf(getCurveType()) to feed the String setter.
     */
    public int getCurveType() {
        return curveType;
    }

    /**
     * The type arrives as text (from preferences or the cloud).
     */
    public void setCurveType(String curveType) {
        // trim() then parseInt turns " 3 " into 3; a null argument throws NullPointerException and
        // text such as "3a" or "" throws NumberFormatException, leaving the earlier type in place.
        this.curveType = Integer.parseInt(curveType.trim());
    }

    public int getValue0() {
        return value0;
    }

    public void setValue0(int value0) {
        this.value0 = value0;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getValue5() {
        return value5;
    }

    public void setValue5(int value5) {
        this.value5 = value5;
    }

    public int getValue6() {
        return value6;
    }

    public void setValue6(int value6) {
        this.value6 = value6;
    }

    public int getValue7() {
        return value7;
    }

    public void setValue7(int value7) {
        this.value7 = value7;
    }

    public int getValue8() {
        return value8;
    }

    public void setValue8(int value8) {
        this.value8 = value8;
    }

    public int getValue9() {
        return value9;
    }

    public void setValue9(int value9) {
        this.value9 = value9;
    }
}
