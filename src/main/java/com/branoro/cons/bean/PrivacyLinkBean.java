/*
 * A plain holder for two link strings, the privacy URL and the terms URL, with a getter and setter
 * for each; both stay null until set.
 */
package com.branoro.cons.bean;

/**
 * 隐私政策与使用条款的链接（按应用与语言从云端获取）
 */
public class PrivacyLinkBean {

    private String privacyUrl;
    private String termsUrl;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }
}
