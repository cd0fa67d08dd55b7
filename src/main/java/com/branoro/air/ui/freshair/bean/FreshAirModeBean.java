/*
 * Represents one row of the mode picker: a mode number and a selection flag that the dialog sets
 * and the adapter reads when binding.
 */
package com.branoro.air.ui.freshair.bean;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.air.ui.component.adapter.IBaseDiffData;
import com.branoro.air.ui.version4.beans.BaseBean;

public class FreshAirModeBean extends BaseBean implements IBaseDiffData {

    /**
     * 模式
     */
    public int mode;
    /**
     * 是否是选中状态
     */
    public boolean isSelected;

    public FreshAirModeBean(int mode) {
        this.mode = mode;
    }

    /**
     * Returns null for every item, as does getChangePayload, so no bean offers an identity or
     * change payload.
     */
    @Nullable
    @Override
    public String getItemSameId() {
        return null;
    }

    @Nullable
    @Override
    public Bundle getChangePayload(@NonNull IBaseDiffData iBaseDiffData) {
        return null;
    }
}
