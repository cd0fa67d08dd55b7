package com.branoro.air.ui.message.guides.bean;

import java.io.Serializable;

/** A guide article's page: the URL the detail page shows, and the title it shows over it. */
public class GuidesMessageDetailsBean implements Serializable {

    public int id;
    public String title;
    public String urlViewDetail;
    public String mainTitle;
}
