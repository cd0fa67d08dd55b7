package com.branoro.air.ui.message.notification.helper;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.NotificationMessageInterfaceCallBack;
import com.branoro.air.ui.message.notification.bean.NotificationBean;
import com.branoro.air.ui.message.notification.bean.NotificationPageData;
import com.branoro.air.ui.message.notification.event.NotificationAllReadEvent;
import com.branoro.air.ui.message.notification.event.NotificationUnreadEvent;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.DesktopCornerUtil;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.Utils;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 消息处理相关帮助类
 */
public class NotificationHelper {

    public static final String TAG = "MessageHelper";



    /**
     * When this is false, every request method below returns at once without calling its callback.
     */
    public static boolean isEnableMessageFunc() {
        if (Utils.isNetHomePlus()) {
            return true;
        }
        return false;
    }

    /**
     * 消息去重
     *
     * @param mAllData  原始列表数据
     * @param mAddItems 更新后的数据
     */
    public static void doDeduplication(List<NotificationBean> mAllData, List<NotificationBean> mAddItems) {
        // New items are appended to the end of mAllData in their original order. An item is
        // compared against entries already in the list, including ones added earlier in this loop.
        // Duplicate ids inside mAddItems therefore keep only the first. If mAllData is null,
        // nothing is added.
        if (mAddItems == null || mAddItems.isEmpty()) return;
        for (NotificationBean addItem : mAddItems) {
            boolean is_duplication = false;
            if (mAllData != null && !mAllData.isEmpty())
                for (NotificationBean info : mAllData) {
                    if (info.getId().equals(addItem.getId())) {
                        is_duplication = true;
                        break;
                    }
                }
            if (!is_duplication && mAllData != null) {
                mAllData.add(addItem);
            }
        }
    }

    /**
     * 移除需要撤回更新的数据
     *
     * @param mAllData 列表数据
     * @param revokeIds 撤回的数据
     */
    public static void doRemoveRevokeIds(List<NotificationBean> mAllData, List<Integer> revokeIds) {
        if (mAllData == null || mAllData.isEmpty()) return;
        if (revokeIds == null || revokeIds.isEmpty()) return;
        // Builds "id|id|..." and then prefixes "|". For example, revokes [3, 12] give "|3|12|".
        StringBuilder stringBuilder = new StringBuilder();
        for (int revokeId : revokeIds) {
            stringBuilder.append(revokeId).append("|");
        }
        // 前后都带分隔符，按完整 id 匹配
        String revokes = "|" + stringBuilder.toString();
        Iterator<NotificationBean> iterator = mAllData.iterator();
        while (iterator.hasNext()) {
            NotificationBean notificationBean = iterator.next();
            // Matching "|id|" compares whole ids only. With "|3|12|", id 2 looks for "|2|" and is
            // kept, even though "2" occurs inside "12".
            if (revokes.contains("|" + notificationBean.getId() + "|")) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取未读消息数量
     *
     * @param mAllData 列表数据
     */
    public static int getUnreadCount(List<NotificationBean> mAllData) {
        // A null list throws. An empty list returns 0 without touching Content.mUnreadCount or the
        // stored count.
        int unread = 0;
        for (int i = 0; i < mAllData.size(); i++) {
            if (mAllData.get(i).getStatus() == 0) {// 0：未读 1：已读
                unread++;
            }
            // The running count is written on every pass, so after the loop both hold the final
            // total. The stored key uses userInfo's id.
            Content.mUnreadCount = unread;
            SharedPreferencesTool.putObj(ContextUtil.getApplicationContext(), "NOTIFICATION_UNREAD_COUNT" + Content.userInfo.getId(), unread);
        }
        return unread;
    }

    /**
     * 获取消息通知 列表数据
     */
    public static void fetchNotificationList() {
        if (!isEnableMessageFunc()) return;
        try {
            Map map = new HashMap();
            map.put("userId", Content.currUser.getUserId());
            map.put("appId", Constant.APPID);
            RequestUtils.request("/orac-appmsg/v1/client/notice/pull/notices", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    try {
                        ArrayList<NotificationBean> mAddItems = new ArrayList<>();
                        ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                        NotificationPageData pageData = new Gson().fromJson(resultModel.getResult(), new TypeToken<NotificationPageData<NotificationBean>>() {
                        }.getType());
                        // The cached list is keyed by currUser's id and may be empty or absent.
                        // New server items are merged into it by id before counting.
                        List<NotificationBean> messages = SharedPreferencesTool.getList(ContextUtil.getApplicationContext(), "NOTIFICATION_BEAN_LIST_DATA" + Content.currUser.getUserId(), new TypeToken<List<NotificationBean>>() {
                        }.getType());
                        if (pageData == null) return;
                        doDeduplication(messages, pageData.getList());
                        int count = getUnreadCount(messages);
                        // The unread event always fires, with true or false. The badge is then set
                        // from the same count, so both stay in step.
                        if (count > 0) {
                            Content.mUnreadCount = count;
                            EventBus.getDefault().post(new NotificationUnreadEvent(true));
                        } else {
                            Content.mUnreadCount = 0;
                            EventBus.getDefault().post(new NotificationUnreadEvent(false));
                        }
                        // 更新桌面角标
                        DesktopCornerUtil.setBadgeNumber(Content.mUnreadCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.toString());
        }
    }


    /**
     * 获取消息通知 列表数据
     */
    public static void fetchNotificationList(NotificationMessageInterfaceCallBack callBack) {
        if (!isEnableMessageFunc()) return;
        try {
            Map map = new HashMap();
            map.put("userId", Content.currUser.getUserId());
            map.put("appId", Constant.APPID);
            RequestUtils.request("/orac-appmsg/v1/client/notice/pull/notices", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    try {
                        List<Integer> revokeIds = new ArrayList<>();
                        ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                        NotificationPageData pageData = new Gson().fromJson(resultModel.getResult(), new TypeToken<NotificationPageData<NotificationBean>>() {
                        }.getType());
                        // The list is parsed twice. Gson reads the page, and org.json reads
                        // revokeIds, which Gson's page type does not carry here.
                        JSONObject jsonObj = new JSONObject(resultModel.getResult());
                        // If "revokeIds" is absent, org.json throws. The catch below swallows the
                        // error, so neither onSuccess nor onError is called.
                        JSONArray revokeIdsJsonArray = jsonObj.getJSONArray("revokeIds");
                        if (revokeIdsJsonArray != null && revokeIdsJsonArray.length() > 0) {
                            for (int i = 0; i < revokeIdsJsonArray.length(); i++) {
                                revokeIds.add(revokeIdsJsonArray.getInt(i));
                            }
                        }
                        // revokeIds is empty, not null, when the server sends none.
                        if (callBack != null) {
                            callBack.onSuccess(pageData, revokeIds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.toString());
            if (callBack != null) {
                callBack.onError(new MSmartErrorMessage(-1, e.toString(), null));
            }
        }
    }

    /**
     * 获取消息通知 详情
     *
     * @param id   消息通知 id
     * @param read 已读 1    未读 0
     */
    public static void fetchNotificationDetails(String id, int read, NotificationInterfaceCallBack callBack) {
        if (!isEnableMessageFunc()) return;
        try {
            Map map = new HashMap();
            map.put("userId", Content.currUser.getUserId());
            map.put("appId", Constant.APPID);
            map.put("id", id);
            // 1 marks the notice as read on the server, 0 leaves it unread.
            map.put("read", read);
            RequestUtils.request("/orac-appmsg/v1/client/notice/detail", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    NotificationBean notificationBean = new Gson().fromJson(resultModel.getResult(), new TypeToken<NotificationBean>() {
                    }.getType());
                    if (callBack != null) {
                        callBack.onSuccess(notificationBean);
                    }
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.toString());
            if (callBack != null) {
                callBack.onError(new MSmartErrorMessage(-1, e.toString(), null));
            }
        }
    }

    /**
     * 上报已读状态，自动上报 已读 包括系统所有消息
     *
     * @param idList 消息通知 id列表 传空则代表全部已读
     */
    public static void setupNotificationRead(List<String> idList, NotificationInterfaceCallBack callBack) {
        if (!isEnableMessageFunc()) return;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", Content.currUser.getUserId());
        jsonObj.addProperty("appId", Constant.APPID);
        // A null or empty idList leaves "idList" out of the body, which reports every notice as
        // read.
        if (idList != null && idList.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < idList.size(); i++) {
                jsonArray.add(idList.get(i));
            }
            jsonObj.add("idList", jsonArray);
        }
        RequestUtils.request("/orac-appmsg/v1/client/notice/read/report", jsonObj.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // The callback runs before the event. The all-read event is posted on every
                // success, even when only some ids were reported.
                HttpResponseConvertUtil.convert(bundle);
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
                // 通知列表-全部消息list更新状态
                EventBus.getDefault().post(new NotificationAllReadEvent());
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    /**
     * 上报是否接受 MSG 推送通知消息
     */
    public static void setupNotificationSetting(boolean enable, NotificationInterfaceCallBack callBack) {
        if (!isEnableMessageFunc()) {
            return;
        }
        Map map = new HashMap();
        map.put("userId", Content.currUser.getUserId());
        map.put("appId", Constant.APPID);
        // The server receives 1 or 0, not a boolean.
        if (enable) {
            map.put("pushEnable", 1);
        } else {
            map.put("pushEnable", 0);
        }
        RequestUtils.request("/orac-appmsg/v1/client/notice/setting/pushEnable", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                HttpResponseConvertUtil.convert(bundle);
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    /**
     * ACK
     */
    public static void fetchACK(NotificationInterfaceCallBack callBack) {
        if (!isEnableMessageFunc()) {
            return;
        }
        Map map = new HashMap();
        map.put("userId", Content.currUser.getUserId());
        map.put("appId", Constant.APPID);
        RequestUtils.request("/orac-appmsg/v1/client/notice/pull/ack", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                HttpResponseConvertUtil.convert(bundle);
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    /**
     * 上报撤回消息 ACK
     *
     * @param idList 已撤回的消息 id
     */
    public static void revokeACK(List<Integer> idList, NotificationInterfaceCallBack callBack) {
        if (!isEnableMessageFunc()) return;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", Content.currUser.getUserId());
        jsonObj.addProperty("appId", Constant.APPID);
        // A null or empty idList sends the request without an "idList" field.
        if (idList != null && idList.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < idList.size(); i++) {
                jsonArray.add(idList.get(i));
            }
            jsonObj.add("idList", jsonArray);
        }
        RequestUtils.request("/orac-appmsg/v1/client/notice/revoke/ack", jsonObj.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                HttpResponseConvertUtil.convert(bundle);
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }


}
