/*
 * Event holding one TCSceneBean reference, set by the constructor and replaceable through the
 * setter.
 */
package com.branoro.air.ui.zone.event;

import com.branoro.air.ui.zone.bean.TCSceneBean;

public class ExecuteSceneEvent {

    private TCSceneBean sceneBean;

    public ExecuteSceneEvent(TCSceneBean sceneBean) {
        this.sceneBean = sceneBean;
    }

    public TCSceneBean getSceneBean() {
        return sceneBean;
    }

    public void setSceneBean(TCSceneBean sceneBean) {
        this.sceneBean = sceneBean;
    }
}
