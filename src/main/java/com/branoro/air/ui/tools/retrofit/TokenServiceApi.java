/*
 * Declares the form-encoded POST that exchanges client credentials for an access token; Retrofit
 * builds the implementation from the annotations.
 */
package com.branoro.air.ui.tools.retrofit;

import com.branoro.air.ui.version4.beans.AccessTokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 开放平台取访问令牌（OAuth 客户端凭证方式，与天气接口共用 HttpChannel 的 Retrofit）
 */
public interface TokenServiceApi {

    @FormUrlEncoded
    @POST("v1/oauth2/token")
    Call<AccessTokenBean> getToken(@Field("client_id") String clientId,
                                   @Field("client_secret") String clientSecret,
                                   @Field("grant_type") String grantType);
}
