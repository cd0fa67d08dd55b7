package com.branoro.iot.sdk.openapi;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartConstant;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;

/**
 * 用户功能相关接口
 */
public interface MSmartUserManager extends MSmartKeyDefine, MSmartConstant {

    /**
     * 密码登陆
     *
     * @param email    邮箱
     * @param password 密码
     * @param extras   附加参数
     * @param callback 登陆回调
     */
    void loginWithAccount(String email, String password, Bundle extras, MSmartCallback callback);

    /**
     * 获取登录用户ID
     * @return 用户id
     */
    String getUserID();

    /**
     * 获取用户信息
     * @param callback
     */
    void getUserInfo(MSmartDataCallback<Bundle> callback);

    /**
     * 获取登陆成功MSmartErrorMessage
     * @param region
     * @param countryCode
     * @param userId
     * @param token
     * @return
     */
    MSmartErrorMessage getLoginSuccessEM(String region, String countryCode, String userId, String token);

    /**
     * 第三方方式登陆
     * @param appkey
     * @param credential
     * @param catalogId
     * @param bundle
     * @param callback 回调
     */
    void loginWithThirdAccessToken(String appkey, String credential, int catalogId, Bundle bundle, MSmartCallback callback);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 退出登录，不发送事件
     */
    void logoutWithNoEvent();

    /**
     * 更新用户Session
     * @param callback 回调
     */
    void updateUserSession(MSmartCallback callback);

    /**
     * 通过账号和密码登录
     * @param appType   自定义的应用ID
     * @param account   账号
     * @param pwd       密码
     * @param callback  回调
     */
    void loginWithMideaAccount(String appType, String account, String pwd, MSmartCallback callback);

    /**
     * 账户注册
     * @param appType 自定义的应用ID
     * @param account 账号
     * @param pwd     密码
     * @param tip
     * @param listener
     */
    void registerWithMideaAccount(String appType, String account, String pwd, String tip, MSmartCallback listener);

    /**
     * 账号销毁
     * @param account   账号
     * @param pwd       密码
     * @param listener  回调
     */
    void unRegisterAccount(String account, String pwd, MSmartCallback listener);

    /**
     * 修改账号的密码
     * @param oldPwd
     * @param newPwd
     * @param listener
     */
    void modifyPassword(String oldPwd, String newPwd, MSmartCallback listener);

    /**
     * 根据手机重置密码
     * @param phoneNum
     * @param smsCode
     * @param globalPwd
     * @param listener
     */
    void resetPwdByMobile(String phoneNum, String smsCode, String globalPwd, MSmartCallback listener);

    /**
     * 根据邮箱重置密码
     * @param email
     * @param listener
     */
    void resetPwdByEmail(String email, MSmartCallback listener);

    /**
     * 获取登录账号唯一ID
     *
     * @param accountName 手机号或邮箱
     * @param callback    成功：唯一表示   失败：错误
     */
    void getLoginId(String accountName, MSmartDataCallback<String> callback);

    /**
     * 手机号注册
     * @param mobile
     * @param smsCode
     * @param globalPwd
     * @param nickName
     * @param listener
     */
    void registerWithMobileNum(String mobile, String smsCode, String globalPwd, String nickName, MSmartCallback listener);

    /**
     * 通过邮箱号注册
     * @param email
     * @param password
     * @param code
     * @param nickName
     * @param listener
     */
    void registerWithEmail(String email, String password, String code, String nickName, MSmartCallback listener);

    /**
     * 根据账号搜索用户
     * @param keyword
     * @param listener
     */
    void searchUserByAccount(String keyword, MSmartDataCallback<Bundle> listener);

    /**
     * 注册获取验证码
     * @param retData
     * @param listener
     */
    void registerGetCode(String retData, MSmartCallback listener);

    /**
     * 核实验证码
     * @param retData
     * @param content
     * @param listener
     */
    void checkCode(String retData, String content, MSmartDataCallback<String> listener);

    /**
     * 核实密码
     * @param retData
     * @param password
     * @param md5
     * @param listener
     */
    void checkPwd(String retData, String password, String md5, MSmartDataCallback<String> listener);

    /**
     * 三方登录
     * @param openID
     * @param accessToken
     * @param tip
     * @param region
     * @param appType
     * @param listener
     */
    void openLogin(String openID, String accessToken, String tip, String region, String appType, MSmartDataCallback<String> listener);

    /**
     * 三方绑定
     * @param openID
     * @param accessToken
     * @param authType
     * @param region
     * @param appType
     * @param isRegister
     * @param accountName
     * @param accountPassword
     * @param nickName
     * @param listener
     * @see #openLogin(String, String, String, String, String, MSmartDataCallback)
     */
    void openBind(String openID, String accessToken, String authType, String region, String appType, boolean isRegister, String accountName, String accountPassword, String nickName, MSmartCallback listener);

    /**
     * 获取新旧账号迁移状态
     * @param region
     * @param countryCode
     * @param userId
     * @param versionName
     * @param token
     * @param listener
     */
    void getMigrateAccountStatus(String region, String countryCode, String userId, String versionName, String token, MSmartDataCallback listener);

    /**
     * The callback parameter is raw, as in getMigrateAccountStatus, getDomainMapping and
     * getRegionList, so nothing ties the delivered data to a type at compile time. A caller's
     * typed callback is accepted, but a wrong guess of the data type shows up only as a
     * ClassCastException when the value reaches it.
     */
    void authEmailVerifyCode(String email, String pwd, String verifyCode, String type, String nickName, MSmartDataCallback listener);

    /**
     * Raw callback as in authEmailVerifyCode. nickName, sn, appVersion, pushType and token are all
     * plain strings, so only their order keeps them apart, and a swapped pair still compiles.
     */
    void getThirdAuthcode(String nickName, String sn, String appVersion, String pushType, String token, MSmartDataCallback listener);

    /**
     * Reports only success or failure through MSmartCallback, with no payload. Its five String
     * arguments are positional, so swapping email and verifyCode still compiles.
     */
    void getEmailVerifyCode(String email, String nickName, String verifyCode, String type, String appId, MSmartCallback callback);

    /**
     * 迁移账号
     * @param region
     * @param countryCode
     * @param userId
     * @param versionName
     * @param callback
     */
    void migrateAccount(String region, String countryCode, String userId, String versionName, MSmartCallback callback);

    /**
     * 获取域名映射
     * @param at
     * @param did
     * @param listener
     */
    void getDomainMapping(String at, String did, MSmartDataCallback listener);

    /**
     * 获取国家列表
     * @param at
     * @param timestamp
     * @param dt
     * @param listener
     */
    void getRegionList(String at, int timestamp, int dt, MSmartDataCallback listener);

    /**
     * 判断邮箱是否注册
     * @param smsCode
     * @param callback
     */
    void emailExist(String smsCode, MSmartCallback callback);

    /**
     * 上传记录
     * @param errorMessage
     */
    void uploadRecord(MSmartErrorMessage errorMessage);


    /**
     * 获取短信验证码
     * @param at
     * @param did
     * @param callback
     */
    void getVerifyCodeBySMS(String at, String did, MSmartCallback callback);


    /**
     * 更新用户信息
     * @param nickName  昵称
     * @param gender    性别
     * @param headImg   头像图片
     * @param birthday  生日
     * @param email     邮箱
     * @param degree    学历
     * @param callback
     */
    void modifyUserInfo(String nickName, boolean gender, String headImg, String birthday, String email, String degree, MSmartCallback callback);

    /**
     * 修改用户手机号
     * @param email
     * @param smsCode       验证码
     * @param encryChLogied
     * @param callback
     */
    void modifyUserMobile(String email, String smsCode, String encryChLogied, MSmartCallback callback);

    /**
     * 修改邮箱-获取验证码
     * @param mobile
     * @param callback
     */
    void changeEmailGetCode(String mobile, MSmartCallback callback);

    /**
     * 创建子账户
     * @param result
     * @param callback
     */
    void createSubAccount(String result, MSmartDataCallback<Bundle> callback);

    /**
     * 上传用户头像
     * @param headImageData 头像图片
     * @param callback
     */
    void uploadUserProfilePhoto(String headImageData, MSmartDataCallback<Bundle> callback);

    /**
     * 子账号登录
     * @param at
     * @param ch
     * @param did
     * @param callback 回调
     */
    void loginWithSubAccount(String at, String ch, String did, MSmartCallback callback);

    /**
     * 邮箱修改
     * @param oldMail  原有邮箱
     * @param newMail  待更新邮箱
     * @param code     验证码
     * @param at
     * @param callback
     */
    void changeEmail(String oldMail, String newMail, String code, String at, MSmartCallback callback);

    /**
     * 绑定子账号
     * @param at
     * @param result
     * @param callback 结果回调
     */
    void bindSubAccount(String at, String result, MSmartCallback callback);

    /**
     * 检查子账号状态
     * @param at
     * @param result
     * @param did
     * @param callback 回调
     */
    void checkSubAccountState(String at, String result, String did, MSmartDataCallback<Bundle> callback);

    /**
     * 更新Push Token信息用于推送信息
     *
     * @param pushToken PushToken信息
     * @param callback  结果回调
     */
    void updatePushToken(String pushToken, MSmartCallback callback);

    /**
     * 获取虚拟设备
     *
     * @param successCallback
     */
    void getVirtualDevices(MSmartDataCallback<String> successCallback );
    /**
     * Sits beside logout and logoutWithNoEvent but has no callback and no return value, so a
     * caller cannot learn from this call when or whether the logout finished.
     */
    void setLogout();
}
