/*
 * Holds the text values parsed from the second parameter status response and has the same field
 * set as AdrBean. OpenAdrActivity reads airFlow, airFlowCfm and blowerFanPower from it and shows
 * "--" for any that is null or empty.
 */
package com.branoro.air.ui.openadr;

public class AdrBean2 {

    /**
     * Every field stays null until a setter or the converter sets it. Values are stored as the
     * received text, with no parsing, so display code gets exactly what the server sent.
     */
    private String offset;
    private String oadrStatus;
    private String blowerFanPower;
    private String airFlow;

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getOadrStatus() {
        return oadrStatus;
    }

    public void setOadrStatus(String oadrStatus) {
        this.oadrStatus = oadrStatus;
    }

    public String getBlowerFanPower() {
        return blowerFanPower;
    }

    public void setBlowerFanPower(String blowerFanPower) {
        this.blowerFanPower = blowerFanPower;
    }

    public String getAirFlow() {
        return airFlow;
    }

    public void setAirFlow(String airFlow) {
        this.airFlow = airFlow;
    }

    private String overrideStatus;
    private String airFlowCfm;
    private String systemPower;

    public String getOverrideStatus() {
        return overrideStatus;
    }

    public void setOverrideStatus(String overrideStatus) {
        this.overrideStatus = overrideStatus;
    }

    public String getAirFlowCfm() {
        return airFlowCfm;
    }

    public void setAirFlowCfm(String airFlowCfm) {
        this.airFlowCfm = airFlowCfm;
    }

    public String getSystemPower() {
        return systemPower;
    }

    public void setSystemPower(String systemPower) {
        this.systemPower = systemPower;
    }
}
