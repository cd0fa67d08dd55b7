package com.branoro.air.ui.alexa.bean;

import java.io.Serializable;

/** Whether the skill is enabled for the user and the accounts are linked. */
public class AlexaLinkStatusBean implements Serializable {

    private boolean enableStatus;
    private boolean linkingStatus;

    public boolean isEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(boolean enableStatus) {
        this.enableStatus = enableStatus;
    }

    public boolean isLinkingStatus() {
        return linkingStatus;
    }

    public void setLinkingStatus(boolean linkingStatus) {
        this.linkingStatus = linkingStatus;
    }
}
