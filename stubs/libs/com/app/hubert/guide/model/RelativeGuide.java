/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which the registry does not serve. Only the
 * members the app calls. See README "Stand-ins".
 */
package com.app.hubert.guide.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A tip layout shown on one side (a Gravity) of its highlighted view, padding pixels away. */
public class RelativeGuide {

    public final int layout;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layout, int gravity) {
        this(layout, gravity, 0);
    }

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** Inflates the tip into the page and hands it to {@link #onLayoutInflated}. */
    public View inflate(ViewGroup page) {
        View view = LayoutInflater.from(page.getContext()).inflate(layout, page, false);
        onLayoutInflated(view);
        return view;
    }

    /** Override to bind the tip's views (e.g. its buttons). */
    protected void onLayoutInflated(View view) {
    }
}
