package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of user/domain/mapping: the app server's and the OEM server's domain for a country.
 */
public class DomainResult {
    public String domain;
    public String dollinDomain;
    public String countryCode;

    public String getDomain() {
        return domain;
    }

    public String getDollinDomain() {
        return dollinDomain;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return "DomainResult{domain=" + domain + ", dollinDomain=" + dollinDomain + ", countryCode=" + countryCode + "}";
    }
}
