/*
 * Sorts notifications newest first by comparing their UTC publish times.
 */
package com.branoro.air.ui.message.notification.util;

import com.branoro.air.ui.message.notification.bean.NotificationBean;

import java.util.Comparator;
import java.util.Date;

/** Newest notification first; notifications without a readable time go last. */
public class NotificationSortComparator implements Comparator<NotificationBean> {

    @Override
    public int compare(NotificationBean a, NotificationBean b) {
        Date da = NotificationUtil.parseUTC(a.getRealPublishTimeUTC());
        Date db = NotificationUtil.parseUTC(b.getRealPublishTimeUTC());
        if (da == null || db == null) {
            // A missing or unreadable time sorts after any readable one: only a null yields 1,
            // only b null yields -1, and both null yield 0.
            return da == null ? (db == null ? 0 : 1) : -1;
        }
        return db.compareTo(da);
    }
}
