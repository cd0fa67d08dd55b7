/*
 * Holds a list of timed power values; CapacityPowerActivity turns each element's time into an x
 * label and its power into a chart point.
 */
package com.branoro.air.ui.capacity.bean;

import java.util.List;

public class CapacityPowerResponse {

    /**
     * Null when never set; the activity checks for null and empty before reading it.
     */
    private List<PerHalfHourPowerBean> capacityPower;

    public List<PerHalfHourPowerBean> getCapacityPower() {
        return capacityPower;
    }

    public void setCapacityPower(List<PerHalfHourPowerBean> capacityPower) {
        this.capacityPower = capacityPower;
    }

    public static class PerHalfHourPowerBean {

        private String time;
        /**
         * A primitive, so an unset value reads as 0.
         */
        private double capacityPower;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public double getCapacityPower() {
            return capacityPower;
        }

        public void setCapacityPower(double capacityPower) {
            this.capacityPower = capacityPower;
        }
    }
}
