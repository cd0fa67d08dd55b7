package com.branoro.air.ui.language;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

/**
 * One row of the language list: the language and country codes, the name shown, and whether the row
 * is the chosen one.
 */
public class LanguageListBean implements IBaseDiffData {

    public String language;
    public String country;
    public String language_name;
    public boolean is_select;

    public LanguageListBean(String language, String country, String language_name) {
        this.language = language;
        this.country = country;
        this.language_name = language_name;
    }

    /**
     * A row is the same row when it names the same language and country.
     */
    @Override
    public String getItemSameId() {
        return language + "_" + country;
    }

    /**
     * The rows redraw fully on a change; there is no partial update.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newData) {
        return null;
    }
}
