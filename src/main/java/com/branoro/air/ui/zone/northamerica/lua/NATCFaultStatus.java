package com.branoro.air.ui.zone.northamerica.lua;

/**
 * The thermostat's fault_status reply from the Lua parse: status is kept as the JSON text of the
 * fault flags (fault name -> 0/1), read by FaultParseUtil.getEnableFaultKey in document order.
 */
public class NATCFaultStatus {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
