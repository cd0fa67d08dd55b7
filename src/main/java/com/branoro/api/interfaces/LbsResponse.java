package com.branoro.api.interfaces;

/**
 * Notice the cloud returns after a geofence action.
 */
public interface LbsResponse {

    void onNoticeResponse(String tips, String content);
}
