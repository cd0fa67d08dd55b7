/*
 * Wraps the list of vacation entries under the name vacation_list; it stays null until
 * setVacation_list is called.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import java.util.List;

public class VacationQueryDataResponse {
    private List<VacationResponse> vacation_list;

    public List<VacationResponse> getVacation_list() {
        return vacation_list;
    }

    public void setVacation_list(List<VacationResponse> vacation_list) {
        this.vacation_list = vacation_list;
    }
}
