/*
 * Builds the web page addresses for the voice-assistant and IFTTT pages. Each of the three getters
 * passes a page type to generateUrl. generateUrl picks a workspace and a language segment from the
 * app id and the server language, fills them into the UAT_URL pattern, and hands the result to
 * BaseRequestUtils.cloudUrl. The fixed SIT and UAT constants are plain addresses that do not go
 * through this selection.
 */
package com.branoro.air.ui.tools;

public class WebUrlConstant {
    public static final String AMAZON_ALEXA_SIT_BASE_URL = "http://webstatic.example/static/nethome-plus/voice-box-sit/alexa_google/alexa.html";
    public static final String AMAZON_ALEXA_UAT_BASE_URL = "http://webstatic.example/static/nethome-plus/voice-box-uat/alexa_google/alexa.html";
    public static final String GOOGLE_HOME_SIT_BASE_URL = "http://webstatic.example/static/nethome-plus/voice-box-sit/alexa_google/google.html";
    public static final String GOOGLE_HOME_UAT_BASE_URL = "http://webstatic.example/static/nethome-plus/voice-box-uat/alexa_google/google.html";

    public static final String SURREY_AMAZON_ALEXA_UAT_BASE_URL = "https://static-eu.example/static/brand-s/alexa.html";
    public static final String SURREY_GOOGLE_HOME_UAT_BASE_URL = "https://static-eu.example/static/brand-s/google.html";

    public static final String CARRIER_AMAZON_ALEXA_UAT_BASE_URL = "http://webstatic.example/static/oem-app/brand-c/voicebox-uat/cr-alexa.html";
    public static final String CARRIER_GOOGLE_HOME_UAT_BASE_URL = "http://webstatic.example/static/oem-app/brand-c/voicebox-uat/cr-google.html";

    public static final String IFTTT_SIT_BASE_URL = "http://webstatic.example/static/nethome-plus/siri-ifttt-sit/Siri-IFTTT/IFTTT.html";
    public static final String IFTTT_UAT_BASE_URL = "http://webstatic.example/static/nethome-plus/siri-ifttt-uat/Siri-IFTTT/IFTTT.html";

    /**
     * These are the page types. generateUrl puts them in the last path slot as the html file name,
     * keeping their letter case as written.
     */
    public static final String ALEXA = "alexa";
    public static final String GOOGLE = "google";
    public static final String IFTTT = "IFTTT";

    /**
     * The three %s slots are filled in order with the workspace, the language and the page type.
     */
    public static final String UAT_URL = "http://webstatic.example/static/%s/%s/%s.html";

    public static String getAmazonAlexaBaseUrl() {
        return generateUrl(ALEXA);
    }

    public static String getGoogleHomeBaseUrl() {
        return generateUrl(GOOGLE);
    }

    public static String getIFTTTBaseUrl() {
        return generateUrl(IFTTT);
    }

    /**
     * Constant.APPID must be non-null, because switching on a null String throws
     * NullPointerException. For app id "1106" the server language must also be non-null. Example:
     * app id "1106" with server language "french" falls to the inner default and yields the
     * segments "1106", "english" and the given type. Any app id other than "1105" or "1106" yields
     * "1108" and "english".
     */
    public static String generateUrl(String type) {
        String url = UAT_URL;
        String appId = Constant.APPID;
        String lang = LanguageUtils.getACServerLan();
        String workspace;
        String language;
        switch (appId) {
            case "1105":
                workspace = "1105";
                language = "portuguese";//写死
                break;
            case "1106":
                workspace = "1106";
                // Only english and portuguese are passed through as they are; every other server
                // language falls back to english.
                switch (lang) {
                    case "english":
                    case "portuguese":
                        language = lang;
                        break;
                    default:
                        language = "english";
                        break;
                }
                break;
            default:
                workspace = "1108";
                language = "english";//写死
                break;
        }
        url = String.format(url, workspace, language, type);
        return com.branoro.ac.oversea.tools.BaseRequestUtils.cloudUrl(url);
    }
}
