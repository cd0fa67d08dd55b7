package com.branoro.air.ui.versionupdate;

import java.io.Serializable;

/** The latest app version the server offers: its name (e.g. "5.39.0") and code. */
public class VersionResultBean implements Serializable {

    public String version;
    public int versionCode;
}
