/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which the registry does not serve. Only the
 * members the app calls. See README "Stand-ins".
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/** Shows a guide's pages one at a time over the activity's content and removes them. */
public class Controller {

    private final Activity activity;
    private final String label;
    private final List<GuidePage> pages;
    private GuideLayout current;
    private int index = -1;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        pages = builder.pages;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(NewbieGuide.PREFS, Activity.MODE_PRIVATE);
    }

    /** Shows the first page, once per label; records the label as shown. */
    public void show() {
        if (pages.isEmpty() || prefs().getBoolean(label, false)) {
            return;
        }
        prefs().edit().putBoolean(label, true).apply();
        showPage(0);
    }

    /** Replaces the page on screen with the page at this index. */
    public void showPage(int position) {
        if (position < 0 || position >= pages.size()) {
            throw new IllegalArgumentException("no guide page " + position + " of " + pages.size());
        }
        removeCurrent();
        index = position;
        current = new GuideLayout(activity, pages.get(position), this);
        content().addView(current, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Goes to the next page, or removes the guide after the last one. */
    void next() {
        if (index + 1 < pages.size()) {
            showPage(index + 1);
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        removeCurrent();
        index = -1;
    }

    /** The page on screen, or null. */
    public GuideLayout getCurrentLayout() {
        return current;
    }

    private void removeCurrent() {
        if (current != null && current.getParent() != null) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    private FrameLayout content() {
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
