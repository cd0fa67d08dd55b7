/*
 * Holds one image URL from an upload reply, as a plain field with a getter and a setter.
 */
package com.branoro.air.ui.component.image;

/**
 * 图片上传服务应答中的一项：上传后图片的地址
 */
public class ImageBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
