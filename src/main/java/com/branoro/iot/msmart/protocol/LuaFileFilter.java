/*
 * Accepts names that end in .lua and start with T, both checked without regard to case; the
 * directory argument is not consulted.
 */
package com.branoro.iot.msmart.protocol;

import java.io.File;
import java.io.FilenameFilter;

final class LuaFileFilter implements FilenameFilter {

    private ProtocolControlManager manager;
    LuaFileFilter(ProtocolControlManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String filename) {
        String ignoreCaseSuffix = filename.toUpperCase();
        return ignoreCaseSuffix.endsWith(".LUA") && ignoreCaseSuffix.startsWith("T");
    }
}
