/*
 * A holder for two login switches, Facebook and Twitter, each with a tip string. Both switches
 * start as true, so a login stays enabled while its setter is never called, and the tips start as
 * null.
 */
package com.branoro.cons.bean;

/**
 * 云端下发的应用开关：第三方登录是否可用，以及不可用时给用户的提示
 */
public class ServerConfigBean {

    /**
     * Default true: enabled unless a false value is set.
     */
    private boolean facebookLoginEnable = true;
    private String facebookLoginDisableTip;
    private boolean twitterLoginEnable = true;
    private String twitterLoginDisableTip;

    public boolean isFacebookLoginEnable() {
        return facebookLoginEnable;
    }

    public void setFacebookLoginEnable(boolean facebookLoginEnable) {
        this.facebookLoginEnable = facebookLoginEnable;
    }

    public String getFacebookLoginDisableTip() {
        return facebookLoginDisableTip;
    }

    public void setFacebookLoginDisableTip(String facebookLoginDisableTip) {
        this.facebookLoginDisableTip = facebookLoginDisableTip;
    }

    public boolean isTwitterLoginEnable() {
        return twitterLoginEnable;
    }

    public void setTwitterLoginEnable(boolean twitterLoginEnable) {
        this.twitterLoginEnable = twitterLoginEnable;
    }

    public String getTwitterLoginDisableTip() {
        return twitterLoginDisableTip;
    }

    public void setTwitterLoginDisableTip(String twitterLoginDisableTip) {
        this.twitterLoginDisableTip = twitterLoginDisableTip;
    }
}
