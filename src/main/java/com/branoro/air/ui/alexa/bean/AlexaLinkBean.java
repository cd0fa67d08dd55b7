package com.branoro.air.ui.alexa.bean;

import java.io.Serializable;

/**
 * Where account linking with Alexa starts: the Alexa app's link page (app-to-app linking) and the
 * Login with Amazon page in the browser when the Alexa app is not installed.
 */
public class AlexaLinkBean implements Serializable {

    private String alexaAppUrl;
    private String lwaFallBackUrl;

    public String getAlexaAppUrl() {
        return alexaAppUrl;
    }

    public void setAlexaAppUrl(String alexaAppUrl) {
        this.alexaAppUrl = alexaAppUrl;
    }

    public String getLwaFallBackUrl() {
        return lwaFallBackUrl;
    }

    public void setLwaFallBackUrl(String lwaFallBackUrl) {
        this.lwaFallBackUrl = lwaFallBackUrl;
    }
}
