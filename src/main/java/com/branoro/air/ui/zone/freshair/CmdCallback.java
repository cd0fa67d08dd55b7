/*
 * Runs one request round trip for a device and hands the parsed reply to onData. onComplete
 * receives the first server reply as a Bundle. When its errCode is "0", the comma-separated hex
 * result becomes bytes that go to RequestUtils.send with the device id. The returned bytes are
 * turned back into comma-separated hex and passed to LuaParseHelper2.parse, and the parsed Bundle
 * is cast or converted to dataClz before reaching onData. A failure at any of these stages goes to
 * the optional CallBackListener, and requestId tags every log line of the round trip.
 */
package com.branoro.air.ui.zone.freshair;

import android.os.Bundle;

import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.Objects;

/**
 * D is the type onData receives; dataClz must match it, because onCmdReplied casts or converts the
 * parsed Bundle to D through dataClz.
 */
public abstract class CmdCallback<D> implements MSmartDataCallback<Bundle> {

    public static final String TAG = "CmdCallback zzb";

    public static final String DO_CTRL = "doCtrl";
    public static final String DO_QUERY = "doQuery";
    /**
     * Only copied into log lines and into sendCmd's parameter, which also only logs it; of the
     * constructors, only the four-argument one changes it.
     */
    public String operateType = DO_QUERY; //默认是查询请求


    /**
     * Must be non-null before a reply arrives: sendCmd reads its device id and onCmdReplied its
     * serial number.
     */
    public Device dev;
    /**
     * Every log line calls getSimpleName on it, so a null class makes each callback throw.
     */
    public Class<D> dataClz;
    /**
     * Optional; each notify site checks for null, so without a listener failures are only logged
     * while onData still receives successful replies.
     */
    private CallBackListener callBackListener;
    /**
     * Fixed per instance; it is also the requestTimeStamp handed to LuaParseHelper2.parse.
     */
    public final long requestId;

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        L.e("zzb CmdCallback", " requestId = " + requestId + "   onError: operateType=" + operateType + " -- cmdType = " + dataClz.getSimpleName() + "    msg=" + errorMessage.toString());
        // The listener's errorMsg argument receives the message text here, as at every call site.
        if (callBackListener != null) callBackListener.onError(errorMessage.getErrorMessage(), errorMessage);
    }

    public CmdCallback(Device dev, Class<D> dataClz) {
        this.dev = dev;
        this.dataClz = dataClz;
        // Two instances built in the same millisecond get the same requestId; the other
        // constructors let the caller choose it.
        this.requestId = System.currentTimeMillis();
        L.i(TAG, "CmdCallback  start  requestId = " + requestId);
    }

    public CmdCallback(Device dev, Class<D> dataClz, long requestId) {
        this.dev = dev;
        this.dataClz = dataClz;
        this.requestId = requestId;
        L.i(TAG, "CmdCallback  start  requestId = " + requestId);
    }

    /**
     * 支持不同operateType的初始化
     */
    public CmdCallback(Device dev, String operateType, Class<D> dataClz, long requestId) {
        this.dev = dev;
        this.operateType = operateType;
        this.dataClz = dataClz;
        this.requestId = requestId;
        L.i(TAG, "CmdCallback  start  requestId = " + requestId);
    }


    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    public void onComplete(Bundle bundle) {
        ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
        // Only errCode "0" continues. Any other code is logged and goes to the listener as an
        // error carrying the reply's errMsg.
        if (Objects.equals(resultModel.getErrCode(), "0")) {
            // Only the result string goes on; errCode and errMsg play no further part on this
            // path.
            sendCmd(dev, operateType, resultModel.getResult());
        } else {
            L.e("zzb CmdCallback", " requestId = " + requestId + "   onComplete: operateType=" + operateType + " -- cmdType = " + dataClz.getSimpleName() + " resultModel = " + resultModel);
            // -1 is the code given to a non-zero errCode; the original bundle travels inside the
            // message so the listener can inspect it.
            onError(new MSmartErrorMessage(-1, resultModel.getErrMsg(), bundle));
        }
    }

    private void sendCmd(Device dev, String operateType, String translatedHexDataFromOrder) {
        L.d("zzb CmdCallback", " requestId = " + requestId + "   sendCmd : operateType=" + operateType + " -- cmdType = " + dataClz.getSimpleName() + " translatedHexDataFromOrder = " + translatedHexDataFromOrder);

        //1 用户中心http的回调数据转换成字符串，传输的是第二步 0x44协议lua解析出的数据，这个是lua src layer解析出的数据
        byte[] bytes = hex2ByteArray(translatedHexDataFromOrder);

        //2 发送给后台
        RequestUtils.send(dev.getDeviceId(), bytes, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {
                //3 onCmdReplied
                onCmdReplied(byteArray2Hex(data));

                if (callBackListener != null) {
                    callBackListener.onSuccess(data);
                }
            }

            @Override
            public void onError(MSmartErrorMessage msg) {
                L.e("zzb CmdCallback", " requestId = " + requestId + "   sendCmd onError: operateType=" + operateType + " -- cmdType = " + dataClz.getSimpleName() + " msg = " + msg.toString());
                if (callBackListener != null) callBackListener.onError(msg.getErrorMessage(), msg);
            }
        });


    }


    /**
     * 由HTTP回调的字符串，转换出来的码串格式如下例："01,02,10,....."
     */
    public byte[] hex2ByteArray(String translatedHexDataFromOrder) {
        // Example: "01,02,a0" gives {0x01, 0x02, (byte)0xA0}; values above 0x7F wrap negative.
        // Trailing empty tokens are dropped, so "," yields an empty array. An empty string also
        // yields an empty array; parseInt throws NumberFormatException for tokens with spaces.
        if (translatedHexDataFromOrder.isEmpty()) return new byte[]{};
        String[] orders = translatedHexDataFromOrder.split(",");
        if (orders == null || orders.length == 0) return new byte[]{};
        byte[] bytes = new byte[orders.length];
        for (int i = 0; i < orders.length; i++) {
            // Tokens longer than two digits keep only their low byte: "1ff" parses to 511 and
            // casts to (byte)0xFF.
            bytes[i] = (byte) Integer.parseInt(orders[i], 16);
        }
        return bytes;
    }

    public String byteArray2Hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte aByte : bytes) {
            // %x on a byte prints its unsigned value, so (byte)0xA0 gives "a0" and the output
            // reads back correctly through hex2ByteArray.
            builder.append(String.format("%02x", aByte));
            builder.append(",");
        }
        String result = builder.toString();
        // Strips the trailing comma. An empty array leaves "".
        String repliedDataFromDev = result.isEmpty() ? "" : result.substring(0, result.length() - 1);
        L.i("zzb CmdCallback", " requestId = " + requestId + "   byteArray2Hex : operateType=" + operateType + " -- cmdType = " + dataClz.getSimpleName() + " repliedDataFromDev = " + repliedDataFromDev);
        return repliedDataFromDev;
    }

    private void onCmdReplied(String repliedDataFromDev) {
        // The literal "0x44" fills the deviceSubType slot, and requestId is passed as the request
        // time stamp.
        LuaParseHelper2.parse(repliedDataFromDev, "0x44", dev.getSn(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                D replyData = null;
                // The choice goes by name: any dataClz whose simple name contains "Bundle", such
                // as Bundle.class, receives the parsed Bundle itself; every other class goes
                // through convertObject.
                if (dataClz.getSimpleName().contains("Bundle")) {
                    replyData = (D) data;
                } else {
                    replyData = HttpResponseConvertUtil.convertObject(dataClz, data);
                }

                L.i("zzb CmdCallback", " requestId = " + requestId + "   onCmdReplied onComplete: operateType=" + operateType + " -- cmdType = " + dataClz.getSimpleName() + " Data = " + data);
                onData(replyData);
            }

            @Override
            public void onError(MSmartErrorMessage msg) {
                L.e("zzb CmdCallback", " requestId = " + requestId + "   onCmdReplied onError: operateType=" + operateType + " -- cmdType = " + dataClz.getSimpleName() + " msg = " + msg.toString());
                // A parse failure reaches only the listener; onData is not called.
                if (callBackListener != null) callBackListener.onError(msg.getErrorMessage(), msg);
            }
        }, requestId);
    }

    /**
     * onSuccess fires once the device reply bytes come back; onError fires on a non-zero errCode,
     * a send failure or a parse failure.
     */
    public interface CallBackListener {
        void onSuccess(byte[] data);

        void onError(String errorMsg, MSmartErrorMessage msg);
    }

    /**
     * Called only on the success path, with the converted reply or the Bundle itself.
     */
    public abstract void onData(D data);

    /**
     * Returns the current time plus one millisecond, computed while holding the class lock.
     */
    public static synchronized long getTimeStamp4Request() {
        return System.currentTimeMillis() + 1L;
    }
}
