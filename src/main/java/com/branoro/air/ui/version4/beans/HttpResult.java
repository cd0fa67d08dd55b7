package com.branoro.air.ui.version4.beans;

import java.io.Serializable;

/**
 * Reply of the open weather service: a status code and message, and the data.
 */
public class HttpResult<T> implements Serializable {

    public int code;
    public String msg;
    public T data;
}
