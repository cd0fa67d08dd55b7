package com.branoro.air.ui.message.guides.helper;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.guides.bean.GuidesMainMessageListBean;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.message.guides.bean.GuidesSonMessageListBean;
import com.branoro.air.ui.message.notification.bean.NotificationPageData;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 指南（Guides / Q&A）相关请求：分类列表、分类下的文章列表、文章详情
 */
public class GuidesHelper {

    public static final String TAG = "GuidesHelper";

    /**
     * The guide categories; onSuccess gets a List of GuidesMainMessageListBean.
     */
    public static void fetchCategoryList(NotificationInterfaceCallBack callBack) {
        Map map = baseBody();
        request("/orac-appmsg/v1/client/guide/types", map,
                new TypeToken<List<GuidesMainMessageListBean>>() {
                }.getType(), callBack);
    }

    /**
     * One page (from 1) of a category's articles; onSuccess gets a NotificationPageData of
     * GuidesSonMessageListBean.
     */
    public static void fetchCategoryMessageList(int pageIndex, int pageSize, int typeId, NotificationInterfaceCallBack callBack) {
        Map map = baseBody();
        map.put("typeId", typeId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        request("/orac-appmsg/v1/client/guide/type/messages", map,
                new TypeToken<NotificationPageData<GuidesSonMessageListBean>>() {
                }.getType(), callBack);
    }

    /**
     * An article's page; onSuccess gets a GuidesMessageDetailsBean.
     *
     * @param read 已读 1    未读 0
     */
    public static void fetchMessageDetail(int id, int read, NotificationInterfaceCallBack callBack) {
        Map map = baseBody();
        map.put("id", id);
        map.put("read", read);
        request("/orac-appmsg/v1/client/guide/message/detail", map,
                new TypeToken<GuidesMessageDetailsBean>() {
                }.getType(), callBack);
    }

    private static Map baseBody() {
        Map map = new HashMap();
        map.put("userId", Content.currUser.getUserId());
        map.put("appId", Constant.APPID);
        return map;
    }

    private static void request(String path, Map body, Type type, NotificationInterfaceCallBack callBack) {
        try {
            RequestUtils.request(path, JSON.toJSONString(body), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    Object data;
                    try {
                        ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                        data = new Gson().fromJson(resultModel.getResult(), type);
                    } catch (Exception e) {
                        L.e(TAG, e.toString());
                        if (callBack != null) {
                            callBack.onError(new MSmartErrorMessage(-1, e.toString(), null));
                        }
                        return;
                    }
                    if (callBack != null) {
                        callBack.onSuccess(data);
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
}
