/*
 * Holds one month's energy result: a total open time as an int, a cumulative total as a double and
 * the list of EnergyPowerBean entries. Setters and getters store and return values without checks;
 * an unset list stays null.
 */
package com.branoro.air.ui.energy.bean;

import com.branoro.air.ui.beans.EnergyPowerBean;

import java.util.List;

public class SingleMonthlyEnergyResponse {
    private int totalOpenTime;

    private double cumulative;

    private List<EnergyPowerBean> powers;

    public int getTotalOpenTime() {
        return totalOpenTime;
    }

    public void setTotalOpenTime(int totalOpenTime) {
        this.totalOpenTime = totalOpenTime;
    }

    public double getCumulative() {
        return cumulative;
    }

    public void setCumulative(double cumulative) {
        this.cumulative = cumulative;
    }

    public List<EnergyPowerBean> getPowers() {
        return powers;
    }

    public void setPowers(List<EnergyPowerBean> powers) {
        this.powers = powers;
    }
}
