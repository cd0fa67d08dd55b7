/*
 * Declares device commands that are all asynchronous: each takes the target ApplianceInfo and a
 * response handler, and returns nothing, so every outcome reaches the caller only through that
 * handler.
 */
package com.branoro.api;

import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandB5HumiResponse;
import com.branoro.api.interfaces.CommandB5Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.interfaces.SharePreferenceInterface;
import com.branoro.api.model.ApplianceInfo;

/**
 * The device commands of the air-conditioner family (air conditioner, heat pump, dehumidifier,
 * humidifier) that BusinessApi offers.
 */
public interface BaseAirInterface {

    void queryDeviceInfo(ApplianceInfo info, SharePreferenceInterface handler, QueryDeviceInfoResponse responseHandler);

    /**
     * The caller supplies the body bytes in data, and deviceType names the kind of appliance the
     * command is addressed to.
     */
    void transportCmd40(byte[] data, ApplianceInfo info, CommandC0Response responseHandler, byte deviceType);

    void transportCmd41(ApplianceInfo info, CommandC0Response responseHandler, byte deviceType);

    /**
     * Unlike transportCmd41, takes no device type parameter.
     */
    void transportCmd41ForKW(ApplianceInfo info, CommandC0Response responseHandler);

    void transportCmdB5(ApplianceInfo info, CommandB5Response responseHandler, byte sn);

    void transportCmdB0(ApplianceInfo info, CommandB0Response responseHandler, int businessId);

    void transportCmdB1(ApplianceInfo info, CommandB1Response responseHandler);

    /**
     * The humidifier and dehumidifier capability queries also take a SharePreferenceInterface, as
     * queryDeviceInfo does, and each has its own response type.
     */
    void transportCmdB5ForHumi(ApplianceInfo info, SharePreferenceInterface handler, CommandB5HumiResponse responseHandler);

    void transportCmdB5ForDeHumi(ApplianceInfo info, SharePreferenceInterface handler, CommandB5DeHumiResponse responseHandler);
}
