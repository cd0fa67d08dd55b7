/*
 * Requests an access token asynchronously with Retrofit, sending the client ID, client secret and
 * grant type read from the app's string resources, and hands the outcome to an OnTokenResult. A
 * reply of any HTTP status goes to getTokenResult with the parsed body, which Retrofit leaves null
 * for unsuccessful status codes; transport or conversion failures go to getTokenError.
 */
package com.branoro.air.ui.tools;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.retrofit.HttpChannel;
import com.branoro.air.ui.tools.retrofit.TokenServiceApi;
import com.branoro.air.ui.version4.beans.AccessTokenBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenNetworkHelper {
    public static void getAccessToken(final OnTokenResult onTokenResult) {
        String client_id = App.getInstance().getResources().getString(R.string.uat_client_id);
        String client_secret = App.getInstance().getResources().getString(R.string.uat_client_secret);
        String grant_type = App.getInstance().getResources().getString(R.string.grant_type);


        TokenServiceApi tokenServiceApi = HttpChannel.getInstance().getRetrofit().create(TokenServiceApi.class);

                tokenServiceApi.getToken(client_id, client_secret, grant_type).enqueue(
                        new Callback<AccessTokenBean>() {

                            @Override
                            public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                                onTokenResult.getTokenResult(response.body());
                            }

                            @Override
                            public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                                onTokenResult.getTokenError(t);
                            }
                        });

    }

    /**
     * Each request calls exactly one of these two methods.
     */
    public interface OnTokenResult {
        void getTokenError(Throwable t);
        void getTokenResult(AccessTokenBean accessTokenBean);
    }
}
