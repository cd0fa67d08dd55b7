package com.branoro.air.ui.message.guides.bean;

import java.io.Serializable;

/**
 * A guide article of a category. mainTitle is not sent by the server: the list sets it to the
 * category's name for the detail page's title.
 */
public class GuidesSonMessageListBean implements Serializable {

    public int id;
    public String title;
    public String summary;
    public String realPublishTimeUTC;
    public String mainTitle;
}
