package com.branoro.air.ui.logic;

import android.content.Context;
import android.os.Handler;

import com.branoro.air.ui.activity.base.IBaseAction;

import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;

/**
 * 业务逻辑入口：隐私协议同意状态查询；空调温度单位切换
 */
public class CassetteLogic {

    /**
     * Message to the screen's handler with the reply status (a DeviceStatus) of a control; the
     * screens' status-result code (FunctionActivity.DEVISCE_RESULT).
     */
    public static final int MSG_DEVICE_STATUS = 731;

    /**
     * Message to the screen's handler with the BaseMessage of a failed control
     * (FunctionActivity.RETURN_FAILE).
     */
    public static final int MSG_FAILURE = 730;

    private Handler mHandler;
    private IBaseAction mAction;

    /**
     * A control helper for one screen (context): replies go to handler, log lines to action.
     */
    public CassetteLogic(Context context, Handler handler, IBaseAction action) {
        mHandler = handler;
        mAction = action;
    }

    /**
     * Switches the air conditioner's temperature unit (Celsius 0 / Fahrenheit 1) of status and
     * sends it as a control (0x40) to the current device. The reply status goes to the handler as
     * MSG_DEVICE_STATUS, a failure as MSG_FAILURE.
     */
    public void adjustTempUnit(DeviceStatus status) {
        if (status == null || Content.currDevice == null) {
            return;
        }
        status.tempUnit = status.tempUnit == 1 ? (byte) 0 : (byte) 1;
        FactoryDataBody body = FactoryDataBody.cmdRequest((byte) 0xAC, Content.acCmdB5);
        body.setDataBodyStatus(status);
        mAction.printLog("CassetteLogic", "adjustTempUnit tempUnit=" + status.tempUnit);
        BusinessApi.getInstance().transportCmd40(body.toBytes(), Content.currDevice, new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean deviceBean) {
                mHandler.obtainMessage(MSG_DEVICE_STATUS, deviceBean).sendToTarget();
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                mHandler.obtainMessage(MSG_FAILURE, baseMessage).sendToTarget();
            }
        }, (byte) 0xAC);
    }

    /**
     * Asks the cloud whether the signed-in user agreed to the current privacy version, in the
     * app's server language. The handler gets the reply text (ResultModel JSON whose result is a
     * GDPR), or {"errCode","errMsg"} when the request fails.
     */
    public static void queryPrivacyAgree(Context context, ResponseHandler handler) {
        BusinessApi.getInstance().queryPrivacyAgree(Content.userInfo.getId(), LanguageUtils.getACServerLan(), handler);
    }
}
