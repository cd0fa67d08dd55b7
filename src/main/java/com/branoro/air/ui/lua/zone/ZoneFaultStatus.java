/*
 * Wraps a single ZoneFaultEntity, which is null until setStatus is called.
 */
package com.branoro.air.ui.lua.zone;

public class ZoneFaultStatus {

    private ZoneFaultEntity status;

    public ZoneFaultEntity getStatus() {
        return status;
    }

    public void setStatus(ZoneFaultEntity status) {
        this.status = status;
    }

}
