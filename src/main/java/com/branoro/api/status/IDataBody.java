package com.branoro.api.status;

/**
 * Common root of the constant holders of the device bodies (IDataBodyDevStatus for air
 * conditioners, IDataBodyDeHumiStatus for dehumidifiers).
 */
public class IDataBody {
}
