/*
 * Keeps the user's chosen device order as a list of ids, both in a static memory cache and in
 * shared preferences under a key suffixed with the current user id. getDeviceSortedList marks each
 * device's selection, orders the fetched devices by the saved ids, appends devices with no saved
 * position and can add a trailing add item. updateCacheDeviceSortedList changes memory only, while
 * updateLocalDeviceSortedList also persists. Storage is read or written only when a user with a
 * non-null id is present.
 */
package com.branoro.air.ui.version4.drag;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.cons.UserInfoHelper;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备排序工具类
 *
 */
public class DeviceSortUtil {
    public static final String TAG = "DeviceSortUtil";
    /**
     * The user id is appended to this prefix, so each account keeps its own order.
     */
    private static final String DEVICE_SORTED_LIST_KEY = "DEVICE_SORTED_LIST_KEY_";


    //设备保存得缓存，当用户重启APP的时候清空，从本地数据中重新获取
    private static List<String> sDeviceSortedList;

    /**
     * 保存设备id进行排序，同时写入内存缓存和本地
     * @param deviceSortedList 排序后的设备id列表
     */
    public static void setDeviceSortedList(List<String> deviceSortedList) {
        // The memory copy changes even with no logged-in user; only the persisted copy needs a
        // user id.
        sDeviceSortedList = deviceSortedList;
        if (UserInfoHelper.getUserInfo() != null && UserInfoHelper.getUserInfo().getId() != null) {
            // Stored as a JSON array of ids, for example ["id1","id2"].
            String sort = new Gson().toJson(sDeviceSortedList);
            L.d(TAG, "setDeviceSortedList: " + sort);
            SharedPreferencesTool.put(ContextUtil.getApplicationContext(), DEVICE_SORTED_LIST_KEY + UserInfoHelper.getUserInfo().getId(), sort);
        }
    }


    /**
     *  内存缓存为空时从本地读取设备排序
     */
    public static void readCacheDeviceSortedList() {
        // Once the cache is non-null, even if empty, the stored value is not re-read;
        // readLocalDeviceSortedList forces a reload.
        if (sDeviceSortedList != null) {
            L.d(TAG, "readCacheDeviceSortedList: sDeviceSortedList != null");
            return;
        }
        if (UserInfoHelper.getUserInfo() != null && UserInfoHelper.getUserInfo().getId() != null) {
            String result = SharedPreferencesTool.get(ContextUtil.getApplicationContext(),
                    DEVICE_SORTED_LIST_KEY + UserInfoHelper.getUserInfo().getId());
            L.d(TAG, "readCacheDeviceSortedList: " + result);
            // With nothing stored the string is null, Gson returns null, and the cache stays
            // unloaded.
            sDeviceSortedList = new Gson().fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    /**
     * 从本地中获取设备排序
     */
    public static void readLocalDeviceSortedList() {
        // Unlike readCacheDeviceSortedList, this always overwrites the cache from storage.
        if (UserInfoHelper.getUserInfo() != null && UserInfoHelper.getUserInfo().getId() != null) {
            String result = SharedPreferencesTool.get(ContextUtil.getApplicationContext(),
                    DEVICE_SORTED_LIST_KEY + UserInfoHelper.getUserInfo().getId());
            L.d(TAG, "readLocalDeviceSortedList: " + result);
            sDeviceSortedList = new Gson().fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        }
    }


    /**
     * 按设置排序显示设备
     * @param deviceList 从服务器中查询到的设备列表
     * @param isAddMonthIcon 为 false 时在列表末尾添加“添加”项
     * @param checkList 已选中的设备id列表
     * @return 组合以后的设备列表
     */
    public static List<Device> getDeviceSortedList(List<Device> deviceList, boolean isAddMonthIcon, List<String> checkList) {
        StringBuffer select = new StringBuffer();
        if (checkList != null && !checkList.isEmpty()) {
            for (String id : checkList) {
                select.append(id);
                select.append(";");
            }
        }
        String selectIds = select.toString();


        List<Device> resultList = new ArrayList<>();

        readCacheDeviceSortedList();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device baseDevice : deviceList) {
                // Every device gets an explicit true or false, so flags left from an earlier call
                // are reset; the caller's Device objects are mutated.
                if(checkList != null && checkList.contains(baseDevice.getDeviceId())){
                    baseDevice.setSelect(true);
                }else {
                    baseDevice.setSelect(false);
                }
            }
        }

        // 自定义排序列表为空, 直接按照列表设置
        if (sDeviceSortedList == null || sDeviceSortedList.isEmpty()) {
            if (deviceList != null) {
                resultList.addAll(deviceList);
            }
        } else {
            // 服务器查到的列表为空，返回空列表
            if (deviceList == null || deviceList.isEmpty()) {
                if (deviceList != null) {
                    resultList.addAll(deviceList);
                }
            } else {
                // 1. 初始化列表
                List<Device> sortedList = new ArrayList<>();
                List<Device> unSortedList = new ArrayList<>();
                unSortedList.addAll(deviceList);
                // 2. 将列表按照规则排序
                for (String deviceId : sDeviceSortedList) {
                    for (Device remote : unSortedList) {
                        if (deviceId.equals(remote.getDeviceId())) {
                            sortedList.add(remote);
                            // 找到就从未排序的队列删除
                            unSortedList.remove(remote);
                            break;
                        }
                    }
                }
                // 3. 将剩余的未排序的放到排序队列后面
                sortedList.addAll(unSortedList);
                // 4. 作为返回列表返回
                resultList.addAll(sortedList);
            }

        }
        // When the flag is false, a Device built with true is appended as the last entry.
        if (!isAddMonthIcon) {
            resultList.add(new Device(true));
        }
        return resultList;
    }

    /**
     * 更新设备排序，只保存到内存缓存中，不保存到本地
     * @param deviceList 设备列表
     */
    public static void updateCacheDeviceSortedList(List<Device> deviceList){
        List<String> currSortedList = new ArrayList<>();
        for (Device baseDevice : deviceList) {
            // Entries with isAdd set are skipped, so the add item's id is never part of the order.
            if (!baseDevice.isAdd) {
                currSortedList.add(baseDevice.getDeviceId());
            }
        }
        sDeviceSortedList = currSortedList;
    }

    /**
     * 更新并保存设备排序到本地
     * @param deviceList 设备列表
     */
    public static void updateLocalDeviceSortedList(List<Device> deviceList){
        List<String> currSortedList = new ArrayList<>();
        for (Device baseDevice : deviceList) {
            if (!baseDevice.isAdd) {
                currSortedList.add(baseDevice.getDeviceId());
            }
        }
        // Goes through setDeviceSortedList, so the order is persisted whenever a user id is
        // available.
        setDeviceSortedList(currSortedList);
    }
}
