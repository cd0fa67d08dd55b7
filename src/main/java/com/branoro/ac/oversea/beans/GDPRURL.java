package com.branoro.ac.oversea.beans;

/**
 * Address of the privacy page the cloud hands out.
 */
public class GDPRURL {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
