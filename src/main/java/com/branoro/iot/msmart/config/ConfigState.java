package com.branoro.iot.msmart.config;

/**
 * State of a config task: idle until started, running, waiting for the user (resumable through
 * startConfig), or ended by an error, completion or a stop.
 */
public enum ConfigState {
    STATE_IDLE,
    STATE_RUNNING,
    STATE_WAITING,
    STATE_ERROR,
    STATE_COMPLETE,
    STATE_STOPPED;

    public boolean isRunning() {
        return this == STATE_RUNNING;
    }

    /** Same as isRunning, under the name the AP task's callbacks use. */
    public boolean isActive() {
        return isRunning();
    }
}
