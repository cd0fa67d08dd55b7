package com.branoro.air.ui.oemserver.deviceconfig.bean;

/**
 * One Wi-Fi channel set allowed in the user's country: first channel, number of channels,
 * maximum transmit power, and whether DFS applies ("1").
 */
public class ChannelBean {

    private String channelNum;
    private String channelCounts;
    private String maxTransferPower;
    private String dfs;

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelCounts() {
        return channelCounts;
    }

    public void setChannelCounts(String channelCounts) {
        this.channelCounts = channelCounts;
    }

    public String getMaxTransferPower() {
        return maxTransferPower;
    }

    public void setMaxTransferPower(String maxTransferPower) {
        this.maxTransferPower = maxTransferPower;
    }

    public String getDfs() {
        return dfs;
    }

    public void setDfs(String dfs) {
        this.dfs = dfs;
    }
}
