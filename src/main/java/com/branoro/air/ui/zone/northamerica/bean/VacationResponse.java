/*
 * Holds one vacation entry: an index, a name, a mode code, whole-number heating and cooling
 * setpoints, and the departure and return moments, each split into five int fields. It is a plain
 * holder with a getter and setter per field and no checks or conversions.
 */
package com.branoro.air.ui.zone.northamerica.bean;

public class VacationResponse {

    /**
     * index : 1
     * name :
     * mode : 1
     * heatTemper : 0
     * coolTemper : 0
     * departYear : 0
     * departMon : 0
     * departDay : -1
     * departHour : 0
     * departMin : 0
     * returnYear : 0
     * returnMon : 0
     * returnDay : -1
     * returnHour : 0
     * returnMin : 0
     */

    private int index;
    private String name;
    private int mode;
    /**
     * Whole-number setpoints, as in NATCComfortPresetsListBean; the sample shows both at 0.
     */
    private int heatTemper;
    private int coolTemper;
    /**
     * Departure is kept as year, month, day, hour and minute in separate ints with no combined
     * date type, so nothing here checks that they form a real date or that departure comes before
     * return.
     */
    private int departYear;
    private int departMon;
    /**
     * The sample shows -1 here while the other date fields are 0, so this field can hold values
     * outside 1 to 31.
     */
    private int departDay;
    private int departHour;
    private int departMin;
    private int returnYear;
    private int returnMon;
    /**
     * returnDay likewise appears as -1 in the sample.
     */
    private int returnDay;
    private int returnHour;
    private int returnMin;

    /**
     * The accessors are not in field order; each one only reads or writes one field.
     */
    public int getReturnMin() {
        return returnMin;
    }

    public void setReturnMin(int returnMin) {
        this.returnMin = returnMin;
    }

    public int getDepartHour() {
        return departHour;
    }

    public void setDepartHour(int departHour) {
        this.departHour = departHour;
    }

    public int getHeatTemper() {
        return heatTemper;
    }

    public void setHeatTemper(int heatTemper) {
        this.heatTemper = heatTemper;
    }

    public int getCoolTemper() {
        return coolTemper;
    }

    public void setCoolTemper(int coolTemper) {
        this.coolTemper = coolTemper;
    }

    public int getDepartDay() {
        return departDay;
    }

    public void setDepartDay(int departDay) {
        this.departDay = departDay;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getReturnDay() {
        return returnDay;
    }

    public void setReturnDay(int returnDay) {
        this.returnDay = returnDay;
    }

    public int getDepartMin() {
        return departMin;
    }

    public void setDepartMin(int departMin) {
        this.departMin = departMin;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDepartYear() {
        return departYear;
    }

    public void setDepartYear(int departYear) {
        this.departYear = departYear;
    }

    public int getDepartMon() {
        return departMon;
    }

    public void setDepartMon(int departMon) {
        this.departMon = departMon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReturnHour() {
        return returnHour;
    }

    public void setReturnHour(int returnHour) {
        this.returnHour = returnHour;
    }

    public int getReturnYear() {
        return returnYear;
    }

    public void setReturnYear(int returnYear) {
        this.returnYear = returnYear;
    }

    public int getReturnMon() {
        return returnMon;
    }

    public void setReturnMon(int returnMon) {
        this.returnMon = returnMon;
    }

}
