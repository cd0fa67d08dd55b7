/*
 * Holds a water heater's six timer slots and converts them to and from the timer body under
 * function byte 0x02. The array starts with null entries, so toModel must fill the slots from a
 * device frame before toBytes, the getters or updateTimer are used. updateTimer merges in a new
 * timer, turns off enabled timers whose time range overlaps it, and packs the non-empty timers to
 * the front. toBytes writes the count, a packed enable byte and six 6-byte timer records, wrapped
 * by addHead under 0xCD.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定时
 */
public class WHTimerControlModel extends FactoryDataBody {
    
    private static final String TAG = WHTimerControlModel.class.getSimpleName();
    
    private int timerCount;
    /**
     * Enable bits as parsed. They are used only to seed each WHTimer; toBytes reads enable state
     * from the timers themselves.
     */
    private Boolean[] timerEnable = new Boolean[6];
    /**
     * Bits 6 and 7 of the enable byte, stored as 0 or 1 and written back to the same bits.
     */
    private int singleTimerOn;
    private int singleTimerOff;
    private WHTimer[] timers= new WHTimer[6];

    public boolean getTimerEnable(int index) {
        return timers[index].isEnable();
    }

    public WHTimer getTimer(int index) {
        return timers[index];
    }

    public List<WHTimer> getVisibleTimers() {
        List<WHTimer> visibleTimers = new ArrayList<>();
        for (int i = 0; i < timers.length; i++) {
            //不是空配置说明有用
            WHTimer whTimer = getTimer(i);
            if (!whTimer.isEmptyConfig()) {
                visibleTimers.add(whTimer);
            }
        }
        return visibleTimers;
    }

    /**
     * Returns 0 both when slot 0 is the first empty one and when no slot is empty, so a full list
     * also yields slot 0.
     */
    public int getNextEmptyConfigTimerIndex() {
        for (int i = 0; i < timers.length; i++) {
            WHTimer whTimer = getTimer(i);
            if (whTimer.isEmptyConfig()) {
                return i;
            }
        }
        return 0;
    }

    public void updateTimer(WHTimer newTimer,boolean isHybridNewProtocolTypeVersion){
        checkTimerValid(newTimer,isHybridNewProtocolTypeVersion);
    }

    /**
     * 关闭与新定时有交集的已开启定时，然后把非空定时整理到前面
     */
    private void checkTimerValid(WHTimer newTimer,boolean isHybridNewProtocolTypeVersion){
        int newOn = newTimer.getStartMin();
        int newOff = newTimer.getEndMin();
        int newIndex = newTimer.getIndex();
        //500 --> 1100
        //1100 --> 500
        if(isHybridNewProtocolTypeVersion && newOff < newOn){
            newOff = newOff + 24 * 60;
        }
        if(newTimer.isEnable()) {
            for (int i = 0; i < 6; i++) {
                WHTimer oldTimer = getTimer(i);
                if (oldTimer != null && oldTimer.isEnable() && i != newIndex) {
                    int oldOn = oldTimer.getStartMin();
                    int oldOff = oldTimer.getEndMin();
                    //500 --> 1100
                    //1100 --> 500
                    if(isHybridNewProtocolTypeVersion && oldOff < oldOn){
                        oldOff = oldOff + 24 * 60;
                    }

                    //无交集时保持开启
                    boolean valid = true;
                    if (newOn > oldOn) {
                        if (newOff > oldOn) {
                            if (oldOff > oldOn && oldOff < newOn) {
                                L.d(TAG, "新定时完全排在后面，无交集");
                            } else {
                                valid = false;
                            }
                        } else if (oldOff > oldOn && oldOff < newOn && oldOn > newOff) {
                            L.d(TAG, "基本不可能跑到这里");
                        } else {
                            valid = false;
                        }
                    } else if (newOff > newOn && oldOn > newOff && (oldOff > oldOn || oldOff < newOn)) {
                        L.d(TAG, "新定时完全排在前面，无交集");
                    } else {
                        valid = false;
                    }
                    // 跨零点时，另一个定时移一天后再比一次
                    if (oldOn + 24 * 60 < newOff || newOn + 24 * 60 < oldOff) {
                        valid = false;
                    }
                    // Only timers that were already on reach this line, so it either keeps them on
                    // or switches them off.
                    oldTimer.setEnable(valid);
                }
            }
        }

        // The new timer replaces whatever sat at its own index before the slots are packed.
        timers[newIndex] = newTimer;
        WHTimer[] whTimers = new WHTimer[timers.length];
        for (int i = 0; i < timers.length; i++) {
            whTimers[i] = timers[i];
        }
        // Non-empty timers move to the front in slot order and are renumbered from 0, so the new
        // timer's index can change. The loop reads from the copy while writing into timers.
        int currentIndex = 0;
        for (int i = 0; i < whTimers.length; i++) {
            if (!whTimers[i].isEmptyConfig()){
                whTimers[i].setIndex(currentIndex);
                timers[currentIndex++] = whTimers[i];
                L.d(TAG,"update: " + timers[currentIndex-1].toString());
            }
        }
        // The remaining slots are refilled with zeroed, disabled timers carrying their slot
        // number.
        while(currentIndex < timers.length){
            timers[currentIndex] = new WHTimer((byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,false,currentIndex++);
            L.d(TAG,"update: " + timers[currentIndex-1].toString());
        }
    }

    @Override
    public byte[] toBytes() {

        byte[] data = new byte[40];
        data[0] = 0x02;
        data[1] = 0x01;
        // timerCount is sent as last parsed; updateTimer does not change it.
        data[2] = (byte) timerCount;

        //定时器开关 6个字节
        byte[] timerEnableBoolean = new byte[6];
        for (int i = 0; i < timerEnableBoolean.length; i++) {
            //打开为1
            timerEnableBoolean[i] = getTimerEnable(i)?(byte)1:0;

            // The enable byte is assembled once, on the last pass, after all six bits are known.
            if(i == timerEnableBoolean.length - 1){
                data[3] = (byte) (timerEnableBoolean[0]
                        | timerEnableBoolean[1] << 1
                        | timerEnableBoolean[2] << 2
                        | timerEnableBoolean[3] << 3
                        | timerEnableBoolean[4] << 4
                        | timerEnableBoolean[5] << 5
                        | (singleTimerOn << 6)
                        | (singleTimerOff << 7)
                );
            }
        }

        int assistIndex = 0;
        for (int i = 0; i < timers.length; i++) {
            // Timer i occupies bytes 4 + 6i through 9 + 6i: start hour, start minute, end hour,
            // end minute, set temperature and mode. For example, timer 2 fills bytes 16 to 21.
            assistIndex = i * 6 + 4;
            //每个定时6字节，从第4字节开始
            data[assistIndex] = (byte) timers[i].getStartTimeHour();
            data[assistIndex + 1] = (byte) timers[i].getStartTimeMin();
            data[assistIndex + 2] = (byte) timers[i].getEndTimeHour();
            data[assistIndex + 3] = (byte) timers[i].getEndTimeMin();
            data[assistIndex + 4] = (byte) timers[i].getTempSet();
            data[assistIndex + 5] = (byte) timers[i].getMode();
        }

        return addHead(data,(byte) 0xCD,false);
    }

    public WHTimerControlModel toModel(byte[] frame) {
        
        L.i(TAG,"  data0 = " + printHexString(frame));
        byte[] body = Arrays.copyOfRange(frame,HEAD_LENGTH,frame.length-1);
        L.i(TAG,"  data1 = " + printHexString(body));
        L.i(TAG,"  bytes.length = " + body.length);
        // A shorter body leaves every field as it was.
        if (body.length < 39) {
            return this;
        }
        timerCount = body[2];
        
        timerEnable[0] = (body[3] & 0x01) == 0x01;
        timerEnable[1] = (body[3] & 0x02) == 0x02;
        timerEnable[2] = (body[3] & 0x04) == 0x04;
        timerEnable[3] = (body[3] & 0x08) == 0x08;
        timerEnable[4] = (body[3] & 0x10) == 0x10;
        timerEnable[5] = (body[3] & 0x20) == 0x20;
        singleTimerOn = (body[3] & 0x40) == 0x40 ? 1:0;
        singleTimerOff = (body[3] & 0x80) == 0x80 ? 1: 0;
        
        byte[] timerByte = new byte[6];
        int j = 0;
        int index = 0;
        // Bytes 4 to 39 are cut into six 6-byte groups, and each group becomes one WHTimer with
        // the matching enable bit. index % 6 equals index here, since there are at most six
        // groups.
        for (int i = 4; i < 40; i++) {
            timerByte[j++] = body[i];
            if (j==6) {
                timers[index] = new WHTimer(timerByte[0],timerByte[1],timerByte[2],timerByte[3],timerByte[4],timerByte[5],timerEnable[index],index%6);
                L.d(TAG,index+timers[index].toString());
                index++;
                j=0;
            }
        }
        
        
        return this;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        
    }
}
