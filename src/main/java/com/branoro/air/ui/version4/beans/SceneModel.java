/*
 * Serializable list item for a scene, holding its id, name, type and device list. A scene counts
 * as default whenever scenarioType is non-empty. Both diff hooks return null.
 */
package com.branoro.air.ui.version4.beans;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

import java.io.Serializable;
import java.util.List;

public class SceneModel implements Serializable, IBaseDiffData {

    public String scenarioId;
    public String scenarioName;
    public String scenarioType;
    public List<DeviceModel> deviceList;

    public boolean isAdd = false;

    public SceneModel() {
    }

    public SceneModel(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Null and "" both count as non-default, and any non-empty type makes the scene default.
     */
    public boolean isDefaultScene() {
        return !TextUtils.isEmpty(scenarioType);
    }

    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }
}
