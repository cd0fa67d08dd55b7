package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class PMVBean extends BaseBean {
    public SleepTimeBean sleepTimeBean;
    public float pmv = 100;
    public int temp;


    /**
     * Codes 1–6 and 8–13 decode to the same magnitudes, so decoding loses which side of 0 the
     * value was on. Code 0 decodes to 100, the field default.
     */
    private static final Map<Integer, Float> map = new HashMap<>();
    private static final Map<Float, Integer> trueMap = new HashMap<>();
    private static final Map<Float, Integer> falseMap = new HashMap<>();

    static {
        map.put(0, 100F);
        map.put(1, 3F);
        map.put(2, 2.5F);
        map.put(3, 2F);
        map.put(4, 1.5F);
        map.put(5, 1F);
        map.put(6, 0.5F);
        map.put(7, 0F);
        map.put(8, 0.5F);
        map.put(9, 1F);
        map.put(10, 1.5F);
        map.put(11, 2F);
        map.put(12, 2.5F);
        map.put(13, 3F);


        falseMap.put(100F, 0);
        falseMap.put(3F, 1);
        falseMap.put(2.5F, 2);
        falseMap.put(2F, 3);
        falseMap.put(1.5F, 4);
        falseMap.put(1F, 5);
        falseMap.put(0.5F, 6);
        falseMap.put(0F, 7);


        trueMap.put(100F, 0);
        trueMap.put(0.5F, 8);
        trueMap.put(1F, 9);
        trueMap.put(1.5F, 10);
        trueMap.put(2F, 11);
        trueMap.put(2.5F, 12);
        trueMap.put(3F, 13);


    }

    @Override
    public byte toByte() {

        int pm = 0;
        if (sleepTimeBean.pmv) {
            // pmv must be a key of the chosen map, or get returns null and unboxing throws.
            // sleepTimeBean must not be null. For example, 1.5 gives 10 when the flag is set and 4
            // when it is not. The default 100 gives 0 in both.
            pm = trueMap.get(pmv);
        } else {
            pm = falseMap.get(pmv);
        }
        // For example, code 10 becomes 20 here.
        pm = pm << 1;
        int sendTemp = temp;
        if (temp != 0) {
            // Offsets a local copy: 26 is sent as 14 and the field keeps 26. A value of 0
            // is sent unchanged.
            sendTemp = temp - 12;
        }

        return ByteUtils.encode("AAABBBBB", pm, sendTemp, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public PMVBean getBean(byte b) {
        int[] fields = ByteUtils.decode("AAABBBBB", b);
        int temp = fields[1];
        if (temp != 0) {
            // Reverses the encode offset, so 14 gives 26. A value of 0 leaves the field unchanged.
            this.temp = temp + 12;
        }

        // A code outside 0–13 gives null and the unboxing throws.
        this.pmv = map.get(fields[0]);

        return this;
    }

    @Override
    public String toString() {
        return "PMVBean [sleepTimeBean=" + sleepTimeBean + ", pmv=" + pmv
                + ", temp=" + temp + "]";
    }


}
