package com.branoro.air.ui.carrier;

/**
 * One item of a Carrier check result: its shown error code, its description and its status
 * ("0" normal, anything else a reminder).
 */
public class CarrierCheckItemDetailBean {

    private String showEcode;
    private String description;
    private String status;

    public String getShowEcode() {
        return showEcode;
    }

    public void setShowEcode(String showEcode) {
        this.showEcode = showEcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
