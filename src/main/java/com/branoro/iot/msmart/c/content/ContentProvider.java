/*
 * Abstract source of the text a request sends: subclasses supply getContent, while the static
 * helpers give no extra headers (null) and an empty string.
 */
package com.branoro.iot.msmart.c.content;

import java.util.HashMap;

/**
 * 请求要发送的内容。
 */
public abstract class ContentProvider {

    /**
     * 获取要发送的内容。
     *
     * @return 内容
     */
    public abstract String getContent();

    /**
     * 获取额外添加的request header。
     */
    public static HashMap<String, String> getHeaders() {
        return null;
    }

    public static String getEmptyContent() {
        return "";
    }
}
