/*
 * Runs the token and weather calls through HttpChannel's Retrofit instance against a local
 * CloudServer that each test starts, with its URL in branoro.cloud before any call. The first test
 * gets a token with the app's resource credentials and spends it on a weather query; the second
 * shows both refusals as 401.
 */
package com.branoro.air.ui.tools.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import retrofit2.Response;
import stubs.cloud.CloudServer;

/**
 * The weather card's token: the app's client credentials (string resources) get a bearer token
 * from the open platform through HttpChannel, and the weather service answers that token; wrong
 * credentials and unknown tokens are refused (the home screen then asks for a new token).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPlatformTokenTest {

    private CloudServer cloud;
    private Context context;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer().start(0);
        // Set before HttpChannel is used in the test, so its requests reach this server.
        System.setProperty("branoro.cloud", cloud.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Cleared again so later tests in the same JVM do not point at a stopped server.
        System.clearProperty("branoro.cloud");
        cloud.stop();
    }

    private TokenServiceApi tokens() {
        return HttpChannel.getInstance().getRetrofit().create(TokenServiceApi.class);
    }

    @Test
    public void theAppsCredentialsGetATokenThatTheWeatherServiceAnswers() throws Exception {
        Response<AccessTokenBean> token = tokens().getToken(context.getString(R.string.uat_client_id),
                context.getString(R.string.uat_client_secret), context.getString(R.string.grant_type)).execute();
        assertEquals(200, token.code());
        assertNotNull(token.body().access_token);
        // The server saw the grant type taken from R.string.grant_type.
        assertEquals("client_credentials", cloud.lastRequest("/v1/oauth2/token").param("grant_type"));

        Response<HttpResult<WeatherDataBean>> weather = HttpChannel.getInstance().getRetrofit()
                .create(WeatherServiceApi.class)
                .getWeather(Collections.singletonMap("Authorization", "Bearer " + token.body().access_token),
                        "1", "113.9,22.5", "en", "all").execute();
        assertEquals(200, weather.code());
        assertNotNull(weather.body().data.location);
    }

    @Test
    public void aWrongSecretGetsNoTokenAndAnUnknownTokenNoWeather() throws Exception {
        Response<AccessTokenBean> token = tokens().getToken(context.getString(R.string.uat_client_id),
                "not-the-secret", context.getString(R.string.grant_type)).execute();
        assertEquals(401, token.code());
        // Retrofit leaves body() null for a non-2xx reply and keeps the error body apart.
        assertNull(token.body());

        Response<HttpResult<WeatherDataBean>> weather = HttpChannel.getInstance().getRetrofit()
                .create(WeatherServiceApi.class)
                .getWeather(Collections.singletonMap("Authorization", "Bearer made-up"),
                        "1", "113.9,22.5", "en", "all").execute();
        assertEquals(401, weather.code());
    }
}
