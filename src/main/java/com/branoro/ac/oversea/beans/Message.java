package com.branoro.ac.oversea.beans;

/**
 * A push message: the raw text ("type;id;{content json}") and its parsed content.
 */
public class Message {

    private String message;
    private Content content;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * The JSON part of a push message.
     */
    public static class Content {

        private String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
