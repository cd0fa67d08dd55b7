/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which the registry does not serve. Only the
 * members the app calls. See README "Stand-ins".
 */
package com.app.hubert.guide.model;

import android.view.View;

/** A highlighted view and its options. */
public class HighLight {

    private final View view;
    private final HighlightOptions options;

    public HighLight(View view, HighlightOptions options) {
        if (view == null) {
            throw new IllegalArgumentException("the highlighted view is null");
        }
        this.view = view;
        this.options = options;
    }

    public View getView() {
        return view;
    }

    public HighlightOptions getOptions() {
        return options;
    }
}
