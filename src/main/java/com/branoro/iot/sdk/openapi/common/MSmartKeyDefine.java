/*
 * String keys for the SDK's Bundle-based results. Both manager interfaces extend this interface,
 * so every constant is reachable unqualified from their implementations and callers. Every field
 * is implicitly public static final, and a Bundle lookup matches the string value, not the
 * constant's name, so changing a value breaks any reader still using the old string. The device
 * manager documents that configuration callbacks report their stage under KEY_STEP_NAME and the
 * router name under KEY_ROUTER_SSID. On success they carry device fields such as KEY_DEVICE_ID and
 * KEY_DEVICE_IP.
 */
package com.branoro.iot.sdk.openapi.common;

/**
 * 键值定义
 */
public interface MSmartKeyDefine {
    String KEY_DATA = "data";
    String KEY_CONTENT = "content";

    String KEY_FIRMWARE_INFO = "firmware_info";
    String KEY_FIRMWARE_URL = "firmware_url";
    String KEY_OTA_NEW_VERSION = "otaNewVersion";
    String KEY_OTA_VERSION = "otaVersion";
    String KEY_OTA_CREATE_TIME = "otaCreateTime";
    String KEY_OTA_RULE = "otaRule";
    String KEY_OTA_TYPE = "otaType";
    String KEY_OTA_PACKAGE_DESC = "otaPackageDesc";
    String KEY_OTA_PACKAGE_SIZE = "otaPackageSize";
    /**
     * These three name progress entries; the device manager's documentation gives KEY_STEP_NAME as
     * the stage key for its configuration and addDevice step callbacks.
     */
    String KEY_CURRENT_STEP = "currentStep";
    String KEY_TOTAL_STEP = "totalStep";
    String KEY_STEP_NAME = "stepName";

    String KEY_OWNER_ID = "ownerID";
    String KEY_OWNER_ACCOUNT = "ownerAccount";
    String KEY_OLD_OWNER_ID = "oldOwnerID";
    String KEY_NEW_OWNER_ID = "newOwnerID";
    String KEY_NEW_OWNER_ACCOUNT = "newOwnerAccount";
    /**
     * Value is snake_case, unlike the camelCase of its neighbours, so a lookup must use this exact
     * string.
     */
    String KEY_ACCOUNT_MIGRATE_STATUS = "key_account_migrate_status";
    String KEY_OLD_OWNER_ACCOUNT = "oldOwnerAccount";
    String KEY_FAMILY_OWNER_EMAIL = "familyOwnerEmail";

    String KEY_FAMILY_OWNER_NICKNAME = "familyOwnerNickName";
    String KEY_FAMILY_OWNER_MOBILE = "familyOwnerMobile";

    String KEY_USER_ID = "userID";
    String KEY_USER_NAME = "userName";
    String KEY_USER_MOBILE = "userMobile";
    String KEY_USER_EMAIL = "userEmail";
    String KEY_USER_NICKNAME = "userNickName";
    String KEY_USER_SEX = "userSex";
    String KEY_USER_SIGN = "userSignature";
    String KEY_USER_ADDRESS = "userAddress";
    String KEY_USER_AGE = "userAge";
    String KEY_USER_REGISTER_TIME = "userRegisterTime";
    String KEY_USER_PHONE = "userPhone";

    /**
     * The values of these three region keys drop the "user" prefix, so the stored key is
     * "countryCode", not "userCountryCode".
     */
    String KEY_USER_COUNTRY_CODE = "countryCode";
    String KEY_USER_REGION_CODE = "regionCode";
    String KEY_USER_REGION_NAME = "regionName";

    String KEY_USER_ACCOUNT = "userAccount";


    String KEY_PUSH_CONTENT = "pushContent";
    String KEY_PUSH_TOKEN = "pushToken";
    String KEY_PUSH_TYPE = "pushType";


    String KEY_ACCEPT = "accept";
    String KEY_SUB_ACCOUNT = "subAccount";

    String KEY_DEVICE_ID = "deviceID";
    String KEY_DEVICE_SN = "deviceSN";
    String KEY_DEVICE_SSID = "deviceSSID";
    String KEY_DEVICE_MAC = "deviceMAC";
    String KEY_DEVICE_NAME = "deviceName";
    String KEY_DEVICE_TYPE = "deviceType";
    String KEY_DEVICE_SUB_TYPE = "deviceSubType";
    String KEY_DEVICE_IP = "deviceIP";
    String KEY_DEVICE_DES = "deviceDes";
    String KEY_DEVICE_IS_ACTIVATED = "isActivated";
    String KEY_DEVICE_IS_ADDED = "isAdded";
    String KEY_DEVICE_IS_ONLINE = "isOnline";
    String KEY_DEVICE_IS_SECRET_SET = "isSecretKeySet";
    String KEY_DEVICE_WPS_CODE = "deviceWPSCode";
    String KEY_DEVICE_TSN = "tsn";

    String KEY_DEVICE_NEW_FAMILY_ID = "newFamilyID";
    String KEY_DEVICE_OLD_FAMILY_ID = "oldFamilyID";
    String KEY_DEVICE_NEW_FAMILY_NUMBER = "newFamilyNumber";
    String KEY_DEVICE_OLD_FAMILY_NUMBER = "oldFamilyNumber";

    String KEY_IS_DEVICE_OWNER = "isDeviceOwner";


    String KEY_FAMILY_ID = "familyID";
    String KEY_FAMILY_NUMBER = "familyNumber";
    String KEY_FAMILY_NAME = "familyName";
    String KEY_FAMILY_DESCRIPTION = "familyDescription";
    String KEY_FAMILY_BG = "familyBG";
    String KEY_FAMILY_COORDINATE = "familyCoordinate";
    String KEY_FAMILY_ADDRESS = "familyAddress";
    String KEY_IS_DEFAULT_FAMILY = "isDefaultFamily";

    String KEY_FAMILY_CREATE_TIME = "familyCreateTime";


    //for family extra
    String KEY_FAMILY_MEMBER_ACCOUNT = "memberAccount";
    String KEY_FAMILY_MEMBER_ID = "memberID";
    String KEY_IS_FAMILY_OWNER = "isFamilyOwner";


    String KEY_PROFILE_PHOTO = "profilePicUrl";
    String KEY_DEVICE_TYPE_NAME = "deviceTypeName";


    //for invite and apply
    String KEY_RANDOM_STR = "randomStr";
    /**
     * Carries operation prompts during configuration, such as asking the user to join the device
     * hotspot or to enter the router password.
     */
    String KEY_TIPS = "tips";
    String KEY_MASTER_ID = "masterID";

    String KEY_QR_CODE = "qrCode";

    //for start config
    String KEY_MODEL_NAME = "keymodelName";
    String KEY_PHONE_MODEL = "phoneModel";
    String KEY_ROUTER_SSID = "routerSSID";
    String KEY_THIRD_NICK_NAME = "thirdNickName";
    String KEY_PHONE_SYSTEM_VERSION = "phoneSysVNum";
    String KEY_APP_VERSION = "appVNum";

    String KEY_NEED_USER_OPERATION = "manualOperation";
}
