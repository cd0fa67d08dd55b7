package com.branoro.api.model;

/**
 * One item of an air-conditioner check: the checked parameter's name and its status (1 normal,
 * anything else abnormal).
 */
public class AcCheckItemDetails {

    private String parameterName;
    private int status;

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
