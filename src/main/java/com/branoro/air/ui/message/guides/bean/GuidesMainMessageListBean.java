package com.branoro.air.ui.message.guides.bean;

import java.io.Serializable;

/** A guide category (e.g. Q&A): its id, name, icon URL, sort order and last update (UTC). */
public class GuidesMainMessageListBean implements Serializable {

    public int id;
    public String name;
    public String icon;
    public String sortNum;
    public String lastUpdateTimeUTC;
}
