package com.branoro.api.handler;

/**
 * Receives the JSON text of a cloud reply (or of an error as {"errCode","errMsg"}).
 */
public interface ResponseHandler {

    void DataReceive(String data);
}
