package com.branoro.air.ui.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Test-only: the Facebook SDK opens its Graph connections in chunked streaming mode, which Android's
 * HttpURLConnection ignores for a GET but the JVM's turns into a failing write; this opens them as
 * Android would send them (same headers, no chunked body). Use with ShadowServerProtocol and
 * {@code instrumentedPackages = {"com.facebook", "com.facebook.internal"}}.
 */
@Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
public class ShadowGraphRequestCompanion {

    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK");
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
