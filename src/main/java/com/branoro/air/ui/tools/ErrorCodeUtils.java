/*
 * Turns numeric SDK error codes into English messages for display. handleErrorMessage reads the
 * sub error code from an MSmartErrorMessage and passes it to errorCodeToString. That method
 * resolves the codes it lists and hands every other value to errorCodeToMsgOld, which ends in a
 * numbered "Operation failed" string, so the chain returns a non-null message for any int. The two
 * validation patterns and two emptiness checks take no part in that lookup chain. Every member is
 * static and there is no mutable state, so calls can come from any thread in any order.
 */
package com.branoro.air.ui.tools;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Holds only static members and constants, so nothing here needs an instance.
 */
public class ErrorCodeUtils {

    /**
     * Matches exactly eleven digits, anchored at both ends. The first two digits are 13, 14, 15 or
     * 18. The third digit depends on that prefix: any digit after 13 or 14, any digit except 4
     * after 15 because [^4\\D] excludes both 4 and non-digits, and only 0 or 5 through 9 after 18.
     * Eight more digits follow. For example 15812345678 matches, while 15412345678 and 18112345678
     * do not.
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(14[0-9])|(15[^4\\D])|(18[05-9]))\\d{8}$";
    public static final String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    /**
     * Returns true only for a non-null string of length one or more, so whitespace counts as
     * content and " " is not empty. For every input, including null, it returns the exact negation
     * of isNullOrEmpty.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * A null input short-circuits to true before the comparison runs. Otherwise "".equals(str) is
     * true only for a zero-length string, so a string made of spaces returns false.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }


    /**
     * 旧的错误码映射
     */
    public static String errorCodeToMsgOld(int errorCode) {
        // Each case returns directly, so no label falls into the next except where labels are
        // stacked to share one message. Java rejects duplicate labels, so each code maps to
        // exactly one text. Case order has no effect on matching.
        switch (errorCode) {
            // Codes 1001 to 1103 carry SDK state, parameter, network reachability and server
            // availability messages. 2001 is the only code in the 2000 range.
            case 1001://invoke interface error, Please first login SDK and then use interface
                return "invoke interface error, Please first login SDK and then use interface";
            case 1002://Parameter error
                return "Parameter error";
            case 1003:
                return "Internet is not available";
            case 1004://Internet Error
                return "Internet Error";
            case 1005://Internet Request time out
                return "Internet Request time out";
            case 1006://Interner request server time out
                return "Internet request server time out";
            case 1007://Internet Request status code error
                return "Internet Request status code error";
            case 1008:
                return "SDK not initialized";
            case 1009:
                return "Resolve json error";
            case 1010:
                return "Scan QR code must larger than 0";
            case 1101:
                return "AppId is not exist";
            case 1102://Do not support this area language
                return "Do not support this area language";
            case 1103://Server is Unavailable
                return "Server is Unavailable";
            case 2001:
                return "APPid is invalid";

            // Codes 3001 to 3009 cover login, token, device type and family group retrieval. 3007
            // and 3101 return identical "Account or password error" text, so the string alone does
            // not tell them apart.
            case 3001:
                return "Login Failure";
            case 3002:
                return "Obtain token failure";
            case 3003:
                return "Obtain device type failure";
            case 3004:
                return "Obtain family group failure";
            case 3005:
                return "Phone number is illegal ";
            case 3006:
                return "Registration failure";
            case 3007:
                return "Account or password error";
            case 3008:
                return "create family group failure";
            case 3009:
                return "Setting default family group failure";
            case 3107:
                return "The user have in the family";

            case 3101://Account or password error
                return "Account or password error";
            case 3102:
                return "Account does not exist";
            case 3103:
                return "The user is not activated";
            case 3104://Account is disable
                return "Sorry，the user was banned";
            case 3105://Verify account failure
                return "Unable to verify account, please sign in again";
            // 3105 and 3106 share their text with the stacked 4099 group below and with 4353 in
            // errorCodeToString.
            case 3106://Verify account failure
                return "Unable to verify account, please sign in again";
            case 3201:
                return "You are not the user of this appliance";
            case 3202:
                return "Email is not activated";
            case 3203:
                return "Account is disable ";
            case 3206:
                return "Account has already been activated";
            case 3207:
                return "Current third party user is bind";
            case 3208:
                return "Current third party user is not bind";
            case 3211:
                return "Phone has already been registered";
            case 3210:
                return "Verification code error";
            case 3214:
                return "Email sent failure";
            case 3215:
                return "not bind email";
            case 3216:
                return "can't add yourself to be friend";
            case 3217:
                return "already been friend";
            case 3218:
                return "Device in family can't be share";
            case 3219:
                return "can't delete yourself";
            case 3220:
                return "no friend, can't delete";
            case 3225:
                return "Only support http post method";

            case 3301://Sign illegal
                return "Sign illegal";
            case 3302://Family information is not exist!
                return "This family is not exist ";
            case 3303://Can't delete family creator!
                return "Can't delete family creator";
            case 3304://can't delete yourself">
                return "can't delete yourself from family";
            case 3305: //can't quit family creator
                return "Family creator can't quit family";
            case 3306: //can't distribute role
                return "can't distribute role";
            case 3307: //can't change creator role
                return "can't change creator role";
            case 3308: //This user is not family member
                return "This user is not family member";
            case 3309: //This user do not apply to join in family
                return "This user do not apply to join in family";
            case 3310:
                return "The chosen user is not family member";
            case 3311: //Activate failure, request SN timeout
                return "Activate failure, request SN timeout";
            case 3312:
                return "Signature error";
            case 3313: //'Not invited to join in family or friend
                return "Not invited to join in family or friend";


            // Codes 4001 to 4116 cover device configuration, binding, control and sharing. Gaps
            // such as 4004 to 4009, 4013 to 4017 and 4037 have no case, so they reach the numbered
            // fallback at the end.
            case 4001:
                return "SSID error";
            case 4002://QR code error
                return "QR code error";
            case 4003:
                return "can't find access token";

            case 4010:
                return "SSID and password send error";
            case 4011://Network is not switched
                return "Network is not switched";
            case 4012://This network_icon can't be access to server
                return "This network can't be access to server";

            case 4018:
                return "Binding failure, please check wifi module ";
            case 4019:
                return "Binding parameter invalid";
            case 4020://Activate failure
                return "Activating failure";
            case 4025://Configuration failure">
                return "Configuration failure";
            case 4026:
                return "Non Midea device";
            // Six labels from two ranges share one return. Stacked labels may appear in any
            // numeric order, and each one behaves as if it had its own identical case.
            case 4099:
            case 3204:
            case 3205:
            case 3209:
            case 3212:
            case 3213:
                return "Unable to verify account, please sign in again";

            case 4027:
                return "Midea device connect failure";
            case 4028:
                return "device connection initialize failure";
            case 4029:
                return "User must scan QR code when device is in AP mode";
            case 4030:
                return "Obtaining device list failure";
            case 4031:
                return "Socket creating failure";
            case 4032:
                return "Send TCP timeout";
            case 4033:
                return "Obtaining appliance information timeout";
            case 4034:
                return "Write into Device ID timeout";
            case 4035:
                return "Write into WIFI configuration information timeout";
            case 4036:
                return "Write into WIFI configuration information failure";
            case 4038:
                return "Configuration parameter failure";
            case 4039:
                return "Scanning device failure in local network";
            case 4040:
                return "async request failure";
            case 4041:
                return "WIFI is not open";
            case 4042:
                return "Can't find defined WIFI hotpot";
            case 4043:
                return "Connecting hotspot failure";
            case 4044:
                return "Connecting hotspot password error";
            case 4045:
                return "Request bind failure";
            case 4046:
                return "Scanning WIFI timeout";
            case 4047:
                return "Connecting WIFI timeout";
            case 4048:
                return "Not connected to WIFI network";
            case 4049:
                return "Open and close Phone WIFI time out";
            case 4050:
                return "Connecting AP hotpot parameter invalid";
            case 4051:
                return "Using data transport interface invalid";
            case 4052:
                return "Activating failure, Device is not configured";
            case 4053:
                return "Family ID invalid";
            case 4054:
                return "Appliance registration failure";
            case 4055:
                return "Device is not activated, can't be control via internet";
            case 4056:
                return "Device is offline";
            case 4057:
                return "Push code invalid";
            case 4058:
                return "Resolve push message failure";
            case 4059://Device Control timeout
                return "Device Control timeout";
            case 4060://Invalid Device ID number
                return "Device ID invalid";
            case 4061: //Device delete device in phone database
                return "Database delete device invalid";
            case 4062:
                return "Request server delete device failure";
            case 4063:
                return "No local device, add failure or been deleted";
            case 4064:
                return "SDK do not support local control";
            case 4065:
                return "SDK do not support remote control";
            case 4066:
                return "SDK do not support local or remote control";
            case 4067:
                return "Device is not exist";
            case 4068:
                return "Broadcasting parameter invalid";
            case 4069:
                return "Obtaining quick-connection device timeout";
            case 4070://Require validation
                return "Require validation";
            case 4071: //validation timeout
                return "Validation timeout";
            case 4072: //time should be larger than 0
                return "parameter timeout should be larger than 0";
            case 4073: //Get appSubType invalid parameter
                return "Obtaining device subtype parameter invalid";
            case 4074: //Request sharing device parameter invalid
                return "Request sharing device parameter invalid";
            case 4075: //Request sharing device failure, you are the owner of this device
                return "Request sharing device failure, you are the owner of this device";
            case 4076: //Request sharing device failure,device is not bind
                return "Request sharing device failure,device is not bind";
            case 4077: //"Device is been bind"
                return "Device is been bind";

            // Codes 4101 to 4116 form a separate block. 4106 returns the same "Control failed,
            // please try again" text that errorCodeToString gives 8448 to 8451.
            case 4101: //Device type is not exist
                return "Device type is not exist";
            case 4102: //Device is already in Family
                return "Device is already in Family";
            case 4103: //Device is disconnected with server
                return "Device is disconnected with server";
            case 4104: //Request Device ID invalid
                return "Request Device ID invalid";
            case 4105: //This device is not connected to M-cloud
                return "This device is not connected to M-cloud";
            case 4106: //Control failed, please try again
                return "Control failed, please try again";
            case 4107: //Device SN invalid
                return "Device SN invalid";
            case 4108: //Get Device Subtype is not exist
                return "Device Subtype is not exist";
            case 4109: //Not the device owner
                return "Not the device owner";
            case 4110:
                return "Friend can't be yourself";
            case 4111: //Device is not banded
                return "device is not banded";
            case 4112: //User has build connection
                return "User has build connection with device";
            case 4113: //Device Owner can's share
                return "Device Owner can's share";
            case 4114:
                return "async transmission result is not exist";
            case 4115: //async transmission ID is not exist
                return "async transmission ID is not exist";
            case 4116: //User has not relationship with device
                return "User has not relationship with device";

            // Codes 5001 to 5003 are the whole 5000 range. Any other 5xxx code gets the numbered
            // fallback.
            case 5001:
                return "Html 5 package is not exist";
            case 5002:
                return "Package information error";
            case 5003:
                return "create TCP connection failure";

            // From 6000 on, many entries name events such as a device coming online or a server
            // push. A string returned by this method therefore does not by itself mean that
            // something failed.
            case 6000: //Device online
                return "Device online";
            case 6001: //Device offline
                return "Device offline";
            case 6002: //User login again
                return "User login again";
            case 6003: //Server push
                return "Server push ";
            case 6004: //Device reactivated (6004)
                return "Device reactivated";
            case 6005: //configure device (6005)
                return "Configure device";

            case 6006: //deviceID update
                return "DeviceID update";
            case 6007: //dealing push message failure"
                return "dealing push message failure";
            case 6008: //delete family
                return "delete family ";
            case 6009: //delete family
                return "delete family member invalid";
            case 6010: //join in family request
                return "join in family request";
            case 6011: //join in family response
                return "Join in family response";
            case 6012: //invite user join in family request
                return "Invite user join in family request";
            case 6013: //invite user join in family response
                return "Invite user join in family response";
            // 6014 and 7002 share one message. Further down, 7003 shares one with 7006 and 7010
            // shares one with 7012.
            case 6014:
            case 7002:
                return "Logout family parameter invalid";
            case 6015: //Configure device failure
                return "Configure device failure";
            case 6016: //Add configured device failure
                return "Add configured device failure";
            case 6017:
                return "Send adding friend request";
            case 6101: //AP connection
                return "AP connection";
            case 6102: //QL connection
                return "QL connection";
            case 6103: //JD connection
                return "JD connection";
            case 6104: //QR code illegal
                return "QR code illegal";
            case 6105: //Device validation
                return "Device validation";
            case 6106: //SDK validation
                return "SDK validation";
            case 6107:
                return "Request device owner share it";
            case 6108:
                return "Response sharing device";
            case 6109:
                return "Family group mode add device";
            case 6110:
                return "Family group mode delete device";
            case 6111:
                return "Share device request";
            case 6112:
                return "Share device response";
            case 6113:
                return "Cancel sharing device";
            case 6114:
                return "Owner delete device";
            case 6118:
                return "Friend request friend request";

            // Codes 7000 to 7021 are family operation parameter and permission messages. Every
            // number in that span has a case here.
            case 7000:
                return "apply join in family parameter invalid";
            case 7001:
                return "apply join in family response parameter invalid";
            case 7003:
            case 7006:
                return "Delete family parameter invalid";
            case 7004:
                return "Invite join in family request parameter invalid";
            case 7005:
                return "Invite join in family response parameter invalid";
            case 7007:
                return "Create family parameter invalid";
            case 7008:
                return "Obtain family parameter invalid";
            case 7009:
                return "Can't check family";
            case 7010:
            case 7012:
                return "Modify family name parameter invalid";
            case 7011:
                return "Modify family information invalid";
            case 7013:
                return "Modify family name failure";
            case 7014:
                return "Setting default family group parameter failure";
            case 7015:
                return "Scanning family parameter invalid";
            case 7016:
                return "Logout family error, because you are not the owner";
            case 7017:
                return "Delete family error, because you are not the owner";
            case 7018:
                return "Family member is not exist";
            case 7019:
                return "have no permission";
            case 7020:
                return "Obtain family member interface invalid";
            case 7021:
                return "Change family interface parameter invalid";

            // 3123 and 3124 sit after the 7000 range but match like any other case, since position
            // inside the switch does not matter.
            case 3123:
                return "Device is offline";
            case 3124:
                return "Email is already registered";

        }
        // Reached for any code with no case above, including 0, negative values and the leftovers
        // from errorCodeToString's default. The number is prefixed so that different unknown codes
        // still give different strings. For example, 9999 gives "9999:Operation failed, please try
        // again" and -1 gives "-1:Operation failed, please try again".
        return errorCode + ":Operation failed, please try again";
    }




    /**
     * Only getSubErrorCode() is read from the message. A null message is mapped to code 0, which
     * has no case in either table, so the caller receives "0:Operation failed, please try again"
     * instead of an exception.
     */
    public static String handleErrorMessage(MSmartErrorMessage errorMessage) {
        return errorCodeToString(errorMessage != null ? errorMessage.getSubErrorCode() : 0);
    }

    /**
     * 错误码映射
     */
    public static String errorCodeToString(int errorCode) {
        // Starts with the text that codes 12801 and 14849 keep, because their cases break without
        // assigning. Every other explicit case overwrites it, and the default replaces it with the
        // result of errorCodeToMsgOld. This initial text is therefore returned only for those two
        // codes.
        String errorString = "Router encryption type unsupported";
        // No code listed in this switch also appears in errorCodeToMsgOld, so a code handled here
        // never hides an entry of the older table. Every value not listed reaches the default at
        // the end.
        switch (errorCode) {
            // 12289 and 12290 concern the configuration request itself. 12544 is the phone failing
            // to turn on its own WiFi.
            case 12289:
                errorString = "Configure type invalid";
                break;
            case 12290: //configuring
                errorString = "Configuring is running";
                break;
            case 12544: //trying to enable wifi
                errorString = "Enable WiFi failed";
                break;
            // The router group 12800 to 12804 and the reconnect group 14848 to 14852, exactly 2048
            // higher, use matching offsets. Offset +0 is connect failed, +1 keeps the initial
            // text, +2 is a wrong password, +3 is WiFi not enabled and +4 is a timeout.
            case 12800: //connect ap fail
                errorString = "Connect router failed";
                break;
            case 12801:
                // Leaves errorString at its initial value, so 12801 yields "Router encryption type
                // unsupported".
                break;
            case 12802: //connect ap password error
                errorString = "Router password is wrong";
                break;
            case 12803: //wifi disabled
                errorString = "Router WiFi is not enabled";
                break;
            case 12804:
                errorString = "Connect router timeout";
                break;
            // Codes 13056 to 13059 cover joining the device's AP, and their order of failures
            // differs from the router group. Here a wrong password is at offset 3 and WiFi not
            // enabled at offset 1, while the router group puts them at offsets 2 and 3.
            case 13056: //connect ap fail
                errorString = "Connect AP failed";
                break;
            case 13057: //wifi disabled
                errorString = "AP WiFi is not enabled";
                break;
            case 13058:
                errorString = "Connect AP timeout";
                break;
            case 13059: //connect ap password error
                errorString = "AP password is wrong";
                break;
            case 13312:
                errorString = "Find device in AP timeout";
                break;
            case 13568:
                errorString = "Connect device failed";
                break;
            // Four transfer stages sit 256 apart, at 13824, 14080, 14336 and 14592, and each uses
            // the same five offsets. Offset +0 is request failed, +1 thread interrupted, +2
            // timeout, +3 parse failed and +4 socket disconnected, and the text before the colon
            // names the stage. At offset +4, the 14080 and 14336 messages carry no stage prefix.
            case 13824://write request transfer error
                errorString = "Write id:Data transmission request failed";
                break;
            case 13825:
                errorString = "Write id:Data transmission thread interrupt";
                break;
            case 13826: //time out
                errorString = "Write id:Data transmission request timeout";
                break;
            case 13827: //receive error
                errorString = "Write id:arse data transmission failed";
                break;
            case 13828: //scoket disconnect
                errorString = "Write id:Send socket disconnect";
                break;
            case 14080:
                errorString = "Get A0:Data transmission failed";
                break;
            case 14081:
                errorString = "Get A0:Data transmission thread interrupt";
                break;
            case 14082: //time out
                errorString = "Get A0:Data transmission timeout";
                break;
            case 14083: //receive error
                errorString = "Get A0:Parse data transmission failed";
                break;
            case 14084: //scoket disconnect
                errorString = "Socket transmission disconnect";
                break;
            case 14336:
                errorString = "Switch STA:Data transmission request failed";
                break;
            case 14337:
                errorString = "Switch STA:Data transmission thread interrupt";
                break;
            case 14338: //time out
                errorString = "Switch STA:Data transmission request timeout";
                break;
            case 14339: //receive error
                errorString = "Switch STA:Parse data transmission failed";
                break;
            case 14340: //scoket disconnect
                errorString = "Send socket interrupt";
                break;
            case 14592://write request transfer error
                errorString = "Write wifi cfg:Data transmission request failed";
                break;
            case 14593:
                errorString = "Write wifi cfg:Data transmission thread interrupt";
                break;
            case 14594: //time out
                errorString = "Write wifi cfg:Data transmission request timeout";
                break;
            case 14595: //receive error
                errorString = "Write wifi cfg:Parse data transmission failed";
                break;
            case 14596: //scoket disconnect
                errorString = "Write wifi cfg:Send socket disconnect";
                break;
            case 14848:
                errorString = "Reconnect router failed";
                break;
            case 14849:
                // Like 12801, 14849 breaks without assigning, so it returns the initial router
                // encryption text.
                break;
            case 14850: //connect ap password error
                errorString = "Reconnect, Router password is wrong";
                break;
            case 14851: //wifi disabled
                errorString = "Connection router WiFi is not enabled";
                break;
            case 14852:
                errorString = "Reconnect router timeout";
                break;
            case 15104:
                errorString = "Find device in router timeout";
                break;
            // 15360 and 15361 are the only codes for configuring several devices at once. 15362
            // and above fall to the default.
            case 15360: // multi config error
                errorString = "Maltiest configure failed";
                break;
            case 15361:
                errorString = "Multi configure WiFi invalid";
                break;
            // Codes 4352 to 4947 are interface, account, family and device-ownership messages.
            // 4353 returns the same sign-in-again text that errorCodeToMsgOld gives 3105, 3106,
            // 4099 and the codes stacked with 4099.
            case 4352:
                errorString = "Interface calls repeatedly";
                break;
            case 4353:
                errorString = "Unable to verify account, please sign in again";
                break;
            case 4945:
                errorString = "Family doesn’t exist";
                break;
            case 4946:
                errorString = "You aren’t family member";
                break;
            case 4947:
                errorString = "You aren’t family owner";
                break;
            case 4609:
                errorString = "Device don’t exist";
                break;
            case 4610://Device already binded
                errorString = "Device already binded";
                break;
            case 4613: //Device type invalid
                errorString = "Device type invalid";
                break;
            // 218113 lies far outside every other range here and is matched exactly. Values around
            // it go to the default and come back with the numbered fallback.
            case 218113:
                errorString = "Connect device exception";
                break;
            // Codes 8192 to 8196 describe HTTP-level failures. Only 8192 gives the user advice
            // about checking the mobile network.
            case 8192://http request error
                errorString = "The current network is not very good, please check the mobile network";
                break;
            case 8193://time out
                errorString = "Http timeout";
                break;
            case 8194: //receive error
                errorString = "Parse http failed";
                break;
            case 8195: //receive error
                errorString = "Http error";
                break;
            case 8196: //receive error
                errorString = "Http server error";
                break;
            // Codes 8448 to 8451 all produce "Control failed, please try again", so a caller
            // comparing strings cannot distinguish them. Codes 8452 to 8454 each have their own
            // wording.
            case 8448://write request transfer error
                errorString = "Control failed, please try again";
                break;
            case 8449://the socket no connected
                errorString = "Control failed, please try again";
                break;
            case 8450://write socket io exception
                errorString = "Control failed, please try again";
                break;
            case 8451://receive error
                errorString = "Control failed, please try again";
                break;
            case 8452: //scoket disconnect
                errorString = "Send socket disconnect";
                break;
            case 8453: //receive error
                errorString = "Parse device protocol error";
                break;
            case 8454: //protocol illegal
                errorString = "Device protocol illegal";
                break;
            // Codes 8704 to 8713 form one unbroken run about firmware upgrade: unknown message,
            // lost file, download, checksum, TFTP timeout, file name, protocol, partition, image
            // header and restart.
            case 8704://未知消息
                errorString = "Unknown message";
                break;
            case 8705: //升级文件找不到
                errorString = "Upgrade file lost";
                break;
            case 8706://下载出错
                errorString = "Download error";
                break;
            case 8707: //文件md5校验错误
                errorString = "File checksum error";
                break;
            case 8708://TFTP服务器超时，升级失败
                errorString = "TFTP server timeout";
                break;
            case 8709: //文件名错误
                errorString = "File name is wrong";
                break;
            case 8710: //协议不支持
                errorString = "Protocol doesn’t support";
                break;
            case 8711: // 分区不正确
                errorString = "Partition invalid";
                break;
            case 8712://镜像头校验错误
                errorString = "Image hdr error";
                break;
            case 8713:
                errorString = "Device restart failed";
                break;
            // For an unlisted code the result is never the initial text, because errorCodeToMsgOld
            // either finds a message or builds the numbered fallback. For example, 1003 resolves
            // to "Internet is not available" and 12345 to "12345:Operation failed, please try
            // again".
            default:
                errorString = errorCodeToMsgOld(errorCode);
        }
        // This is the single exit point, and errorString is non-null on every path that reaches
        // it.
        return errorString;
    }

}
