package com.branoro.api.logic;

import android.text.TextUtils;

import com.branoro.bean.command.CmdB5;

import java.util.HashMap;
import java.util.Map;

/**
 * Capability records of appliances by serial number, for when a capability query cannot be
 * made: a record put for a serial number is handed out again for that serial number.
 */
public class CmdB5Logic {

    private static final Map<String, CmdB5> FUNCS_BY_SN = new HashMap<>();

    public static synchronized void putFuncs(String sn, CmdB5 cmdB5) {
        if (TextUtils.isEmpty(sn) || cmdB5 == null) {
            return;
        }
        FUNCS_BY_SN.put(sn, cmdB5);
    }

    public static synchronized boolean hasTargetSN(String sn) {
        return !TextUtils.isEmpty(sn) && FUNCS_BY_SN.containsKey(sn);
    }

    public static synchronized CmdB5 getFuncsViaSN(String sn) {
        return sn == null ? null : FUNCS_BY_SN.get(sn);
    }
}
