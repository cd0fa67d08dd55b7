/*
 * Wraps the list of schedule entries under the name schedule_list; it stays null until
 * setSchedule_list is called.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import java.util.List;

public class NATCScheduleDataResponse {
    private List<NATCScheduleListBean> schedule_list;

    public List<NATCScheduleListBean> getSchedule_list() {
        return schedule_list;
    }

    public void setSchedule_list(List<NATCScheduleListBean> schedule_list) {
        this.schedule_list = schedule_list;
    }
}
