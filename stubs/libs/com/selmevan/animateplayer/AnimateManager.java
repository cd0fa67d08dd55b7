package com.selmevan.animateplayer;

import android.view.View;

/*
 * Stand-in for the animation player library's AnimateManager (not served by the registry). Only
 * what the app calls: the view it plays on, pause, and terminate. A terminated manager stays
 * paused and drops its view; the app makes a new one to play again.
 */
public class AnimateManager {

    private View view;
    private boolean paused;
    private boolean terminated;

    /** The view the frames are drawn on; null detaches the manager from it. */
    public void setView(View view) {
        this.view = terminated ? null : view;
    }

    public void setPaused(boolean paused) {
        this.paused = paused || terminated;
    }

    /** Ends the playback for good. */
    public void setTerminated() {
        terminated = true;
        paused = true;
    }
}
