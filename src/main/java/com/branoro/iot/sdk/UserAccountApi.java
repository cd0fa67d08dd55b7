/*
 * Builds the HTTP requests for the SDK's user-account endpoints. These cover registration, logins
 * by password, token, third-party id and sub-account, profile and email or mobile changes,
 * verification codes, password resets, account cancellation and migration, and region and domain
 * lookups. Each buildXxxRequest method starts from an inherited builder (buildAppRequest,
 * buildSessionRequest or buildRequest) with an endpoint path, then adds form parameters. Passwords
 * and ids are digested, hashed or encrypted through CryptoUtils, using keys from UserContext, the
 * inherited appSecret or caller-supplied secrets. Each wrapper method calls its builder and
 * returns an HttpRequest2 that pairs the request with a ResponseProcessor for the expected result
 * class and "POST". The static pushType and the SdkSettings.encryptV1Enabled and
 * ConfigFlags.encryptThirdUid switches are the shared state that changes what gets sent.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.access.cloud.response.AccountMigrateStatusResult;
import com.branoro.iot.sdk.access.cloud.response.AuthEmailCodeResult;
import com.branoro.iot.sdk.access.cloud.response.CheckSubAccountBindStateResult;
import com.branoro.iot.sdk.access.cloud.response.CreateSubAccountResult;
import com.branoro.iot.sdk.access.cloud.response.DomainResult;
import com.branoro.iot.sdk.access.cloud.response.RegionListResult;
import com.branoro.iot.sdk.access.cloud.response.ResetMobileVerifyResult;
import com.branoro.iot.sdk.access.cloud.response.ThirdAuthcodeResult;
import com.branoro.iot.sdk.access.cloud.response.UserInfoResult;
import com.branoro.iot.sdk.access.cloud.response.UserLoginIDResult;
import com.branoro.iot.sdk.access.cloud.response.UserLoginResult;
import com.branoro.iot.sdk.access.cloud.response.UserPicUploadResult;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

/**
 * Extends ApiRequestFactory for the inherited builders and the serverHost, appId and appSecret
 * fields used throughout. Implements SdkSettings.Urls so endpoint constants such as USER_LOGIN are
 * in scope. Instances declare no fields of their own; the only state here is the static pushType.
 */
public class UserAccountApi extends ApiRequestFactory implements SdkSettings.Urls {

    /**
     * 推送类型，登录时可由参数中的pushType覆盖
     */
    public static String pushType = "5";

    /**
     * Builds the account-and-password registration request. The single account string is routed to
     * either the "mobile" or the "email" parameter by AccountFormat.isMobile, so exactly one of
     * the two is sent.
     */
    public HttpRequest buildRegisterRequest(String account, String password, String nickname, String token) {
        HttpRequest request = buildAppRequest("midea/user/register");
        // The same plain password is encoded two ways: "password" carries
        // CryptoUtils.digest(password) and "iampwd" carries hash applied twice,
        // hash(hash(password)). The plain text itself is not added as a parameter.
        request.addParam("password", CryptoUtils.digest(password));
        request.addParam("iampwd", CryptoUtils.hash(CryptoUtils.hash(password)));
        request.addParam("nickname", nickname);
        // Read from UserContext at build time and sent as the text "true" or "false" via
        // Boolean.toString.
        request.addParam("needActive", Boolean.toString(UserContext.isNeedActive()));
        request.addParam("token", token);

        if (AccountFormat.isMobile(account)) {
            request.addParam("mobile", account);
        } else {
            request.addParam("email", account);
        }

        return request;
    }

    /**
     * Mobile registration with a verification code. Unlike buildRegisterRequest, it takes the
     * mobile number explicitly and uses the USER_MOBILE_REGISTER constant instead of a literal
     * path.
     */
    public HttpRequest buildMobileRegisterRequest(String mobile, String verifyCode, String nickname, String password) {

        HttpRequest request = buildAppRequest(SdkSettings.Urls.USER_MOBILE_REGISTER);

        request.addParam("mobile", mobile);
        request.addParam("verifyCode", verifyCode);
        // TextUtils.isEmpty is true for both null and "", so a missing nickname leaves the
        // parameter out entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(nickname)) {
            request.addParam("nickname", nickname);
        }
        request.addParam("needActive", Boolean.toString(UserContext.isNeedActive()));
        request.addParam("password", CryptoUtils.digest(password));
        request.addParam("iampwd", CryptoUtils.hash(CryptoUtils.hash(password)));

        return request;
    }

    /**
     * Login with a previously issued token instead of a password. clientType is filled from the
     * inherited serverHost field, as in most builders here unless the caller supplies clientType.
     */
    public HttpRequest buildTokenLoginRequest(String account, String token) {
        HttpRequest request = buildAppRequest("midea/user/login");
        request.addParam("clientType", serverHost);
        request.addParam("token", token);

        // Uses the same mobile-versus-email routing as buildRegisterRequest, so anything
        // AccountFormat does not recognise as a mobile is sent as "email".
        if (AccountFormat.isMobile(account)) {
            request.addParam("mobile", account);
        } else {
            request.addParam("email", account);
        }

        return request;
    }

    /**
     * Built with buildSessionRequest, unlike the registration builders. Both passwords are
     * digested first and then encrypted with the key and IV UserContext holds at call time, so
     * those must already be set.
     */
    public HttpRequest buildChangePasswordRequest(String oldPassword, String newPassword) {

        HttpRequest request = buildSessionRequest(SdkSettings.Urls.USER_CHGPWD);
        request.addParam("oldPassword", CryptoUtils.encryptWithIv(CryptoUtils.digest(oldPassword), UserContext.getEncryptKey(), UserContext.getEncryptIv()));
        request.addParam("newPassword", CryptoUtils.encryptWithIv(CryptoUtils.digest(newPassword), UserContext.getEncryptKey(), UserContext.getEncryptIv()));

        // When SdkSettings.encryptV1Enabled is true, newIampwd is omitted. Otherwise the double
        // hash of the new password is encrypted with the same key and IV and sent too. No iampwd
        // for the old password is sent in either case.
        if (!SdkSettings.encryptV1Enabled) {
            request.addParam("newIampwd", CryptoUtils.encryptWithIv(CryptoUtils.hash(CryptoUtils.hash(newPassword)), UserContext.getEncryptKey(), UserContext.getEncryptIv()));
        }

        return request;
    }

    /**
     * 修改手机号码
     */
    public HttpRequest buildModifyMobileRequest(String password, String newMobile, String verifyCode) {
        // Both password-derived values go through encryptWithIv with UserContext's key and IV:
        // "password" from the digest and "iampwd" from the double hash. The new mobile and its
        // code are sent as given.
        HttpRequest request = buildSessionRequest("user/mobile/modify");
        request.addParam("password", CryptoUtils.encryptWithIv(CryptoUtils.digest(password), UserContext.getEncryptKey(),
                UserContext.getEncryptIv()));
        request.addParam("newMobile", newMobile);
        request.addParam("verifyCode", verifyCode);
        request.addParam("iampwd", CryptoUtils.encryptWithIv(CryptoUtils.hash(CryptoUtils.hash(password)), UserContext.getEncryptKey(),
                UserContext.getEncryptIv()));
        return request;
    }

    /**
     * 修改邮箱
     * @param newEmail 新邮箱
     * @param verifyCode 验证码
     * @param password 密码
     * @param passwordMD5Key 与密码摘要拼接的key
     */
    public HttpRequest buildChangeEmailRequest(String newEmail, String verifyCode, String password, String passwordMD5Key) {
        // The caller's verification code is sent under the key "verifyId", not "verifyCode".
        HttpRequest httpRequest = buildSessionRequest("user/email/change");
        httpRequest.addParam("newEmail", newEmail);
        httpRequest.addParam("verifyId", verifyCode);
        // Two-level digest: digest(digest(password) + passwordMD5Key). Unlike the login and cancel
        // builders, appSecret is not appended. For example, with key "K" and inner digest D, the
        // outer digest is taken over D + "K".
        httpRequest.addParam("password", CryptoUtils.digest(CryptoUtils.digest(password) + passwordMD5Key));
        httpRequest.addParam("clientType", serverHost);
        httpRequest.addParam("appId", appId);
        return httpRequest;
    }

    /**
     * 邮箱验证码认证
     * @param email 邮箱
     * @param verifyCode 验证码
     */
    public HttpRequest buildEmailVerifyCodeAuthRequest(String email, String verifyCode) {
        // Uses the same "verifyId" naming as buildChangeEmailRequest. It is built with
        // buildAppRequest and inherited appId and clientType, while buildEmailAuthRequest targets
        // the same path through the session builder with caller-supplied values.
        HttpRequest httpRequest = buildAppRequest("user/email/verify/code/auth");
        httpRequest.addParam("email", email);
        httpRequest.addParam("clientType", serverHost);
        httpRequest.addParam("appId", appId);
        httpRequest.addParam("verifyId", verifyCode);
        return httpRequest;
    }

    /**
     * 校验邮箱是否已存在
     * @param email 邮箱
     */
    public HttpRequest buildEmailExistRequest(String email) {
        // Sends only clientType and the email; no appId is added, unlike the other email endpoints
        // in this class.
        HttpRequest httpRequest = buildAppRequest("user/email/exist/verify");
        httpRequest.addParam("clientType", serverHost);
        httpRequest.addParam("email", email);
        return httpRequest;
    }

    /**
     * 验证手机公共函数
     * @param mobile 手机号
     * @param verifyCode 验证码
     */
    public HttpRequest buildResetMobileVerifyRequest(String mobile, String verifyCode) {
        // Sends the number and the code unchanged; verifyResetMobile parses the response as
        // ResetMobileVerifyResult.
        HttpRequest request = buildAppRequest("user/reset/mobile/verify");
        request.addParam("mobile", mobile);
        request.addParam("verifyCode", verifyCode);
        return request;
    }

    /**
     * 重置手机号密码
     * @param  mobile 手机号
     * @param  resetId 重设密码凭证
     * @param  password 新密码
     */
    public HttpRequest buildResetMobilePasswordRequest(String mobile, String resetId, String password) {
        // Encodes the new password as in registration, with a digest for "password" and a double
        // hash for "iampwd". Neither is encrypted with UserContext's key, and resetId is passed
        // through unchanged.
        HttpRequest request = buildAppRequest("user/password/mobile/reset");
        request.addParam("mobile", mobile);
        request.addParam("resetId", resetId);
        request.addParam("password", CryptoUtils.digest(password));
        request.addParam("iampwd", CryptoUtils.hash(CryptoUtils.hash(password)));
        return request;
    }

    /**
     * 三方平台登录
     */
    public HttpRequest buildThirdLoginRequest(String tAccessToken, String thirdUID, String src, Bundle params) {
        // thirdUID is always encrypted with the inherited appSecret. ConfigFlags.encryptThirdUid
        // only decides whether encryptVersion "1" is added alongside; it does not change how
        // thirdUID is encoded here.
        final HttpRequest request = buildAppRequest(SdkSettings.Urls.THIRD_LOGIN);
        request.addParam("clientType", serverHost);
        request.addParam("tAccessToken", tAccessToken);
        request.addParam("thirdUID", CryptoUtils.encrypt(thirdUID, appSecret));
        request.addParam("src", src);

        if (ConfigFlags.encryptThirdUid) {
            request.addParam("encryptVersion", "1");
        }
        // Every Bundle entry is copied after the fixed parameters. getString returns null for
        // values that are not Strings, so such entries are passed as null. A key that repeats a
        // fixed name, such as "src", reaches addParam a second time, and addParam decides which
        // value is sent.
        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                request.addParam(key, params.getString(key));
            }
        }
        return request;
    }

    /**
     * 绑定第三方
     * @param newEmail 与thirdUID拼接的邮箱
     * @param secret 加密thirdUID的key
     * @param thirdUID 第三方唯一id
     * @param src 平台
     * @param verified 是否已验证
     * @param verifyCode 验证码
     * @param thirdEmail 第三方邮箱
     * @param password 密码
     */
    public HttpRequest buildThirdBindRequest(String newEmail, String secret, String thirdUID, String src, boolean verified,
                                             String verifyCode, String thirdEmail, String password) {
        HttpRequest request = buildAppRequest(SdkSettings.Urls.THIRD_ACCOUNT_BIND);
        SlkLogger.logDebug("thirdUID=" + thirdUID);
        // Only the exact string "32" selects the uid-only form. A null src compares false instead
        // of throwing, because equals is called on the literal.
        boolean isWeiXin = "32".equals(src);
        //src不为32时, uid与新邮箱拼接
        String thirdEmailUid;

        if (isWeiXin) {
            thirdEmailUid = thirdUID;
        } else {
            thirdEmailUid = thirdUID + "&" + newEmail;
        }
        // Encrypted with the caller's secret, not with appSecret as in buildThirdLoginRequest.
        String thirdUid = CryptoUtils.encrypt(thirdEmailUid, secret);
        SlkLogger.logDebug("thirduid=" + thirdUid);
        request.addParam("thirdUID", thirdUid);
        request.addParam("src", src);
        // String concatenation turns the boolean into "true" or "false".
        request.addParam("verified", "" + verified);
        request.addParam("clientType", serverHost);
        request.addParam("appId", appId);

        // verifyCode, thirdEmail and password are each optional: null or empty leaves the field
        // out. The two password fields, the digest and the double hash, are always sent together.
        if (!TextUtils.isEmpty(verifyCode)) {
            request.addParam("verifyCode", verifyCode);
        }
        if (!TextUtils.isEmpty(thirdEmail)) {
            request.addParam("thirdEmail", thirdEmail);
        }
        if (!TextUtils.isEmpty(password)) {
            request.addParam("password", CryptoUtils.digest(password));
            String iampwd = CryptoUtils.hash(CryptoUtils.hash(password));
            request.addParam("iampwd", iampwd);
        }
        return request;
    }

    /**
     * 三方授权
     * @param thirdUID 第三方唯一id
     * @param src 平台
     * @param tAccessToken 第三方accesstoken
     * @param secret 密码key
     */
    public HttpRequest buildThirdPartyAuthRequest(String thirdUID, String src, String tAccessToken, String email, String secret) {
        // Uses the same thirdUID + "&" + email construction and "32" rule as
        // buildThirdBindRequest. It adds the access token and the optional encryptVersion flag,
        // and never sends a password.
        HttpRequest request = buildAppRequest(SdkSettings.Urls.THIRD_AUTH);
        SlkLogger.logDebug("thirdUID=" + thirdUID);
        boolean isWeiXin = "32".equals(src);
        String thirdEmailUid;
        if (isWeiXin) {//src为32时只传thirdUID
            thirdEmailUid = thirdUID;
        } else {
            thirdEmailUid = thirdUID + "&" + email;
        }
        // The parameter itself is reassigned to the encrypted value, so the following log line and
        // the "thirdUID" field both see the encrypted form.
        thirdUID = CryptoUtils.encrypt(thirdEmailUid, secret);

        SlkLogger.logDebug("thirduid=" + thirdUID);

        request.addParam("thirdUID", thirdUID);
        request.addParam("src", src);
        request.addParam("tAccessToken", tAccessToken);
        request.addParam("clientType", serverHost);
        request.addParam("appId", appId);
        if (ConfigFlags.encryptThirdUid) {
            request.addParam("encryptVersion", "1");
        }

        return request;
    }

    /**
     * Sends the account name as loginAccount with clientType. getLoginId parses the response as
     * UserLoginIDResult.
     */
    public HttpRequest buildLoginIdRequest(String userName) {
        HttpRequest request = buildAppRequest("user/login/id/get");
        request.addParam("clientType", serverHost);
        request.addParam("loginAccount", userName);
        return request;
    }

    /**
     * The email argument is sent under "loginAccount".
     */
    public HttpRequest buildCancelAccountRequest(String email, String password, String key) {
        HttpRequest request = buildAppRequest("user/account/cancel");
        request.addParam("loginAccount", email);
        // Salted digests: "password" is digest(key + digest(password) + appSecret) and "iampwd" is
        // digest(key + hash(hash(password)) + appSecret). With key "K" and inner digest D, the
        // outer input is "K" + D + appSecret, so the same password yields a different value for
        // each key.
        request.addParam("password", CryptoUtils.digest(key + CryptoUtils.digest(password) + appSecret));
        request.addParam("iampwd", CryptoUtils.digest(key + CryptoUtils.hash(CryptoUtils.hash(password)) + appSecret));
        return request;
    }

    /**
     * 用户登出
     */
    public HttpRequest buildLogoutRequest() {
        // Adds nothing beyond what buildSessionRequest sets up.
        return buildSessionRequest("user/logout");
    }

    public HttpRequest buildUserInfoRequest() {
        return buildSessionRequest("user/info/get");
    }

    /**
     * sex is always sent: "1" when isBoy is true, "2" otherwise, so this request cannot leave sex
     * unchanged. The other fields are sent only when non-empty, so null or "" keeps that field out
     * of the request.
     */
    public HttpRequest buildUpdateUserInfoRequest(String userName, boolean isBoy, String age, String address, String phone, String signature) {
        HttpRequest httpRequest = buildSessionRequest("user/info/modify");
        if (!TextUtils.isEmpty(userName)) {
            httpRequest.addParam("nickname", userName);
        }
        if (isBoy) {
            httpRequest.addParam("sex", "1");
        } else {
            httpRequest.addParam("sex", "2");
        }
        if (!TextUtils.isEmpty(age)) {
            httpRequest.addParam("age", age);
        }
        if (!TextUtils.isEmpty(address)) {
            httpRequest.addParam("address", address);
        }
        if (!TextUtils.isEmpty(phone)) {
            httpRequest.addParam("phone", phone);
        }
        if (!TextUtils.isEmpty(signature)) {
            httpRequest.addParam("signature", signature);
        }

        return httpRequest;
    }

    /**
     * Session-built request that sends the new address with appId and clientType taken from the
     * inherited fields.
     */
    public HttpRequest buildEmailChangeCodeRequest(String newEmail) {
        HttpRequest httpRequest = buildSessionRequest("user/email/change/verify/code");
        httpRequest.addParam("newEmail", newEmail);
        httpRequest.addParam("clientType", serverHost);
        httpRequest.addParam("appId", appId);
        return httpRequest;
    }

    /**
     * App-level counterpart of buildLocalizedEmailCodeRequest on the same endpoint path. appId and
     * clientType come from the inherited fields, and no language or src scene is sent.
     */
    public HttpRequest buildEmailCodeRequest(String email) {
        HttpRequest httpRequest = buildAppRequest("user/email/verify/code/get");
        httpRequest.addParam("email", email);
        httpRequest.addParam("clientType", serverHost);
        httpRequest.addParam("appId", appId);

        return httpRequest;
    }

    /**
     * The only builder here that uses buildRequest instead of buildAppRequest or
     * buildSessionRequest. appId is added explicitly, and the caller's type string is sent
     * unchanged.
     */
    public HttpRequest buildMobileVerifyCodeRequest(String mobile, String type) {
        HttpRequest request = buildRequest("user/mobile/verify/get");
        request.addParam("appId", appId);
        request.addParam("mobile", mobile);
        request.addParam("type", type);
        return request;
    }

    /**
     * Takes only the account; no password or code is involved, so nothing is hashed here.
     */
    public HttpRequest buildResetPasswordByEmailRequest(String loginAccount) {
        HttpRequest httpRequest = buildAppRequest("user/password/email/reset");
        httpRequest.addParam("loginAccount", loginAccount);
        return httpRequest;
    }

    /**
     * Adds no parameters of its own.
     */
    public HttpRequest buildSessionUpdateRequest() {
        return buildSessionRequest("user/session/update");
    }

    /**
     * Session request that sends the searched account as loginAccount. searchAccount parses the
     * response as UserInfoResult.
     */
    public HttpRequest buildAccountSearchRequest(String userName) {

        HttpRequest request = buildSessionRequest("user/account/search");
        request.addParam("loginAccount", userName);
        return request;
    }

    /**
     * Reads the static pushType at build time, so a type set by an earlier password-login Bundle
     * is used here.
     */
    public HttpRequest buildPushTokenUpdateRequest(String pushToken) {
        HttpRequest request = buildSessionRequest("user/push/token/update");
        request.addParam("pushToken", pushToken);
        request.addParam("pushType", pushType);
        return request;
    }

    /**
     * The path is wrapped in a File under the part name "pic". new File throws
     * NullPointerException for a null path, and a missing file is not checked in this method.
     */
    public HttpRequest buildProfilePicUploadRequest(String filePath) {

        HttpRequest request = buildSessionRequest("user/profile/pic/upload");
        request.addFile("pic", new File(filePath));

        return request;
    }

    /**
     * The appId parameter shadows the inherited appId field, so the caller's value is sent.
     * clientType also comes from the caller instead of serverHost. "src" carries the scene and
     * "language" the caller's language value.
     */
    public HttpRequest buildLocalizedEmailCodeRequest(String appId, String scene, String email, String clientType, String cur_lang) {

        HttpRequest httpRequest = buildSessionRequest("user/email/verify/code/get");
        httpRequest.addParam("appId", appId);
        httpRequest.addParam("src", scene);
        httpRequest.addParam("email", email);
        httpRequest.addParam("clientType", clientType);
        httpRequest.addParam("language", cur_lang);

        return httpRequest;
    }

    /**
     * Password login. pushToken is read from the Bundle first so it can fill the fixed pushToken
     * field.
     */
    public HttpRequest buildPasswordLoginRequest(String userName, String password, String key,
                                                 Bundle params) {

        String pushToken = "";

        // containsKey guards the lookup. A present but non-String value makes getString return
        // null, and both null and "" end up as the text "false" below.
        if (params != null && params.containsKey("pushToken")) {
            pushToken = params.getString("pushToken");
        }

        final HttpRequest request = buildAppRequest(SdkSettings.Urls.USER_LOGIN);
        request.addParam("clientType", serverHost);
        request.addParam("loginAccount", userName);
        // Uses the same salted digest as buildCancelAccountRequest: digest(key + digest(password)
        // + appSecret).
        request.addParam("password", CryptoUtils.digest(key + CryptoUtils.digest(password) + appSecret));
        // This fixed field uses the static pushType as it was before this call. A "pushType" key
        // in the Bundle is added later and also updates the static.
        request.addParam("pushType", pushType);
        request.addParam("pushToken", TextUtils.isEmpty(pushToken) ? "false" : pushToken);
        // When encryptV1Enabled is true, iampwd is omitted and encryptVersion "1" is sent instead.
        // Otherwise the salted double hash is sent and encryptVersion is not.
        if (!SdkSettings.encryptV1Enabled) {
            request.addParam("iampwd", CryptoUtils.digest(key + CryptoUtils.hash(CryptoUtils.hash(password)) + appSecret));
        } else {
            request.addParam("encryptVersion", "1");
        }

        // Every Bundle entry is added afterwards, including "pushToken" again if present, so that
        // key reaches addParam twice.
        if (params != null && params.size() > 0) {
            Set<String> paramKeys = params.keySet();
            Iterator<String> iterator = paramKeys.iterator();
            while (iterator.hasNext()) {
                final String paramKey = iterator.next();
                request.addParam(paramKey, params.getString(paramKey));
                // The only place pushType is changed. The new value persists across all instances
                // for later logins and push-token updates.
                if ("pushType".equals(paramKey)) {
                    pushType = params.getString(paramKey);
                }
            }
        }
        return request;
    }

    /**
     * The userId argument is encrypted with UserContext's key and IV and sent as "uuid";
     * bindSubAccount passes its uuid argument here.
     */
    public HttpRequest buildSubAccountBindRequest(String userId, String subAccount) {
        HttpRequest request = buildSessionRequest("subAccount/bind");
        request.addParam("uuid", CryptoUtils.encryptWithIv(userId, UserContext.getEncryptKey(), UserContext.getEncryptIv()));
        request.addParam("subAccount", subAccount);
        request.addParam("appId", appId);
        return request;
    }

    /**
     * uuid is encrypted with the inherited appSecret, while subAccount and userId are sent in
     * plain form.
     */
    public HttpRequest buildSubAccountLoginRequest(String uuid, String subAccount, String userId) {

        final HttpRequest request = buildAppRequest("subAccount/login");
        request.addParam("uuid", CryptoUtils.encrypt(uuid, appSecret));
        request.addParam("subAccount", subAccount);
        request.addParam("userId", userId);

        return request;
    }

    /**
     * Here userId is the encryption key for uuid and is not itself sent; subAccount is sent in
     * plain form.
     */
    public HttpRequest buildSubAccountBindQueryRequest(String uuid, String subAccount, String userId) {
        final HttpRequest request = buildAppRequest("subAccount/bind/query");
        request.addParam("uuid", CryptoUtils.encrypt(uuid, userId));
        request.addParam("subAccount", subAccount);
        return request;
    }

    /**
     * Encrypts uuid with appSecret, as in buildSubAccountLoginRequest, with no other parameters.
     */
    public HttpRequest buildCreateSubAccountRequest(String uuid) {
        final HttpRequest request = buildAppRequest("subAccount/create");
        request.addParam("uuid", CryptoUtils.encrypt(uuid, appSecret));
        return request;
    }

    /**
     * Adds no parameters of its own.
     */
    public HttpRequest buildVirtualApplianceRequest() {
        return buildAppRequest("appliance/virtual/get");
    }

    /**
     * Session-built counterpart of buildEmailVerifyCodeAuthRequest on the same path. appId,
     * clientType and the src scene come from the caller, and authEmailCode parses the result as
     * AuthEmailCodeResult.
     */
    public HttpRequest buildEmailAuthRequest(String appId, String scene, String verifyId, String email, String clientType) {
        HttpRequest httpRequest = buildSessionRequest("user/email/verify/code/auth");
        httpRequest.addParam("appId", appId);
        httpRequest.addParam("src", scene);
        httpRequest.addParam("verifyId", verifyId);
        httpRequest.addParam("email", email);
        httpRequest.addParam("clientType", clientType);
        return httpRequest;
    }

    /**
     * appId shadows the inherited field. sessionId is added as an explicit parameter in addition
     * to whatever buildSessionRequest contributes.
     */
    public HttpRequest buildAccountMigrateRequest(String reqId, String appId, String stamp, String sessionId) {
        HttpRequest request = buildSessionRequest("user/account/migrate");
        request.addParam("reqId", reqId);
        request.addParam("appId", appId);
        request.addParam("stamp", stamp);
        request.addParam("sessionId", sessionId);

        return request;
    }

    /**
     * Sends countryCode and reqId unchanged; getDomain parses the response as DomainResult.
     */
    public HttpRequest buildDomainMappingRequest(String reqId, String countryCode) {
        HttpRequest request = buildAppRequest("user/domain/mapping");
        request.addParam("countryCode", countryCode);
        request.addParam("reqId", reqId);

        return request;
    }

    /**
     * Sends the same salted "password" and "iampwd" pair as buildCancelAccountRequest. It does not
     * consult encryptV1Enabled, so iampwd is always included here.
     */
    public HttpRequest buildPasswordAuthRequest(String loginId, String password, String key) {

        HttpRequest request = buildAppRequest("user/password/auth");
        request.addParam("loginAccount", loginId);
        request.addParam("clientType", serverHost);
        request.addParam("password", CryptoUtils.digest(key + CryptoUtils.digest(password) + appSecret));
        request.addParam("iampwd", CryptoUtils.digest(key + CryptoUtils.hash(CryptoUtils.hash(password)) + appSecret));


        return request;
    }

    /**
     * App-level request in which all five values, appId included, come from the caller.
     */
    public HttpRequest buildMigrateStatusRequest(String reqId, String appId, String stamp, String email, String openId) {
        HttpRequest request = buildAppRequest("user/account/migrate/status/get");
        request.addParam("reqId", reqId);
        request.addParam("appId", appId);
        request.addParam("stamp", stamp);
        request.addParam("email", email);
        request.addParam("openId", openId);

        return request;
    }

    /**
     * Session-built request in which all five values come from the caller, with appId shadowing
     * the inherited field.
     */
    public HttpRequest buildThirdAuthCodeRequest(String reqId, String appId, String stamp, String sessionId, String clientId) {
        {
            HttpRequest request = buildSessionRequest("open/user/third/authcode/get");
            request.addParam("reqId", reqId);
            request.addParam("appId", appId);
            request.addParam("stamp", stamp);
            request.addParam("sessionId", sessionId);
            request.addParam("clientId", clientId);

            return request;
        }
    }

    /**
     * Page numbers are converted with String.valueOf, so 1 and 20 become "1" and "20". No range
     * check is made here, and a null keyword is handed to addParam as is.
     */
    public HttpRequest buildRegionListRequest(String queryStr, int pageNo, int pageSize) {
        HttpRequest request = buildAppRequest("region/list");
        request.addParam("keyword", queryStr);
        request.addParam("page", String.valueOf(pageNo));
        request.addParam("pageSize", String.valueOf(pageSize));
        return request;
    }

    /**
     * 注销账户
     * @param loginAccount 登录账号
     * @param password 密码
     * @param key 与密码摘要拼接的key
     */
    public HttpRequest2<Void> cancelAccount(String loginAccount, String password, String key) {
        // Like every wrapper below, it calls its matching builder and pairs the request with a
        // ResponseProcessor for the result class and the method string "POST". Void is the result
        // type where no response class is named. The key must match the one the server issued for
        // salting.
        HttpRequest request = buildCancelAccountRequest(loginAccount, password, key);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 三方平台登录API
     */
    public HttpRequest2<UserLoginResult> thirdLogin(String tAccessToken, String thirdUID, String src, Bundle params) {
        // Parsed as UserLoginResult, the same result type as passwordLogin, tokenLogin and
        // subAccountLogin.
        HttpRequest request = buildThirdLoginRequest(tAccessToken, thirdUID, src, params);
        ResponseProcessor<UserLoginResult> processor = new ResponseProcessor<>(UserLoginResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取多语言验证码
     *
     * @param appId
     * @param scene
     * @param email
     * @param clientType
     * @param cur_lang
     */
    public HttpRequest2<Void> sendLocalizedEmailCode(String appId, String scene, String email, String clientType, String cur_lang) {
        // Uses caller-supplied appId and clientType through the session builder. sendEmailCode
        // hits the same path with inherited values instead.
        HttpRequest request = buildLocalizedEmailCodeRequest(appId, scene, email, clientType, cur_lang);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 用户注册
     * @param nickname 用户昵称
     */
    public HttpRequest2<Void> register(String userName, String password, String nickname, String token) {
        // userName may be a mobile number or an email; the builder decides which field it goes
        // into.
        HttpRequest request = buildRegisterRequest(userName, password, nickname, token);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 手机注册用户
     */
    public HttpRequest2<Void> registerByMobile(String mobile, String verifyCode, String nickname, String password) {
        // nickname may be null or empty, in which case it is omitted.
        HttpRequest request = buildMobileRegisterRequest(mobile, verifyCode, nickname, password);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 邮箱注册
     *
     * @param email      邮箱
     * @param nickname   用户昵称
     * @param password   用户密码
     * @param regionCode 地区代码
     */
    public HttpRequest2<Void> registerByEmail(String email, String nickname, String password, String regionCode) {
        // Unlike register and registerByMobile, whether iampwd is sent here depends on
        // encryptV1Enabled.
        HttpRequest request = buildEmailRegisterRequest(email, nickname, password, regionCode);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 密码认证
     */
    public HttpRequest2<Void> authPassword(String email, String password, String passwordMD5Key) {
        // The email argument is sent as loginAccount, and passwordMD5Key is the key salted into
        // both digests.
        HttpRequest request = buildPasswordAuthRequest(email, password, passwordMD5Key);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 邮箱验证码认证
     * @param email 邮箱
     * @param verifyCode 验证码
     */
    public HttpRequest2<Void> verifyEmailCode(String email, String verifyCode) {
        // App-level code check. authEmailCode is the session-level variant that returns
        // AuthEmailCodeResult.
        HttpRequest request = buildEmailVerifyCodeAuthRequest(email, verifyCode);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 校验邮箱是否已存在
     * @param email 邮箱
     */
    public HttpRequest2<Void> checkEmailExists(String email) {
        // Sends only the email and clientType.
        HttpRequest request = buildEmailExistRequest(email);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 修改邮箱
     * @param newEmail newEmail
     * @param verifyCode verifyCode
     * @param password password
     * @param passwordMD5Key 与密码摘要拼接的key
     */
    public HttpRequest2<Void> changeEmail(String newEmail, String verifyCode, String password, String passwordMD5Key) {
        // passwordMD5Key is appended to the inner password digest before the outer digest.
        HttpRequest request = buildChangeEmailRequest(newEmail, verifyCode, password, passwordMD5Key);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 绑定第三方
     * @param newEmail 与thirdUID拼接的邮箱
     * @param secret 加密thirdUID的key
     * @param thirdUID 第三方唯一id
     * @param src 平台
     * @param verified 是否已验证
     * @param verifyCode 验证码
     * @param thirdEmail 第三方邮箱
     * @param password 密码
     */
    public HttpRequest2<Void> bindThirdParty(String newEmail, String secret, String thirdUID, String src, boolean verified,
                                             String verifyCode, String thirdEmail, String password) {
        // secret encrypts thirdUID. When src is "32", newEmail is left out of the encrypted value.
        HttpRequest request = buildThirdBindRequest(newEmail, secret, thirdUID, src, verified, verifyCode, thirdEmail, password);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 三方授权
     * @param thirdUID thirdUID
     * @param src src
     * @param tAccessToken tAccessToken
     * @param email email
     * @param secret secret
     */
    public HttpRequest2<Void> authThirdParty(String thirdUID, String src, String tAccessToken,
                                             String email, String secret) {
        // No password is sent; thirdUID is encrypted with secret after joining it with email
        // unless src is "32".
        HttpRequest request = buildThirdPartyAuthRequest(thirdUID, src, tAccessToken, email, secret);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取登录id
     */
    public HttpRequest2<UserLoginIDResult> getLoginId(String userName) {
        // Parsed as UserLoginIDResult.
        HttpRequest request = buildLoginIdRequest(userName);
        ResponseProcessor<UserLoginIDResult> processor = new ResponseProcessor<>(
                UserLoginIDResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 密码登录API
     */
    public HttpRequest2<UserLoginResult> passwordLogin(String loginID, String password, String key,
                                                       Bundle params) {
        // The Bundle may be null. A "pushType" key in it changes the static pushType for every
        // later request.
        HttpRequest request = buildPasswordLoginRequest(loginID, password, key, params);
        ResponseProcessor<UserLoginResult> processor = new ResponseProcessor<>(
                UserLoginResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 通过子账号登录
     */
    public HttpRequest2<UserLoginResult> subAccountLogin(String uuid, String subAccount, String userId) {
        // uuid is encrypted with appSecret before sending.
        HttpRequest request = buildSubAccountLoginRequest(uuid, subAccount, userId);
        ResponseProcessor<UserLoginResult> processor = new ResponseProcessor<>(UserLoginResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 通过登录凭证登录
     */
    public HttpRequest2<UserLoginResult> tokenLogin(String account, String token) {

        // account is routed to mobile or email by format.
        HttpRequest request = buildTokenLoginRequest(account, token);

        ResponseProcessor<UserLoginResult> processor = new ResponseProcessor<>(
                UserLoginResult.class);

        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 发送邮箱验证码
     * @param email email
     */
    public HttpRequest2<Void> sendEmailCode(String email) {
        // Uses the inherited appId and serverHost, with no language or scene.
        HttpRequest request = buildEmailCodeRequest(email);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取手机验证码
     * @param mobile 手机号码
     * @param type 验证码类型
     */
    public HttpRequest2<Void> getMobileVerifyCode(String mobile, String type) {
        // Built through buildRequest, with the type sent unchanged.
        HttpRequest request = buildMobileVerifyCodeRequest(mobile, type);

        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);

        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 手机号验证
     * @param mobile 手机号
     * @param verifyCode 验证码
     */
    public HttpRequest2<ResetMobileVerifyResult> verifyResetMobile(String mobile, String verifyCode) {
        // Parsed as ResetMobileVerifyResult.
        HttpRequest request = buildResetMobileVerifyRequest(mobile, verifyCode);
        ResponseProcessor<ResetMobileVerifyResult> processor = new ResponseProcessor<>(ResetMobileVerifyResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 用户通过手机找回密码
     * @param mobile 手机号
     * @param resetId 重设密码凭证
     * @param password 新密码
     */
    public HttpRequest2<Void> resetPasswordByMobile(String mobile, String resetId, String password) {
        // resetId is passed through unchanged, and the password is digested and double-hashed.
        HttpRequest request = buildResetMobilePasswordRequest(mobile, resetId, password);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 用户通过 Email 找回账号密码
     * @param email 登录账号
     */
    public HttpRequest2<Void> resetPasswordByEmail(String email) {
        // The email is sent under loginAccount.
        HttpRequest request = buildResetPasswordByEmailRequest(email);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(
                Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 刷新session
     */
    public HttpRequest2<Void> refreshSession() {
        // Adds no parameters beyond the session builder's.
        HttpRequest request = buildSessionUpdateRequest();
        ResponseProcessor<Void> processor = new ResponseProcessor<>(
                Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取用户信息
     */
    public HttpRequest2<UserInfoResult> getUserInfo() {
        // Parsed as UserInfoResult, as is searchAccount.
        HttpRequest request = buildUserInfoRequest();
        ResponseProcessor<UserInfoResult> processor = new ResponseProcessor<>(UserInfoResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 查询虚拟设备
     */
    public HttpRequest2<Void> getVirtualAppliance() {
        // Adds no parameters of its own.
        HttpRequest request = buildVirtualApplianceRequest();
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 修改密码
     */
    public HttpRequest2<Void> changePassword(String oldPwd, String newPwd) {
        // Needs the UserContext key and IV to be set before it is called.
        HttpRequest request = buildChangePasswordRequest(oldPwd, newPwd);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 修改用户信息
     * @param userName 用户昵称
     * @param isBoy 为true时sex传1，否则传2
     * @param age 年龄
     * @param address 地址
     * @param phone 手机号
     * @param signature 个性签名
     */
    public HttpRequest2<Void> updateUserInfo(String userName, boolean isBoy, String age, String address, String phone, String signature) {
        // sex is always sent; empty fields are omitted.
        HttpRequest request = buildUpdateUserInfoRequest(userName, isBoy, age, address, phone, signature);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 用户登出
     */
    public HttpRequest2<Void> logout() {
        // Adds no parameters beyond the session builder's.
        HttpRequest request = buildLogoutRequest();
        ResponseProcessor<Void> processor = new ResponseProcessor<>(
                Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取修改邮箱验证码
     * @param newEmail newEmail
     */
    public HttpRequest2<Void> requestEmailChangeCode(String newEmail) {
        // Uses inherited appId and serverHost.
        HttpRequest request = buildEmailChangeCodeRequest(newEmail);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 头像上传
     * @param filePath 文件路径
     */
    public HttpRequest2<UserPicUploadResult> uploadProfilePic(String filePath) {
        // Parsed as UserPicUploadResult.
        HttpRequest request = buildProfilePicUploadRequest(filePath);
        ResponseProcessor<UserPicUploadResult> processor = new ResponseProcessor<>(UserPicUploadResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 查询用户
     */
    public HttpRequest2<UserInfoResult> searchAccount(String userName) {
        // Parsed as UserInfoResult.
        HttpRequest request = buildAccountSearchRequest(userName);
        ResponseProcessor<UserInfoResult> processor = new ResponseProcessor<>(
                UserInfoResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 更新pushtoken
     * @param pushToken pushToken
     */
    public HttpRequest2<Void> updatePushToken(String pushToken) {
        // Sends the current static pushType with the token.
        HttpRequest request = buildPushTokenUpdateRequest(pushToken);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(
                Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 绑定子账号
     * @param uuid uuid
     * @param subAccount subAccount
     */
    public HttpRequest2<Void> bindSubAccount(String uuid, String subAccount) {
        // uuid is encrypted with UserContext's key and IV.
        HttpRequest request = buildSubAccountBindRequest(uuid, subAccount);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 修改手机号码
     * @param password 密码
     */
    public HttpRequest2<Void> modifyMobile(String password, String newMobile, String verifyCode) {
        // Needs the UserContext key and IV.
        HttpRequest request = buildModifyMobileRequest(password, newMobile, verifyCode);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 查询子账号绑定状态
     * @param uuid uuid
     * @param subAccount subAccount
     * @param userId 加密uuid的key
     */
    public HttpRequest2<CheckSubAccountBindStateResult> checkSubAccountBind(String uuid, String subAccount, String userId) {
        // userId is only the encryption key and is not sent.
        HttpRequest request = buildSubAccountBindQueryRequest(uuid, subAccount, userId);
        ResponseProcessor<CheckSubAccountBindStateResult> processor = new ResponseProcessor<>(CheckSubAccountBindStateResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 创建子账号
     * @param uuid uuid
     */
    public HttpRequest2<CreateSubAccountResult> createSubAccount(String uuid) {
        // Parsed as CreateSubAccountResult.
        HttpRequest request = buildCreateSubAccountRequest(uuid);
        ResponseProcessor<CreateSubAccountResult> processor = new ResponseProcessor<>(CreateSubAccountResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 平台迁移操作
     */
    public HttpRequest2<Void> migrateAccount(String reqId, String appId, String stamp, String sessionId) {
        // sessionId is sent explicitly.
        HttpRequest request = buildAccountMigrateRequest(reqId, appId, stamp, sessionId);
        ResponseProcessor<Void> processor = new ResponseProcessor<>(Void.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取域名映射
     */
    public HttpRequest2<DomainResult> getDomain(String reqId, String countryCode) {
        // Parsed as DomainResult.
        HttpRequest request = buildDomainMappingRequest(reqId, countryCode);
        ResponseProcessor<DomainResult> processor = new ResponseProcessor<>(DomainResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取迁移状态
     */
    public HttpRequest2<AccountMigrateStatusResult> getMigrateStatus(String reqId, String appId, String stamp, String email, String openId) {
        // Parsed as AccountMigrateStatusResult.
        HttpRequest request = buildMigrateStatusRequest(reqId, appId, stamp, email, openId);
        ResponseProcessor<AccountMigrateStatusResult> processor = new ResponseProcessor<>(AccountMigrateStatusResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }


    /**
     * 获取第三方授权码
     */
    public HttpRequest2<ThirdAuthcodeResult> getThirdAuthCode(String reqId, String appId, String stamp, String sessionId, String clientId) {
        // Parsed as ThirdAuthcodeResult.
        HttpRequest request = buildThirdAuthCodeRequest(reqId, appId, stamp, sessionId, clientId);
        ResponseProcessor<ThirdAuthcodeResult> processor = new ResponseProcessor<>(ThirdAuthcodeResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * Builder for registerByEmail. Unlike buildRegisterRequest and buildMobileRegisterRequest,
     * iampwd is sent only when encryptV1Enabled is false. regionCode is always added, even when
     * null.
     */
    public HttpRequest buildEmailRegisterRequest(String email, String nickname, String password, String regionCode) {
        HttpRequest httpRequest = buildAppRequest(SdkSettings.Urls.EMAIL_REGISTER);
        httpRequest.addParam("email", email);
        if (!TextUtils.isEmpty(nickname)) {
            httpRequest.addParam("nickname", nickname);
        }
        httpRequest.addParam("needActive", Boolean.toString(UserContext.isNeedActive()));
        httpRequest.addParam("password", CryptoUtils.digest(password));
        if (!SdkSettings.encryptV1Enabled) {
            httpRequest.addParam("iampwd", CryptoUtils.hash(CryptoUtils.hash(password)));
        }
        httpRequest.addParam("regionCode", regionCode);
        return httpRequest;
    }

    public HttpRequest2<AuthEmailCodeResult> authEmailCode(String appId, String scene, String verifyId,
                                                           String email, String clientType) {
        // Session-built variant that returns AuthEmailCodeResult.
        HttpRequest request = buildEmailAuthRequest(appId, scene, verifyId, email, clientType);
        ResponseProcessor<AuthEmailCodeResult> processor = new ResponseProcessor<>(AuthEmailCodeResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }

    /**
     * 获取地区列表
     * @param queryStr queryStr
     * @param pageNo pageNo
     * @param pageSize pageSize
     */
    public HttpRequest2<RegionListResult> getRegionList(String queryStr, int pageNo, int pageSize) {
        // Parsed as RegionListResult; pageNo and pageSize are sent as text.
        HttpRequest request = buildRegionListRequest(queryStr, pageNo, pageSize);
        ResponseProcessor<RegionListResult> processor = new ResponseProcessor<>(
                RegionListResult.class);
        return new HttpRequest2<>(request, processor, "POST");
    }
}
