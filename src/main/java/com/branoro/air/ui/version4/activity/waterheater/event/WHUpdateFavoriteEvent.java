package com.branoro.air.ui.version4.activity.waterheater.event;

import com.branoro.air.ui.version4.activity.waterheater.WHFavoriteBean;

/**
 * EventBus event: a favourite (temperature and mode) to save; needUpdate tells whether it replaces the stored one.
 */
public class WHUpdateFavoriteEvent {

    private WHFavoriteBean favoriteBean;
    private boolean needUpdate;

    public WHUpdateFavoriteEvent(WHFavoriteBean favoriteBean, boolean needUpdate) {
        this.favoriteBean = favoriteBean;
        this.needUpdate = needUpdate;
    }

    public WHFavoriteBean getFavoriteBean() {
        return favoriteBean;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
