/*
 * Collects the router and server settings through chained setters, then on run() encodes them with
 * ConfigMessage and sends the result as one UDP exchange through BroadcastScanner. The steps run
 * in a fixed order: encode the body, wrap it in a ProtocolMessage with a fresh sequence number,
 * wait up to 6000 ms for the reply, then parse the reply into a UdpWriteResult. A null at any step
 * skips the remaining steps, and the callback then gets one onError. Otherwise it gets one
 * onComplete carrying the parsed result. All setters must be called before the task is started,
 * because run() only reads the fields as they stand.
 */
package com.branoro.iot.msmart.config.task;

import android.content.Context;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;
import com.branoro.iot.msmart.local.message.ConfigMessage;
import com.branoro.iot.msmart.local.response.UdpWriteResult;

/**
 * Sends the router settings (the 0x70 message, see ConfigMessage) by UDP to the discovery address;
 * the callback gets the module's UdpWriteResult, or an error when no reply came within 6 s.
 */
public class WriteWifiTask implements Runnable {

    private final Context context;
    /**
     * Receives exactly one call per run(), either onComplete or onError.
     */
    private final MSDataCallback callback;
    private String routerSsid;
    private String routerPassword;
    private String routerBssid;
    private byte[] randomCode;
    private int channel;
    private boolean extraChannel;
    private boolean checkPassword;
    private String countryCode;
    /**
     * When setTimeZone is never called, -128 goes into ConfigMessage unchanged. The same holds for
     * functionType.
     */
    private byte timeZone = (byte) -128;
    private int countryChannelCount;
    private byte[] countryChannelList;
    private String serverDomain;
    /**
     * These -1 defaults are passed on as they are when the matching setter is not called. Unset
     * String fields stay null, and unset channel and count fields stay 0.
     */
    private int serverPort = -1;
    private int regionId = -1;
    private byte functionType = (byte) -128;
    private int adsId = -1;
    private String adsDomain;
    private int adsPort = -1;

    public WriteWifiTask(Context context, MSDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * None of the setters validate their input, so null or empty values reach ConfigMessage as
     * given. Each setter returns this so calls can be chained.
     */
    public WriteWifiTask setRouterSsid(String routerSsid) {
        this.routerSsid = routerSsid;
        return this;
    }

    public WriteWifiTask setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
        return this;
    }

    public WriteWifiTask setRouterBssid(String routerBssid) {
        this.routerBssid = routerBssid;
        return this;
    }

    /**
     * The array is kept by reference, so the caller must not change it between this call and
     * run().
     */
    public WriteWifiTask setRandomCode(byte[] randomCode) {
        this.randomCode = randomCode;
        return this;
    }

    public WriteWifiTask setChannel(int channel) {
        this.channel = channel;
        return this;
    }

    public WriteWifiTask setExtraChannel(boolean extraChannel) {
        this.extraChannel = extraChannel;
        return this;
    }

    public WriteWifiTask setCheckPassword(boolean checkPassword) {
        this.checkPassword = checkPassword;
        return this;
    }

    public WriteWifiTask setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public WriteWifiTask setTimeZone(byte timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    /**
     * The count is stored apart from the list and is not checked here against the list's length.
     */
    public WriteWifiTask setCountryChannelCount(int countryChannelCount) {
        this.countryChannelCount = countryChannelCount;
        return this;
    }

    public WriteWifiTask setCountryChannelList(byte[] countryChannelList) {
        this.countryChannelList = countryChannelList;
        return this;
    }

    public WriteWifiTask setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
        return this;
    }

    public WriteWifiTask setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public WriteWifiTask setRegionId(int regionId) {
        this.regionId = regionId;
        return this;
    }

    public WriteWifiTask setFunctionType(byte functionType) {
        this.functionType = functionType;
        return this;
    }

    public WriteWifiTask setAdsId(int adsId) {
        this.adsId = adsId;
        return this;
    }

    public WriteWifiTask setAdsDomain(String adsDomain) {
        this.adsDomain = adsDomain;
        return this;
    }

    public WriteWifiTask setAdsPort(int adsPort) {
        this.adsPort = adsPort;
        return this;
    }

    @Override
    public void run() {
        // The arguments must stay in the order of ConfigMessage's constructor. A null from
        // toBytes() skips the send and ends in the error branch.
        byte[] body = new ConfigMessage(routerSsid, routerPassword, routerBssid, randomCode, channel, extraChannel,
                checkPassword, countryCode, timeZone, countryChannelCount, countryChannelList, serverDomain, serverPort,
                regionId, functionType, adsId, adsDomain, adsPort).toBytes();
        // The message type is 112, and nextSeq() gives the request a new sequence number. The
        // remaining arguments are passed as fixed values.
        ProtocolMessage request = body == null ? null : ProtocolMessage.create(body, (short) 112, ProtocolMessage.nextSeq(), "0", false, false);
        // Waits up to 6000 ms for a reply whose type is -32656. A null reply means none arrived in
        // time.
        ProtocolMessage reply = request == null ? null : BroadcastScanner.exchange(request, (short) -32656, 6000);
        // The cast relies on parse returning a UdpWriteResult. A null from parse is treated the
        // same as a missing reply.
        UdpWriteResult result = reply == null ? null : (UdpWriteResult) new UdpWriteResult().parse(reply);
        // Every failure, whether in encoding, the exchange or parsing, reports the same timeout
        // code, so the caller cannot tell which step failed.
        if (result == null) {
            callback.onError(new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_TIMEOUT, "Write wifi configuration by udp failed"));
        } else {
            callback.onComplete(result);
        }
    }
}
