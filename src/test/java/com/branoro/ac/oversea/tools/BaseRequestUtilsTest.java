/*
 * Checks that BaseRequestUtils.request, given a full URL on another host, delivers the request to
 * the stub cloud server under the same path with its method, header and body. The SdkWithCloud
 * rule provides that stub server. The test waits for the response handler before reading what the
 * server received.
 */
package com.branoro.ac.oversea.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;
import stubs.cloud.CloudServer;

/** A fixed-URL request (privacy, region, OEM server) goes to the host the setting names. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestUtilsTest {

    /**
     * The rule provides env.cloud, the stub server whose received requests are checked below.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aFullUrlRequestKeepsItsPathAndHeadersButGoesToTheSettingsHost() throws Exception {
        // A one-element array lets the anonymous handler record which callback ran.
        final String[] outcome = new String[1];
        BaseRequestUtils.request(RuntimeEnvironment.getApplication(),
                "https://privacy-api.example/orac-airapp/privacy/getPrivacyUrl",
                new Header[]{new BasicHeader("signature", "abc")}, "{\"appId\":\"1017\"}",
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        outcome[0] = "error";
                    }

                    @Override
                    public void DataReceive(String data) {
                        outcome[0] = "data";
                    }
                });
        // Waits for either callback. The outcome itself is not asserted, only that the request was
        // answered.
        SdkWithCloud.waitFor(() -> outcome[0] != null);
        // The request is looked up on the stub by path alone. Finding it there shows it left the
        // example host and went to the server the settings point at.
        CloudServer.Request received = env.cloud.lastRequest("/orac-airapp/privacy/getPrivacyUrl");
        assertNotNull(received);
        // The request keeps its header and its JSON body unchanged.
        assertEquals("POST", received.method);
        assertEquals("abc", received.header("signature"));
        assertEquals("{\"appId\":\"1017\"}", received.bodyText());
    }
}
