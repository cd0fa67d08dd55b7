package com.branoro.iot.sdk.access.cloud.response;

import java.util.List;

/**
 * Answer of appliance/ota/version/get: the device's firmware parts and their versions.
 */
public class CheckOTAStateResult {
    public List<OTAState> list;

    /** One firmware part. */
    public static class OTAState {
        public String type;
        public String version;
        public String newVersion;
        public String rule;
        public String packageSize;
        public String packageDesc;
        public String createTime;
    }
}
