/*
 * Gathers static helpers for an Android UI: it checks strings (empty, http or https URL, email,
 * mobile number), draws drawable images over numbered placeholders in text, and turns numeric
 * error codes into display text. Error lookup runs in layers. errorCodeToString(int) checks its
 * own table and then falls back to errorCodeToMsgOld. The two methods that take the SDK error
 * object add further fallbacks and formatting on top. A few codes resolve to localized string
 * resources through getString, which reads them from the application instance; every other entry
 * is a fixed English literal, and no state is kept between calls.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理类
 *
 */
public class StringUtils {

    /**
     * Returns true only for a non-empty string that java.net.URI parses and whose scheme is http
     * or https in any letter case. A relative reference has no scheme, so getScheme returns null
     * and both equalsIgnoreCase checks give false. A string the parser rejects, for example one
     * holding a space, lands in the catch and also gives false. Only the scheme is checked, so a
     * well-formed value such as the scheme, a colon and a bare path still passes.
     */
    public static boolean isUrlStrict(String strUrl) {
        // Null and "" are rejected before parsing; a string of only spaces is not caught here but
        // fails in the URI parser instead.
        if (isNullOrEmpty(strUrl)) {
            return false;
        } else {
            try {
                URI uri = new URI(strUrl);
                String scheme = uri.getScheme();
                return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            } catch (URISyntaxException e) {
                return false;
            }
        }
    }

    /**
     * 图片匹配的占位符
     */
    public static final String PIC_INDEX = "{NO#pic}";

    /**
     * 用于替换文字 内的 一些占位符
     * 占位符参见 {@link #PIC_INDEX}
     * 多个占位内容，将按 顺序 替换多个 占位符
     */
    public static SpannableString formatStrImage(Context context, String text, final int... res) {

        // Spans are attached to this spannable copy, while positions are searched in text. Both
        // hold the same characters, so indices from text.indexOf line up with spStr.
        SpannableString spStr = new SpannableString(text);
        // A null or empty res array returns the text with no spans, so any placeholders stay
        // visible as literal characters.
        if (null != res && res.length > 0) {
            // index is the 1-based position of the current resource in res, and it picks which
            // numbered placeholder that resource replaces.
            int index = 0;
            for (int i : res) {
                index++;
                // Builds the placeholder for this position by replacing NO in PIC_INDEX: the first
                // resource gives {1#pic}, the second {2#pic}, the tenth {10#pic}.
                String newStr = PIC_INDEX.replace("NO", index + "");
                // Only the first occurrence of each placeholder is covered, so a repeated {1#pic}
                // later in text stays as plain characters. The text must contain the placeholder
                // for every given resource, because a missing one gives -1 here and setSpan does
                // not accept a negative start.
                int sta = text.indexOf(newStr);
                // i is used as a drawable resource id; the span draws that image in place of the
                // characters it covers.
                ImageSpan image = new ImageSpan(context, i);
                // The span covers exactly the placeholder. For example, {1#pic} found at index 4
                // spans 4 to 11, seven characters, so the text keeps its length and only its
                // rendering changes. INCLUSIVE_EXCLUSIVE makes text inserted at the start of the
                // range join the span, while text inserted at its end does not.
                spStr.setSpan(image,
                        sta,
                        sta + newStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spStr;
    }

    /****************************************
     * 字符串验证
     ****************************************/
    public static final String EMAIL_REGEX = "^(\\w[-\\w.+]*)@([A-Za-z0-9][-A-Za-z0-9]*\\.)+([A-Za-z]{1,14})$";

    /**
     * 当匹配的时候输出true 不匹配为false
     * <p><b>正则</b>："^(\\w[-\\w.+]*)@([A-Za-z0-9][-A-Za-z0-9]*\\.)+
     * ([A-Za-z]{1,14})$"</p>
     */
    public static boolean isEmail(String email) {
        // Same expression as EMAIL_REGEX. The local part must start with an ASCII letter, digit or
        // underscore and may then hold those plus hyphen, dot and plus. The domain needs one or
        // more labels, each starting with a letter or digit and ending in a dot, then a final part
        // of 1 to 14 ASCII letters. So a domain without any dot fails, a final part containing a
        // digit fails, and a final part of 15 letters fails.
        String regex = "^(\\w[-\\w.+]*)@([A-Za-z0-9][-A-Za-z0-9]*\\.)+([A-Za-z]{1,14})$";
        Pattern pattern = Pattern.compile(regex);
        // Pattern.matcher reads the length of its argument, so email must not be null; matches()
        // then requires the whole string to fit, not just a part of it.
        Matcher matcher = pattern.matcher(email);//创建Pattern对象后直接利用Pattern的match（）验证
        return matcher.matches(); // 开始比配
    }

    /**
     * 验证手机号 正则
     *
     * @return 符合正则返回true，不符合为false
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";

    /**
     * Accepts only an 11-digit string: 13 or 14 with any third digit, 15 with any third digit
     * except 4, or 18 with a third digit of 0 or 5 to 9, followed by eight more digits. So a
     * number starting 154 or 181 fails, one starting 159 or 188 passes, and any start of 16, 17 or
     * 19 fails. addr must not be null, since the matcher reads its length.
     */
    public static boolean isPhone(String addr) {
        Pattern p = Pattern.compile(REGEX_MOBILE);
        Matcher m = p.matcher(addr);
        return m.matches();
    }

    /**
     * 非空判断
     *
     * @return 不为空返回true
     */
    public static boolean isNotEmpty(String str) {
        // Only null and the zero-length string count as empty, so a string of spaces returns true.
        if (str != null && str.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 为空判断（同 isNullOrEmpty：只有 null 与 "" 为空）
     */
    public static boolean isEmpty(String str) {
        return isNullOrEmpty(str);
    }

    /**
     * 为空判断
     *
     * @return 为空返回true
     */
    public static boolean isNullOrEmpty(String str) {
        // The null test runs first and the comparison is written constant-first, so no method is
        // ever called on a null str.
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Older fallback table, reached from errorCodeToString(int) for codes that table has no case
     * for; it can also be called directly. Each listed code maps to a fixed English sentence,
     * except a few that load a localized string resource. Any code not listed, including 0 and
     * negatives, returns "" rather than null. Callers test for that empty string to decide whether
     * to try another source of text.
     */
    public static String errorCodeToMsgOld(int errorCode) {
        String msg;
        // Several codes share a sentence: 3007 and 3101 both give the account-or-password text,
        // and 3123 and 4056 both give the offline text. The text alone therefore does not identify
        // the code.
        switch (errorCode) {
            case 1001:
                msg = "invoke interface error, Please first login SDK and then use interface";
                break;

            case 1002:
                msg = "Parameter error";
                break;

            case 1003:
                msg = "Internet is not available";
                break;

            case 1004:
                msg = "Internet Error";

                break;
            case 1005:
                msg = "Internet Request time out";
                break;

            case 1006:
                msg = "Internet request server time out";
                break;

            case 1007:
                msg = "Internet Request status code error";
                break;
            case 1008:
                msg = "SDK not initialized";

                break;
            case 1009:
                msg = "Resolve json error";
                break;

            case 1010:
                msg = "Scan QR code must larger than 0";
                break;
            case 1101:
                msg = "AppId is not exist";
                break;
            case 1102:
                msg = "Do not support this area language";
                break;
            case 1103:
                msg = "Server is Unavailable";
                break;
            case 2001:
                msg = "APPid is invalid";
                break;
            case 3001:
                msg = "Login Failure";
                break;
            case 3002:
                msg = "Obtain token failure";
                break;
            case 3003:
                msg = "Obtain device type failure";
                break;
            case 3004:
                msg = "Obtain family group failure";
                break;
            case 3005:
                msg = "Phone number is illegal ";
                break;
            case 3006:
                msg = "Registration failure";
                break;
            case 3007:
                msg = "Account or password error";
                break;
            case 3008:
                msg = "create family group failure";
                break;
            case 3009:
                msg = "Setting default family group failure";

                break;
            case 3101:
                msg = "Account or password error";
                break;
            case 3102:
                msg = "Account does not exist";

                break;
            case 3103:
                msg = "The user is not activated";

                break;
            case 3104:
                msg = "Sorry，the user was banned";
                break;

            // 3105 and 3106 fall through to one localized resource, which is read through
            // getString at call time rather than fixed here.
            case 3105:
            case 3106:
                msg = getString(R.string.unable_verify_account);
                break;
            case 3107:
                msg = "The user have in the family";
                break;

            case 3123:
                msg = "Device is offline";
                break;

            case 3124:
                msg = "Email is already registered";
                break;

            case 3201:
                msg = "You are not the user of this appliance";
                break;
            case 3202:
                msg = "Email is not activated";
                break;
            case 3203:
                msg = "Account is disable ";
                break;
            // These six codes, including 4099, which sits outside the 32xx run, share the same
            // localized text as 3105 and 3106 above.
            case 3204:
            case 3205:
            case 3209:
            case 3212:
            case 3213:
            case 4099:
                msg = getString(R.string.unable_verify_account);
                break;
            case 3206:
                msg = "Account has already been activated";
                break;
            case 3207:
                msg = "Current third party user is bind";
                break;
            case 3208:
                msg = "Current third party user is not bind";
                break;
            case 3210:
                msg = "Verification code error";
                break;
            case 3211:
                msg = "Phone has already been registered";
                break;
            case 3214:
                msg = "Email sent failure";
                break;
            case 3215:
                msg = "not bind email";
                break;
            case 3216:
                msg = "can't add yourself to be friend";
                break;
            case 3217:
                msg = "already been friend";
                break;
            case 3218:
                msg = "Device in family can't be share";
                break;
            case 3219:
                msg = "can't delete yourself";
                break;
            case 3220:
                msg = "no friend, can't delete";
                break;

            case 3225:
                msg = "Only support http post method";
                break;
            case 3301:
                msg = "Sign illegal";
                break;
            case 3302:
                msg = "This family is not exist ";
                break;
            case 3303:
                msg = "Can't delete family creator";
                break;
            case 3304:
                msg = "can't delete yourself from family";
                break;
            case 3305:
                msg = "Family creator can't quit family";
                break;
            case 3306:
                msg = "can't distribute role";
                break;
            case 3307:
                msg = "can't change creator role";
                break;
            case 3308:
                msg = "This user is not family member";
                break;
            case 3309:
                msg = "This user do not apply to join in family";
                break;
            case 3310:
                msg = "The chosen user is not family member";
                break;
            case 3311:
                msg = "Activate failure, request SN timeout";
                break;
            case 3312:
                msg = "Signature error";
                break;
            case 3313:
                msg = "Not invited to join in family or friend";
                break;
            case 4001:
                msg = "SSID error";
                break;
            case 4002:
                msg = "QR code error";
                break;
            case 4003:
                msg = "can't find access token";

                break;
            case 4010:
                msg = "SSID and password send error";
                break;
            case 4011:
                msg = "Network is not switched";
                break;
            case 4012:
                msg = "This network can't be access to server";
                break;
            case 4018:
                msg = "Binding failure, please check wifi module ";
                break;
            case 4019:
                msg = "Binding parameter invalid";
                break;
            case 4020:
                msg = "Activating failure";
                break;
            case 4025:
                msg = "Configuration failure";
                break;
            case 4026:
                msg = "Non Midea device";
                break;
            case 4027:
                msg = "Midea device connect failure";
                break;
            case 4028:
                msg = "device connection initialize failure";
                break;
            case 4029:
                msg = "User must scan QR code when device is in AP mode";
                break;
            case 4030:
                msg = "Obtaining device list failure";
                break;
            case 4031:
                msg = "Socket creating failure";
                break;
            case 4032:
                msg = "Send TCP timeout";

                break;

            case 4033:
                msg = "Obtaining appliance information timeout";
                break;

            case 4034:
                msg = "Write into Device ID timeout";
                break;
            case 4035:
                msg = "Write into WIFI configuration information timeout";
                break;
            case 4036:
                msg = "Write into WIFI configuration information failure";
                break;
            case 4038:
                msg = "Configuration parameter failure";
                break;
            case 4039:
                msg = "Scanning device failure in local network";
                break;
            case 4040:
                msg = "async request failure";
                break;
            case 4041:
                msg = "WIFI is not open";
                break;
            case 4042:
                msg = "Can't find defined WIFI hotpot";
                break;
            case 4043:
                msg = "Connecting hotspot failure";
                break;
            case 4044:
                msg = "Connecting hotspot password error";
                break;
            case 4045:
                msg = "Request bind failure";
                break;
            case 4046:
                msg = "Scanning WIFI timeout";
                break;
            case 4047:
                msg = "Connecting WIFI timeout";
                break;
            case 4048:
                msg = "Not connected to WIFI network";
                break;
            case 4049:
                msg = "Open and close Phone WIFI time out";
                break;
            case 4050:
                msg = "Connecting AP hotpot parameter invalid";
                break;

            case 4051:
                msg = "Using data transport interface invalid";
                break;
            case 4052:
                msg = "Activating failure, Device is not configured";
                break;
            case 4053:
                msg = "Family ID invalid";

                break;
            case 4054:
                msg = "Appliance registration failure";
                break;
            case 4055:
                msg = "Device is not activated, can't be control via internet";

                break;
            case 4056:
                msg = "Device is offline";
                break;
            case 4057:
                msg = "Push code invalid";

                break;
            case 4058:
                msg = "Resolve push message failure";

                break;
            case 4059:
                msg = "Device Control timeout";
                break;
            case 4060:
                msg = "Device ID invalid";
                break;
            case 4061:
                msg = "Database delete device invalid";
                break;
            case 4062:
                msg = "Request server delete device failure";
                break;

            case 4063:
                msg = "No local device, add failure or been deleted";

                break;
            case 4064:
                msg = "SDK do not support local control";
                break;

            case 4065:
                msg = "SDK do not support remote control";
                break;
            case 4066:
                msg = "SDK do not support local or remote control";
                break;
            case 4067:
                msg = "Device is not exist";
                break;
            case 4068:
                msg = "Broadcasting parameter invalid";
                break;
            case 4069:
                msg = "Obtaining quick-connection device timeout";
                break;
            case 4070:
                msg = "Require validation";
                break;
            case 4071:
                msg = "Validation timeout";
                break;
            case 4072:
                msg = "parameter timeout should be larger than 0";

                break;

            case 4073:
                msg = "Obtaining device subtype parameter invalid";
                break;
            case 4074:
                msg = "Request sharing device parameter invalid";
                break;

            case 4075:
                msg = "Request sharing device failure, you are the owner of this device";
                break;
            case 4076:
                msg = "Request sharing device failure,device is not bind";
                break;
            case 4077:
                msg = "Device is been bind";
                break;
            case 4101:
                msg = "Device type is not exist";
                break;
            case 4102:
                msg = "Device is already in Family";
                break;
            case 4103:
                msg = "Device is disconnected with server";
                break;
            case 4104:
                msg = "Request Device ID invalid";

                break;
            case 4105:
                msg = "This device is not connected to M-cloud";
                break;
            case 4106:
                msg = "Control failed, please try again";
                break;
            case 4107:
                msg = "Device SN invalid";
                break;
            case 4108:
                msg = "Device Subtype is not exist";
                break;
            case 4109:
                msg = "Not the device owner";
                break;
            case 4110:
                msg = "Friend can't be yourself";

                break;
            case 4111:
                msg = "device is not banded";
                break;
            case 4112:
                msg = "User has build connection with device";
                break;
            case 4113:
                msg = "Device Owner can's share";
                break;
            case 4114:
                msg = "async transmission result is not exist";
                break;
            case 4115:
                msg = "async transmission ID is not exist";
                break;
            case 4116:
                msg = "User has not relationship with device";
                break;
            case 5001:
                msg = "Html 5 package is not exist";
                break;
            case 5002:
                msg = "Package information error";
                break;
            case 5003:
                msg = "create TCP connection failure";
                break;

            case 6000:
                msg = "Device online";
                break;
            case 6001:
                msg = "Device offline";
                break;
            case 6002:
                msg = "User login again";
                break;
            case 6003:
                msg = "Server push ";
                break;
            case 6004:
                msg = "Device reactivated";
                break;
            case 6005:
                msg = "Configure device";
                break;
            case 6006:
                msg = "DeviceID update";
                break;
            case 6007:
                msg = "dealing push message failure";
                break;
            case 6008:
                msg = "delete family ";
                break;
            case 6009:
                msg = "delete family member invalid";
                break;
            case 6010:
                msg = "join in family request";
                break;
            case 6011:
                msg = "Join in family response";
                break;
            case 6012:
                msg = "Invite user join in family request";
                break;
            case 6013:
                msg = "Invite user join in family response";

                break;
            // 6014 and 7002 fall through to one sentence even though they sit in different ranges.
            case 6014:
            case 7002:
                msg = "Logout family parameter invalid";
                break;
            case 6015:
                msg = "Configure device failure";

                break;
            case 6016:
                msg = "Add configured device failure";
                break;
            case 6017:
                msg = "Send adding friend request";
                break;
            case 6101:
                msg = "AP connection";
                break;
            case 6102:
                msg = "QL connection";
                break;
            case 6103:
                msg = "JD connection";
                break;
            case 6104:
                msg = "QR code illegal";
                break;
            case 6105:
                msg = "Device validation";
                break;
            case 6106:
                msg = "SDK validation";
                break;
            case 6107:
                msg = "Request device owner share it";
                break;
            case 6108:
                msg = "Response sharing device";
                break;
            case 6109:
                msg = "Family group mode add device";
                break;
            case 6110:
                msg = "Family group mode delete device";
                break;
            case 6111:
                msg = "Share device request";
                break;
            case 6112:
                msg = "Share device response";
                break;
            case 6113:
                msg = "Cancel sharing device";
                break;
            case 6114:
                msg = "Owner delete device";
                break;
            case 6118:
                msg = "Friend request friend request";
                break;

            case 7000:
                msg = "apply join in family parameter invalid";
                break;
            case 7001:
                msg = "apply join in family response parameter invalid";

                break;
            // 7003 and 7006 share one sentence.
            case 7003:
            case 7006:
                msg = "Delete family parameter invalid";
                break;
            case 7004:
                msg = "Invite join in family request parameter invalid";
                break;
            case 7005:
                msg = "Invite join in family response parameter invalid";
                break;
            case 7007:
                msg = "Create family parameter invalid";

                break;
            case 7008:
                msg = "Obtain family parameter invalid";
                break;
            case 7009:
                msg = "Can't check family";
                break;
            // 7010 and 7012 share one sentence.
            case 7010:
            case 7012:
                msg = "Modify family name parameter invalid";

                break;
            case 7011:
                msg = "Modify family information invalid";
                break;
            case 7013:
                msg = "Modify family name failure";
                break;
            case 7014:
                msg = "Setting default family group parameter failure";
                break;
            case 7015:
                msg = "Scanning family parameter invalid";
                break;
            case 7016:
                msg = "Logout family error, because you are not the owner";
                break;
            case 7017:
                msg = "Delete family error, because you are not the owner";
                break;
            case 7018:
                msg = "Family member is not exist";
                break;
            case 7019:
                msg = "have no permission";
                break;

            case 7020:
                msg = "Obtain family member interface invalid";
                break;
            case 7021:
                msg = "Change family interface parameter invalid";
                break;

            // Unmatched codes yield "" so that callers can detect a miss with an emptiness test.
            default:
                msg = "";
                break;
        }
        return msg;
    }

    /**
     * error code to message
     *
     * @param errorCode errorCode
     * @return message
     */
    public static String errorCodeToString(int errorCode) {

        // Primary lookup: this table is checked first, and its default hands the code to
        // errorCodeToMsgOld, so a code gets text from at most one table and "" when neither lists
        // it. For example, 8193 returns "Http timeout" here, 1003 misses here and returns the
        // older table's network text, and 0 misses both and returns "".
        String msg;

        // No code listed here is also a case in errorCodeToMsgOld, so the order of the two tables
        // changes no result. A code added here that also exists there would hide the older table's
        // text.
        switch (errorCode) {

            case 13056:

                msg = "Connect AP failed";

                break;

            case 13057:

                msg = "AP WiFi is not enabled";

                break;

            case 13058:

                msg = "Connect AP timeout";

                break;

            case 13059:

                msg = "AP password is wrong";

                break;

            case 12800:

                msg = "Connect router failed";

                break;

            case 12803:

                msg = "Router WiFi is not enabled";

                break;

            case 12804:

                msg = "Connect router timeout";

                break;

            case 12802:

                msg = "Router password is wrong";

                break;

            case 14848:

                msg = "Reconnect router failed";

                break;

            case 14851:

                msg = "Connection router WiFi is not enabled";

                break;

            case 14852:

                msg = "Reconnect router timeout";

                break;

            case 14850:

                msg = "Reconnect, Router password is wrong";

                break;

            case 15360:

                msg = "Maltiest configure failed";

                break;

            case 15361:

                msg = "Multi configure WiFi invalid";

                break;

            case 13568:

                msg = "Connect device failed";

                break;

            case 218113:

                msg = "Connect device exception";

                break;

            case 13826:

                msg = "Write id:Data transmission request timeout";

                break;
            case 13828:

                msg = "Write id:Send socket disconnect";

                break;
            case 13825:

                msg = "Write id:Data transmission thread interrupt";

                break;
            case 13824:

                msg = "Write id:Data transmission request failed";

                break;
            case 13827:

                msg = "Write id:arse data transmission failed";

                break;
            case 14336:

                msg = "Switch STA:Data transmission request failed";

                break;
            case 14337:

                msg = "Switch STA:Data transmission thread interrupt";

                break;
            case 14338:

                msg = "Switch STA:Data transmission request timeout";

                break;
            case 14339:

                msg = "Switch STA:Parse data transmission failed";

                break;
            case 14340:

                msg = "Send socket interrupt";

                break;

            case 14592:

                msg = "Write wifi cfg:Data transmission request failed";

                break;

            case 14593:

                msg = "Write wifi cfg:Data transmission thread interrupt";

                break;

            case 14594:

                msg = "Write wifi cfg:Data transmission request timeout";

                break;

            case 14595:

                msg = "Write wifi cfg:Parse data transmission failed";

                break;

            case 14596:

                msg = "Write wifi cfg:Send socket disconnect";

                break;

            case 13312:

                msg = "Find device in AP timeout";

                break;

            case 15104:

                msg = "Find device in router timeout";

                break;

            // 8192 and 4353 are the two codes in this table that read a string resource instead of
            // a literal, so their text follows the app's resources.
            case 8192:

                msg = getString(R.string.network_not_good);

                break;

            case 8193:

                msg = "Http timeout";

                break;

            case 8194:

                msg = "Parse http failed";

                break;

            case 8195:
                msg = "Http error";
                break;

            case 8196:

                msg = "Http server error";

                break;

            case 8454:
                msg = "Device protocol illegal";
                break;

            case 8453:
                msg = "Parse device protocol error";

                break;

            case 8452:
                msg = "Send socket disconnect";

                break;

            // 8448 through 8451 all give the same retry sentence, which code 4106 also gives in
            // the older table.
            case 8448:
            case 8449:
            case 8450:
            case 8451:
                msg = "Control failed, please try again";

                break;

            case 4945:

                msg = "Family doesn’t exist";

                break;

            case 4946:

                msg = "You aren’t family member";

                break;

            case 4947:

                msg = "You aren’t family owner";

                break;

            case 4609:

                msg = "Device don’t exist";

                break;

            case 4610:

                msg = "Device already binded";

                break;

            case 12290:

                msg = "Configuring is running";

                break;

            case 12289:

                msg = "Configure type invalid";

                break;

            case 4613:

                msg = "Device type invalid";

                break;

            case 8704:

                msg = "Unknown message";

                break;

            case 8705:

                msg = "Upgrade file lost";

                break;

            case 8706:

                msg = "Download error";

                break;
            case 8708:

                msg = "TFTP server timeout";

                break;
            case 8709:

                msg = "File name is wrong";

                break;

            case 8707:

                msg = "File checksum error";

                break;

            case 8710:

                msg = "Protocol doesn’t support";

                break;

            case 8711:

                msg = "Partition invalid";

                break;

            case 8712:

                msg = "Image hdr error";

                break;

            case 8713:

                msg = "Device restart failed";

                break;

            case 12544:

                msg = "Enable WiFi failed";

                break;

            case 14080:
                msg = "Get A0:Data transmission failed";
                break;
            case 14081:
                msg = "Get A0:Data transmission thread interrupt";
                break;

            case 14082:
                msg = "Get A0:Data transmission timeout";
                break;
            case 14083:

                msg = "Get A0:Parse data transmission failed";

                break;
            case 14084:
                msg = "Socket transmission disconnect";

                break;

            case 4352:

                msg = "Interface calls repeatedly";

                break;

            case 4353:

                msg = getString(R.string.unable_verify_account);

                break;

            // 12801 and 14849 share one sentence.
            case 12801:
            case 14849:

                msg = "Router encryption type unsupported";

                break;

            default:

                // Any code with no case above is resolved in the older table, and its "" result
                // for unknown codes passes through unchanged.
                msg = errorCodeToMsgOld(errorCode);


                break;
        }

        return msg;
    }

    /**
     * msError must not be null, because its sub error code is read first. Text comes from the code
     * tables first, then from the SDK error's message, then from a fixed generic sentence.
     * The result is therefore never null or empty.
     */
    public static String errorCodeToString(MSmartErrorMessage msError) {
        // Only the sub error code is looked up. A code the tables do not list gives "" and sends
        // control into the fallback below. For example, a sub code of 8193 returns "Http timeout"
        // without reading the SDK message at all.
        String str = errorCodeToString(msError.getSubErrorCode());
        // TextUtils.isEmpty treats null and "" alike, so a null SDK message also leads to the
        // fixed sentence.
        if (TextUtils.isEmpty(str)) {
            if (TextUtils.isEmpty(msError.getErrorMessage())) {
                return "Something went wrong, please try again.";
            } else {
                return msError.getErrorMessage();
            }
        }
        return str;
    }

    /**
     * Builds "[code]:text" for display and, unlike the overload above, accepts a null error. A
     * null msError leaves the code at 0, which neither table lists, so the result is "[0]:" with
     * nothing after the colon. With a sub code of 3102 the result is "[3102]:Account does not
     * exist". With an unlisted sub code, the SDK's own message follows the colon instead; there is
     * no generic sentence here.
     */
    public static String handleErrorMessage(MSmartErrorMessage msError) {

        // Stays 0 when msError is null; 0 has no case in either table, so the lookup below returns
        // "".
        int subErrorCode = 0;
        if (msError != null) {
            subErrorCode = msError.getSubErrorCode();
        }
        String strMessage = StringUtils.errorCodeToString(subErrorCode);


        StringBuilder stringBuilder = new StringBuilder();
        // The msError != null test keeps the SDK message from being read on a null error. Table
        // text is used whenever it is non-empty.
        stringBuilder.append("[")
                .append(subErrorCode)
                .append("]")
                .append(":")
                .append(isNullOrEmpty(strMessage) && msError != null ? msError.getErrorMessage() : strMessage);
        return stringBuilder.toString();

    }

    /**
     * 统一获取字符串资源
     *
     * @return 返回获取的字符串
     */
    private static String getString(int resId) {

        // Resolves the id through the resources of App.getInstance(), so the text follows that
        // instance's current resources and locale. Converting any of the localized error codes
        // therefore depends on that instance being available at call time. This helper is private
        // and is used only by the two error tables.
        return App
                .getInstance()
                .getResources()
                .getString(resId);
    }
}
