/*
 * Carries four strings for the signed-in user, each returned exactly as last set and null before
 * that. Being Serializable, it can be stored through MideaSharePreference.updateObject.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * The signed-in user as the device screens know it: id, nickname, session and token.
 */
public class User implements Serializable {
    private String userId;
    private String nickname;
    /**
     * The session id and the access token are independent values; nothing here derives one from
     * the other or expires either.
     */
    private String sessionId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
