/*
 * Carries timer settings under a fixed attribute id in both directions. Built from a Timer,
 * generateData serializes it into a 9-byte header, optionally followed by a tagged block holding
 * code and params. Built from received bytes, it keeps the raw payload, and a 27-byte payload is
 * read as a query reply that getTimerList splits into three 9-byte timer records. Timer is the
 * plain holder used both for writing and for parsed results. In both layouts the minute byte comes
 * before the hour byte.
 */
package com.branoro.air.ui.control;

import com.branoro.util.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerAttribute extends Attribute {
    public static final int ATTR_ID = 0x07c4;

    Timer timer;

    /**
     * Non-static inner class, so each Timer holds a reference to the TimerAttribute that created
     * it, including those built in getTimerList.
     */
    public class Timer implements Serializable {
        public static final int CMD_AC_OFF = 1;
        public static final int CMD_AC_COOL = 2;
        public static final int CMD_AC_HEAT = 3;

        public int groupId;         //定时器组ID
        public int days;            //哪一天生效
        public boolean available;   //是否生效
        public int hour;            //哪个时段
        public int minute;          //哪个分钟
        public int cmdType;         //类型：开、关、红外命令
        public int irId;            //红外ID


        public byte[] code;
        public byte[] params;       //参数

        public Timer()
        {}

        public Timer(int groupId, int days, boolean available, int hour, int minute, int cmdType, int irId, byte[] code, byte[] params) {
            this.groupId = groupId;
            this.days = days;
            this.available = available;
            this.hour = hour;
            this.minute = minute;
            this.cmdType = cmdType;
            this.irId = irId;

            this.code = code;
            this.params = params;
        }
    }

    @Override
    public Boolean canWrite() {
        return true;
    }

    @Override
    public Boolean canRead() {
        return true;
    }

    public TimerAttribute(Timer timer) {
        super(ATTR_ID);
        this.timer = timer;
    }

    public TimerAttribute(byte[] recv) {
        super(ATTR_ID, recv);
        L.d("mmx", BytesHelper.GetBytesHexString(recv, 0, recv.length));
    }

    /**
     * A received payload of exactly 27 bytes counts as a query reply, matching the three 9-byte
     * records that getTimerList reads.
     */
    public boolean isQuery() {
        return data.length == 27;
    }

    @Override
    protected void generateData() {
        // The extended form is used only when both code and params are set. After the header it
        // writes tag 0x02, the code length, the code bytes, the params length and the params
        // bytes. Code of 4 bytes and params of 2 bytes give 9+3+4+2 = 18 bytes, and each length is
        // stored in a single byte.
        if(timer.code != null && timer.params != null) {
            data = new byte[9+3+timer.code.length+timer.params.length];
            data[0] = (byte)(timer.groupId);
            data[1] = (byte)(timer.days);
            data[2] = timer.available?(byte)1:(byte)0;
            data[3] = (byte)(timer.minute);
            data[4] = (byte)(timer.hour);
            data[5] = (byte)(timer.cmdType);

            // Byte 6 is a 0x01 tag followed by the IR id, low byte first, so irId 0x0123 is
            // written as 0x23 then 0x01.
            data[6] = 0x01;
            data[7] = (byte)(timer.irId&0xFF);
            data[8] = (byte)((timer.irId >> 8)&0xFF);

            data[9] = 0x02;
            data[10] = (byte)(timer.code.length);
            System.arraycopy(timer.code, 0, data, 11, timer.code.length);

            data[11+timer.code.length] = (byte)(timer.params.length);
            System.arraycopy(timer.params, 0, data, 12+timer.code.length, timer.params.length);
        } else {
            data = new byte[9];
            data[0] = (byte)(timer.groupId);
            data[1] = (byte)(timer.days);
            data[2] = timer.available?(byte)1:(byte)0;
            data[3] = (byte)(timer.minute);
            data[4] = (byte)(timer.hour);
            data[5] = (byte)(timer.cmdType);

            data[6] = 0x01;
            data[7] = (byte)(timer.irId&0xFF);
            data[8] = (byte)((timer.irId >> 8)&0xFF);
        }
    }

    public Timer getTimer() {
        return timer;
    }

    /**
     * Returns null for any other length. Each record starts 9 bytes after the previous one and
     * uses the same header layout generateData writes, with the tag byte at position 6 skipped.
     */
    public List<Timer> getTimerList() {
        if(data.length != 27) return null;

        int count = 3;

        List<Timer> timers = new ArrayList<>();
        int offset = 0;
        for(int i=0; i<count; i++) {
            Timer timer = new Timer();
            timer.groupId = BytesHelper.GetIntFromBytes(data[offset + 0]);
            timer.days = BytesHelper.GetIntFromBytes(data[offset + 1]);
            timer.available = BytesHelper.GetIntFromBytes(data[offset + 2]) > 0;
            timer.minute = BytesHelper.GetIntFromBytes(data[offset + 3]);
            timer.hour = BytesHelper.GetIntFromBytes(data[offset + 4]);
            timer.cmdType = BytesHelper.GetIntFromBytes(data[offset + 5]);

            // The two IR id bytes are passed in stored order, which is low byte first as
            // generateData writes them.
            timer.irId = BytesHelper.GetIntFromBytes(data[offset + 7], data[offset + 8]);

            timers.add(timer);
            offset += 9;
        }
        return timers;
    }
}
