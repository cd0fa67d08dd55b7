/*
 * Holds one message-centre notification as plain serializable fields with getters and setters, and
 * nothing here checks or derives a value, so readers get exactly what was last set.
 */
package com.branoro.air.ui.message.notification.bean;

import java.io.Serializable;

/**
 * One notification of the message centre, as the server sends it and as the list caches it.
 * status: 0 unread, 1 read. realPublishTimeUTC: "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class NotificationBean implements Serializable {

    /**
     * The class defines no equals or hashCode, so two beans with the same id are still distinct
     * objects to collections.
     */
    private String id;
    private String title;
    private String summary;
    private String typeName;
    /**
     * Left unset, it keeps the int default 0, which the class comment counts as unread.
     */
    private int status;
    /**
     * Kept as the text that was set rather than a Date, so a malformed time is stored unchanged.
     */
    private String realPublishTimeUTC;
    private String urlViewDetail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Any int is accepted, with no range check against the two documented values.
        this.status = status;
    }

    public String getRealPublishTimeUTC() {
        return realPublishTimeUTC;
    }

    public void setRealPublishTimeUTC(String realPublishTimeUTC) {
        this.realPublishTimeUTC = realPublishTimeUTC;
    }

    public String getUrlViewDetail() {
        return urlViewDetail;
    }

    public void setUrlViewDetail(String urlViewDetail) {
        this.urlViewDetail = urlViewDetail;
    }
}
