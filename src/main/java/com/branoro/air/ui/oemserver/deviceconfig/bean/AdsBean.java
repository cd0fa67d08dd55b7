package com.branoro.air.ui.oemserver.deviceconfig.bean;

/**
 * The module server (ADS) a new device is told to connect to: its id, domain and port.
 */
public class AdsBean {

    private String adsId;
    private String adsDomain;
    private int adsPort;

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getAdsDomain() {
        return adsDomain;
    }

    public void setAdsDomain(String adsDomain) {
        this.adsDomain = adsDomain;
    }

    public int getAdsPort() {
        return adsPort;
    }

    public void setAdsPort(int adsPort) {
        this.adsPort = adsPort;
    }
}
