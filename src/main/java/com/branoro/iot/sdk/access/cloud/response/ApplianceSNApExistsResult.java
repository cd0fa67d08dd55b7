package com.branoro.iot.sdk.access.cloud.response;

import java.util.List;

/**
 * Answer of appliance/sn/ap/exist: the devices that reached the cloud with the random code; each
 * SN ("SN#product") encrypted with the session's data key and IV.
 */
public class ApplianceSNApExistsResult {
    public List<Container> list;

    /** One device. */
    public static class Container {
        public String sn;
    }
}
