package com.branoro.ac.oversea.beans;

/**
 * The path of a cloud request, sent as {"serviceUrl": path}.
 */
public class BasePath {

    private String serviceUrl;

    public BasePath() {
    }

    public BasePath(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }
}
