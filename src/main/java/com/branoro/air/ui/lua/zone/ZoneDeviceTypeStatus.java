package com.branoro.air.ui.lua.zone;

/**
 * Reply to the communication_entity_type_query: 0x25 is a thermostat, 0x23 a zone controller.
 */
public class ZoneDeviceTypeStatus {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public static class Status {
        private int communication_entity_type;

        public int getCommunication_entity_type() {
            return communication_entity_type;
        }

        public void setCommunication_entity_type(int communication_entity_type) {
            this.communication_entity_type = communication_entity_type;
        }
    }
}
