/*
 * Fetches one device location fix and passes it to a caller-supplied callback, either as a
 * "latitude,longitude" string or as an English country name looked up through Geocoder. Each
 * public method checks location permissions and creates one listener. It registers that listener
 * with both the network and GPS providers. The listener unregisters itself on its first fix.
 * Nothing is reported when a permission is missing or a registration throws, because the exception
 * is only logged.
 */
package com.branoro.air.ui.tools;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;

import java.util.List;
import java.util.Locale;

public class LocationUtil {

    /**
     * Called on the first location update, after which the request stops listening.
     */
    public interface LocationRequest {
        /**
         * content is "lat,lon" from getLocationLongitudeLatitude, or a country name from
         * getLocationCountry; the country is the empty string when the lookup fails.
         */
        void onResult(String content);
    }

    /**
     * 调用API获取地理信息经纬度
     */
    public static void getLocationLongitudeLatitude(Context context, LocationRequest locationRequest) {

        try {
            // Both fine and coarse permission must already be granted; otherwise the method
            // returns without calling back, and no permission is requested here.
            if (!PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || !PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }
            //1.获取位置管理器
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            //2.创建一个位置监听器，每隔5000毫秒监听一次定位的改变，移动超过10米就触发更新

            LocationListener locationListener = new LocationListener() {
                //位置发生改变后调用
                @Override
                public void onLocationChanged(Location location) {

                    // Removing this one listener object cancels its registrations with both
                    // providers, so whichever provider reports first ends the request.
                    locationManager.removeUpdates(this);
                    if (locationRequest != null) {
                        // The doubles are joined in their default string form, e.g. latitude 31.23
                        // and longitude 121.47 give "31.23,121.47".
                        locationRequest.onResult(location.getLatitude() + "," + location.getLongitude());
                    }
                }


                //位置状态发生改变后调用
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // Status and enable/disable events are only logged; they neither end the
                    // request nor reach the callback.
                    Log.e("zxh", provider);
                }

                //定位提供者被启用
                @Override
                public void onProviderEnabled(String provider) {
                    Log.e("zxh", provider);
                }

                //定位提供者被禁用
                @Override
                public void onProviderDisabled(String provider) {
                    Log.e("zxh", provider);
                }
            };

            //3.开始监听位置

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 1000, 10, locationListener);
            // The same listener goes on both providers with a 5000 ms minimum interval and a 10 m
            // minimum distance; if the network registration throws, this one is skipped and the
            // error is only logged below.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 10, locationListener);

        } catch (Exception e) {
            L.e("LocationUtil getLocationLongitudeLatitude",e.getMessage());
        }


    }


    /**
     * 调用API获取地理信息国家
     */
    public static void getLocationCountry(Context context, LocationRequest locationRequest) {

        try {
            if (!PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || !PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }
            //1.获取位置管理器
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            //2.创建一个位置监听器，每隔5000毫秒监听一次定位的改变，移动超过10米就触发更新

            LocationListener locationListener = new LocationListener() {
                //位置发生改变后调用
                @Override
                public void onLocationChanged(Location location) {

                    locationManager.removeUpdates(this);
                    if (locationRequest != null) {
                        // One removal stops both providers, and the geocoding lookup then runs
                        // inside this callback before the result is delivered.
                        locationRequest.onResult(transferLocationCountry(context, location));
                    }
                }

                //位置状态发生改变后调用
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                //定位提供者被启用
                @Override
                public void onProviderEnabled(String provider) {
                }

                //定位提供者被禁用
                @Override
                public void onProviderDisabled(String provider) {
                }
            };

            //3.开始监听位置

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 1000, 10, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 10, locationListener);

        } catch (Exception e) {
            L.e("LocationUtil getLocationCountry",e.getMessage());
        }


    }

    /**
     * 解析地理信息返回数据
     *
     * @param context 上下文
     * @param loc     定位信息
     * @return 国家名称，解析失败时为空字符串
     */
    private static String transferLocationCountry(Context context, Location loc) {
        // With Locale.ENGLISH the country name comes back in English whatever the device language.
        Geocoder gc = new Geocoder(context, Locale.ENGLISH);

        List<Address> locationList = null;

        try {
            // Up to 10 candidate addresses are requested but only the first is used; a null list
            // makes size() throw, which lands in the catch and returns the empty string.
            locationList = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 10);

            if (locationList.size() > 0) {
                return locationList.get(0).getCountryName();
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.e("LocationUtil transferLocationCountry",e.getMessage());
        }

        return "";

    }
}
