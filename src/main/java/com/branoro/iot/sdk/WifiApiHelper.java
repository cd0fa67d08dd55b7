/*
 * Static factories that create a WifiNetworkSpecifier.Builder for connectQ and wrap an IOException
 * in a DirectoryIteratorException.
 */
package com.branoro.iot.sdk;

import android.net.wifi.WifiNetworkSpecifier;

import java.io.IOException;
import java.nio.file.DirectoryIteratorException;

public final class WifiApiHelper {

    public static WifiNetworkSpecifier.Builder createSpecifierBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }

    public static DirectoryIteratorException createDirectoryException(IOException e) {
        return new DirectoryIteratorException(e);
    }
}
