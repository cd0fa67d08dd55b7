/*
 * Wraps the list of comfort presets under the name preset_list, matching the key in the sample
 * below; the list stays null until setPreset_list is called.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import java.util.List;

public class NATCComfortPresetsDataResponse {

    /**
     * preset_list : [{"mode":1,"heatTemper":66,"coolTemper":77,"name":"jj"}]
     */

    private List<NATCComfortPresetsListBean> preset_list;

    public List<NATCComfortPresetsListBean> getPreset_list() {
        return preset_list;
    }

    public void setPreset_list(List<NATCComfortPresetsListBean> preset_list) {
        this.preset_list = preset_list;
    }

}
