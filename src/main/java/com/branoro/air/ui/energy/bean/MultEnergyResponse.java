/*
 * Holds an energy response made of two summaries of the same shape, one under singleEnergy and one
 * under systemEnergy. Both are plain data holders: getters and setters store and return values
 * without checks or copies. Fields never set stay null, or 0.0 for the cumulative doubles.
 */
package com.branoro.air.ui.energy.bean;

import com.branoro.air.ui.beans.EnergyPowerBean;

import java.util.List;

public class MultEnergyResponse {

    private EnergySummaryBean singleEnergy;

    private EnergySummaryBean systemEnergy;

    public EnergySummaryBean getSingleEnergy() {
        return singleEnergy;
    }

    public void setSingleEnergy(EnergySummaryBean singleEnergy) {
        this.singleEnergy = singleEnergy;
    }

    public EnergySummaryBean getSystemEnergy() {
        return systemEnergy;
    }

    public void setSystemEnergy(EnergySummaryBean systemEnergy) {
        this.systemEnergy = systemEnergy;
    }

    /**
     * Power values are stored as strings, while the cumulative totals are doubles, so callers
     * format them, for example through keep2Decimals, before display.
     */
    public static class EnergySummaryBean {
        /**
         * Kept as a separate string from power; the two are never converted into each other here.
         */
        private String powerBCD;
        private String power;
        private double yesterdayCumulative;
        private double monthlyCumulative;
        /**
         * A per-day list and a per-month list share the EnergyPowerBean element type; the getter
         * returns the stored list itself, so a caller's edits change this bean.
         */
        private List<EnergyPowerBean> monthPerDayCumulative;
        private List<EnergyPowerBean> historyMonthCumulative;

        public String getPowerBCD() {
            return powerBCD;
        }

        public void setPowerBCD(String powerBCD) {
            this.powerBCD = powerBCD;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public double getYesterdayCumulative() {
            return yesterdayCumulative;
        }

        public void setYesterdayCumulative(double yesterdayCumulative) {
            this.yesterdayCumulative = yesterdayCumulative;
        }

        public double getMonthlyCumulative() {
            return monthlyCumulative;
        }

        public void setMonthlyCumulative(double monthlyCumulative) {
            this.monthlyCumulative = monthlyCumulative;
        }

        public List<EnergyPowerBean> getMonthPerDayCumulative() {
            return monthPerDayCumulative;
        }

        public void setMonthPerDayCumulative(List<EnergyPowerBean> monthPerDayCumulative) {
            this.monthPerDayCumulative = monthPerDayCumulative;
        }

        public List<EnergyPowerBean> getHistoryMonthCumulative() {
            return historyMonthCumulative;
        }

        public void setHistoryMonthCumulative(List<EnergyPowerBean> historyMonthCumulative) {
            this.historyMonthCumulative = historyMonthCumulative;
        }
    }

}
