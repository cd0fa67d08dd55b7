/*
 * Runs a grouped device check against two endpoints: checkDevice asks for the device's group id
 * list, then builds one request Observable per group. These run one after another with concatArray
 * on the io scheduler, and each emitted GroupResponse is collected. When all have finished,
 * zipData sums the fault and normal counts and merges every check-result JSON into one
 * GroupResponse, which reaches CheckDeviceListener.onSuccess on the main thread. Failures are
 * reported through onError, but a failing group request is turned into an empty stream, so that
 * group is simply left out of the totals.
 */
package com.branoro.air.ui.check;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.check.bean.GroupListResponse;
import com.branoro.air.ui.check.bean.GroupResponse;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.basic.utils.DynamicToStringUtil;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CheckHelper {

    private static final String TAG = "CheckHelper";
    /**
     * Endpoint returning the group ids for an appliance.
     */
    private static final String URL_QUERY_GROUP_LIST = "/orac-check/gcheck/gid/list";
    /**
     * Endpoint returning the check result of one group.
     */
    private static final String URL_QUERY_SINGLE_GROUP = "/orac-check/gcheck/check/singleGroup";

    /**
     * 获取全部的检测数据并进行合并处理
     */
    private static void getAllGroupData(List<Integer> list, String deviceId, CheckDeviceListener listener) {
        // A null or empty group list is reported through onError.
        if (list == null || list.isEmpty()) {
            if (null != listener) {
                listener.onError("Error");
            }
            return;
        }
        // One lazy request per group id; nothing is sent until concatArray subscribes to it.
        Observable[] observables = new Observable[list.size()];
        List<Observable> zipObservables = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            observables[i] = getSingleGroupObservable(list.get(i), deviceId, i);
        }
        // concatArray subscribes to the next group only after the previous one completes, and each
        // group's completion is delayed one second, so three groups take at least three seconds.
        Observable.concatArray(observables)
            .subscribeOn(Schedulers.io())
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    if (throwable != null) {
                        L.d(TAG + " doOnError", throwable.getMessage());
                        if (null != listener) {
                            listener.onError(throwable.getMessage());
                        }
                    }
                }
            })
            .subscribe(o -> {
                L.d(TAG, DynamicToStringUtil.basicTypeToString(o));
                // Each response is rewrapped as a one-item Observable so zipData can zip all of
                // them together.
                zipObservables.add(Observable.just(o));
            }, o -> {
                L.e(TAG, o.toString());
            }, () -> {
                // Reached once every group has completed or been replaced by an empty stream.
                zipData(zipObservables, listener);
            });
    }

    /**
     * 合并数据
     */
    private static void zipData(List<Observable> zipObservables, CheckDeviceListener listener) {
        Observable[] toArray = zipObservables.toArray(new Observable[zipObservables.size()]);
        // Each source holds exactly one response, so the zipper runs once; faults 1 and normal 4
        // from one group plus faults 2 and normal 3 from another give faults 3 and normal 7.
        Observable.zipArray(objects -> {
                GroupResponse zipResponse = new GroupResponse();
                for (Object object : objects) {
                    if (object instanceof GroupResponse) {
                        GroupResponse response = (GroupResponse) object;
                        zipResponse.setFaultCount(zipResponse.getFaultCount() + response.getFaultCount());
                        zipResponse.setNormalCount(zipResponse.getNormalCount() + response.getNormalCount());
                        // Check results merge key by key, and a later group's value replaces an
                        // earlier one for the same key.
                        zipResponse.setCheckResult(CheckUtil.mergeJsonString(zipResponse.getCheckResult(), response.getCheckResult()));
                    }
                }
                return zipResponse;
            }, true, 1, toArray).subscribeOn(Schedulers.io())
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    if (throwable != null) {
                        L.d(TAG + " doOnError", throwable.getMessage());
                        if (null != listener) {
                            listener.onError(throwable.getMessage());
                        }
                    }
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
                if (listener != null) {
                    listener.onSuccess((GroupResponse) o);
                }
            });
    }

    /**
     * 设备检测
     *
     * @param deviceId 设备的applianceId
     */
    public static void checkDevice(String deviceId, CheckDeviceListener listener) {
        // Public entry point: the group list is fetched first and drives all further requests.
        fetchGroupList(deviceId, listener);
    }

    /**
     * 获取组列表ID
     */
    private static void fetchGroupList(String deviceId, CheckDeviceListener listener) {
        Map<String, String> data = new HashMap<>();
        // The group list request carries only the appliance id.
        data.put("applianceId", deviceId);
        RequestUtils.request(URL_QUERY_GROUP_LIST, JSON.toJSONString(data), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                L.d(TAG, result.toString());
                // 处理返回数据
                GroupListResponse response = HttpResponseConvertUtil.convertObject(GroupListResponse.class, result);
                // A null result means the body is not a group list. It is then read as a plain
                // result, and an errCode of "0" with no list is reported as an error.
                if (response != null) {
                    // 获取所有组数据
                    getAllGroupData(response.getGroupList(), deviceId, listener);
                } else {
                    // A non-zero errCode reports the server's errMsg; errCode "0" without a group
                    // list, or an unreadable reply, reports "Error".
                    ResultModel resultModel = HttpResponseConvertUtil.convert(result);
                    if (resultModel != null) {
                        if (!"0".equals(resultModel.getErrCode())) {
                            if (null != listener) {
                                listener.onError(resultModel.getErrMsg());
                            }
                        } else if (null != listener) {
                            listener.onError("Error");
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("Error");
                        }
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                // A null error returns without calling the listener.
                if (error == null) return;
                L.e(TAG, error.toString());
                if (null != listener) {
                    listener.onError(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * 获取单组数据
     */
    private static Observable getSingleGroupObservable(int currentGroupId, String deviceId, int groupIndex) {
        // The request is sent only when subscribed, so concatArray controls when each group runs.
        return Observable.create(emitter -> {
            Map<String, Object> data = new HashMap<>();
            data.put("appId", Constant.APPID);
            // The user id is read from UserInfoHelper at subscription time, not when the
            // Observable is built.
            data.put("userId", UserInfoHelper.getUserInfo().getId());
            data.put("lang", LanguageUtils.getLocalLanguage());
            data.put("applianceId", deviceId);
            // The group id is sent as a string.
            data.put("groupId", String.valueOf(currentGroupId));
            RequestUtils.request(URL_QUERY_SINGLE_GROUP, JSON.toJSONString(data), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle result) {
                    L.d(TAG, result.toString());
                    // 处理返回数据
                    GroupResponse response = HttpResponseConvertUtil.convertObject(GroupResponse.class, result);
                    if (response != null) {
                        // A parsed response is emitted once, then the stream completes so
                        // concatArray can move on.
                        emitter.onNext(response);
                        emitter.onComplete();
                    } else {
                        ResultModel resultModel = HttpResponseConvertUtil.convert(result);
                        if (resultModel != null) {
                            // A non-zero errCode fails the group with the reply's result text;
                            // errCode "0" without a body completes empty, so the group adds
                            // nothing.
                            if (!"0".equals(resultModel.getErrCode())) {
                                emitter.onError(new RuntimeException(resultModel.getResult()));
                            } else {
                                emitter.onComplete();
                            }
                        } else {
                            emitter.onError(new RuntimeException("No Response"));
                        }
                    }
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    if (error == null) return;
                    L.e(TAG, error.toString());
                    // The error is only emitted while the subscriber is still attached.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RuntimeException(error.getErrorMessage()));
                    }
                }
            });
        }).delay(1, TimeUnit.SECONDS).onErrorResumeNext(Observable.empty());
    }

    /**
     * Callback for checkDevice; onSuccess is called on the main thread with the merged result.
     */
    public interface CheckDeviceListener {

        void onSuccess(GroupResponse response);

        void onError(String errorMsg);

    }

}
