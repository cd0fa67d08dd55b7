package com.branoro.air.ui.event;

/**
 * 切换语言
 */
public class SwitchLanguageEvent {

    private final String language;
    private final String country;

    public SwitchLanguageEvent(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
