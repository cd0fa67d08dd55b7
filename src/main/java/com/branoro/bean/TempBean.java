/*
 * Packs two boolean flags, a whole-degree temperature sent minus 12 and a half-degree flag into
 * one byte with ByteUtils, and unpacks the same layout back into the fields.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

public class TempBean extends BaseBean {
    public boolean eightHot;
    public boolean twoControl;
    public float temp;
    private boolean tempDot;

    @Override
    public byte toByte() {
        // Dividing by the truncated value tests for a fraction: 26.5 / 26 is above 1, while 26 /
        // 26 is not.
        tempDot = (temp / (int) temp) > 1;
        float value = temp;
        if (temp != 0) {
            // Reduces a local copy: 26.5 becomes 14.5, and the cast below sends 14.
            value = temp - 12;
        }

        return ByteUtils.encode("ABCCCCCD", Utils.parseBoolean2Byte(eightHot),
                Utils.parseBoolean2Byte(twoControl), (int) value,
                Utils.parseBoolean2Byte(tempDot), 0, 0, 0, 0);
    }

    @Override
    public TempBean getBean(byte b) {
        int[] fields = ByteUtils.decode("ABCCCCCD", b);

        eightHot = fields[0] == 1;
        twoControl = fields[1] == 1;
        tempDot = fields[3] == 1;
        int i = fields[2];
        // A zero field leaves temp at its previous value; otherwise a field of 14 with the half
        // flag set gives 26.5.
        if (i != 0) {
            temp = (float) (i + 12 + (tempDot ? 0.5 : 0));
        }
        return this;
    }

    @Override
    public String toString() {
        return "TempBean [eightHot=" + eightHot + ", twoControl=" + twoControl
                + ", temp=" + temp + ", tempDot=" + tempDot + "]";
    }
}
