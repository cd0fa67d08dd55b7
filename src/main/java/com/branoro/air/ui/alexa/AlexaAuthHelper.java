/*
 * Wraps the backend calls that read, create and remove the link between the current app user and
 * Alexa, and reports each result through a small callback interface. The read calls post the app
 * id to a path (plus the user id for the status call) and convert the response Bundle into a bean.
 * The write calls treat errCode "0" as success. Enabling the link takes two steps:
 * doSetAlexaLinkStatus first gets a third-party auth code from the SDK through getAuthCode, then
 * passes it together with the Alexa code to setAlexaLinkStatus. The calls read shared statics
 * Constant.APPID, Content.currUser and Content.SessionID. Content.currUser must be set before any
 * user-scoped call, otherwise that call fails through its catch block.
 */
package com.branoro.air.ui.alexa;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.alexa.bean.AlexaLinkBean;
import com.branoro.air.ui.alexa.bean.AlexaLinkStatusBean;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.access.cloud.response.ThirdAuthcodeResult;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AlexaAuthHelper {

    public static final String TAG = "AlexaAuthHelper";
    /**
     * 获取Alexa绑定的用户信息
     */
    public final static String URL_GET_ALEXA_LINK = "/orac-alexa/a2a/alexaInfo";
    /**
     * 获取Alexa stauts
     */
    public final static String URL_GET_ALEXA_ENABLE_STATUS = "/orac-alexa/a2a/getEnablement";
    /**
     * 变更Alexa的手机连接状态
     */
    public final static String URL_SET_ALEXA_ENABLE_STATUS = "/orac-alexa/a2a/enable";
    /**
     * 变更Alexa的手机连接状态
     */
    public final static String URL_SET_ALEXA_DISABLE_STATUS = "/orac-alexa/a2a/disable";


    /**
     * Result of getAlexaLink. onError receives the SDK error message, an empty string when the
     * response could not be converted, or an exception message.
     */
    public interface AlexaLinkCallBack {
        void onSuccess(AlexaLinkBean bean);

        void onError(String msg);
    }

    /**
     * Sends only the app id; this request carries no user id.
     */
    public static void getAlexaLink(AlexaLinkCallBack callBack) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", Constant.APPID);
            // RequestUtils delivers the result later through this callback. Only failures raised
            // while building or starting the request reach the catch block below.
            RequestUtils.request(URL_GET_ALEXA_LINK, JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (null != callBack) {
                        callBack.onError(errorMessage.getErrorMessage());
                    }
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // If the converter returns null, onError is called with an empty message.
                    AlexaLinkBean bean = HttpResponseConvertUtil.convertObject(AlexaLinkBean.class, bundle);
                    if (null != bean) {
                        if (null != callBack) {
                            callBack.onSuccess(bean);
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onError("");
                        }
                    }
                }
            });

        } catch (Exception e) {
            // A synchronous failure is printed, reported to the callback and logged. The callback
            // is how the caller learns of it.
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(e.getMessage());
            }
            L.e(TAG, e.toString());
        }
    }


    public interface AlexaLinkStatusCallBack {
        void onSuccess(AlexaLinkStatusBean bean);

        void onError(String msg);
    }

    /**
     * 查询 Alexa 连接状态
     */
    public static void getAlexaLinkStatus(AlexaLinkStatusCallBack callBack) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", Constant.APPID);
            // This throws if Content.currUser is null, and the catch block below turns that into
            // onError with the exception's message.
            params.put("userId", Content.currUser.getUserId());
            RequestUtils.request(URL_GET_ALEXA_ENABLE_STATUS, JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (null != callBack) {
                        callBack.onError(errorMessage.getErrorMessage());
                    }
                }

                @Override
                public void onComplete(Bundle bundle) {
                    AlexaLinkStatusBean bean = HttpResponseConvertUtil.convertObject(AlexaLinkStatusBean.class, bundle);
                    if (null != bean) {
                        if (null != callBack) {
                            callBack.onSuccess(bean);
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onError("");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(e.getMessage());
            }
            L.e(TAG, e.toString());
        }
    }

    /**
     * Chains getAuthCode into setAlexaLinkStatus. The emitted auth code is sent together with
     * alexaAuthCode to the enable path. If getting the auth code fails, callBack.onError is called
     * and no enable request is made.
     */
    public static void doSetAlexaLinkStatus(String alexaAuthCode, AlexaLinkResultCallBack callBack) {
        Observable<String> getAuthCodeObservable = getAuthCode();
        if (getAuthCodeObservable == null) {
            return;
        }
        // Subscription and delivery both run on the io scheduler, so onNext and onError below run
        // off the main thread. The returned Disposable is not kept, so the chain cannot be
        // cancelled from here.
        getAuthCodeObservable.observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String appAuthCode) {
                setAlexaLinkStatus(alexaAuthCode, appAuthCode, callBack);
            }

            @Override
            public void onError(Throwable e) {
                L.d(TAG, e.getMessage());
                if (callBack != null) {
                    callBack.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * onSuccess means the server answered with errCode "0".
     */
    public interface AlexaLinkResultCallBack {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Posts both codes with enableStatus and linkingStatus set to true. The log lines record only
     * that each code arrived, not the code itself.
     */
    public static void setAlexaLinkStatus(String alexaAuthCode, String appAuthCode, AlexaLinkResultCallBack callBack) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", Constant.APPID);
            params.put("userId", Content.currUser.getUserId());
            params.put("alexaAuthCode", alexaAuthCode);
            params.put("appAuthCode", appAuthCode);
            params.put("enableStatus", true);
            params.put("linkingStatus", true);
            L.d(TAG, "alexaAuthCode received");
            L.d(TAG, "appAuthCode received");
            RequestUtils.request(URL_SET_ALEXA_ENABLE_STATUS, JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (null != callBack) {
                        callBack.onError(errorMessage.getErrorMessage());
                    }
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // Success requires errCode to equal the string "0". For example, errCode "5"
                    // reaches onError as resultModel.toString(), and a null model gives "Unknown
                    // Error ".
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (null != resultModel) {
                        if ("0".equals(resultModel.getErrCode())) {
                            if (null != callBack) {
                                callBack.onSuccess();
                            }
                        } else {
                            if (null != callBack) {
                                callBack.onError(resultModel.toString());
                            }
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onError("Unknown Error ");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(e.getMessage());
            }
            L.e(TAG, e.toString());
        }
    }


    /**
     * Returns a cold Observable, so each subscription calls getThirdAuthcode again with a fresh
     * random UUID and the current time. It emits one value on success and never calls onComplete.
     */
    public static Observable<String> getAuthCode() {
        // The pattern yields fourteen digits: four for the year, then two each for month, day,
        // hour of the 24-hour clock, minute and second. The English locale keeps these as ASCII
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                MSmartSDKHelper.getUserManager().getThirdAuthcode(UUID.randomUUID().toString(),
                        Constant.APPID,
                        sdf.format(Long.valueOf(System.currentTimeMillis())),
                        Content.SessionID,
                        "",
                        new MSmartDataCallback() {
                            @Override
                            public void onComplete(Object o) {
                                // The untyped result is cast to ThirdAuthcodeResult. A null result
                                // becomes an error with an empty message; otherwise its authcode
                                // is emitted.
                                ThirdAuthcodeResult result = (ThirdAuthcodeResult) o;
                                if (result == null) {
                                    emitter.onError(new Throwable(""));
                                } else {
                                    L.d(TAG, "third auth code received");
                                    emitter.onNext(result.authcode);
                                }
                            }

                            @Override
                            public void onError(MSmartErrorMessage errorMessage) {
                                L.d(TAG, errorMessage.toString());
                                // An SDK failure becomes a Throwable carrying the SDK's message,
                                // which doSetAlexaLinkStatus forwards to its callback.
                                emitter.onError(new Throwable(errorMessage.getErrorMessage()));
                            }
                        });

            }
        });
    }


    public interface AlexaDisconnectCallBack {
        void onSuccess();

        void onError(String message);
    }

    /**
     * 断开连接
     */
    public static void disableConnection(AlexaDisconnectCallBack callBack) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", Constant.APPID);
            params.put("userId", Content.currUser.getUserId());
            RequestUtils.request(URL_SET_ALEXA_DISABLE_STATUS, JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (null != callBack) {
                        callBack.onError(errorMessage.getErrorMessage());
                    }
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // Uses the same errCode "0" rule as setAlexaLinkStatus, but a failure reports
                    // only the code; for example, errCode "5" gives "ErrorCode : 5".
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (null != resultModel) {
                        if ("0".equals(resultModel.getErrCode())) {
                            if (null != callBack) {
                                callBack.onSuccess();
                            }
                        } else {
                            if (null != callBack) {
                                callBack.onError("ErrorCode : " + resultModel.getErrCode());
                            }
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onError("Unknown Error ");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(e.getMessage());
            }
            L.e(TAG, e.toString());
        }
    }
}
