/*
 * Serialises a time-of-use setting into a 39-byte body and parses the same layout back from a
 * device reply. The body holds the two fixed bytes 0x08 0x01, an enable byte at index 2, and
 * twelve season bytes at 3 to 14. Eight three-byte timers follow at 15 to 38: season 1 weekdays 1
 * and 2, then weekend 1 and 2, then the same four for season 2. toBytes wraps the body with
 * addHead under type 0xcd, and toModel strips the header before reading. Minutes travel as tens of
 * minutes.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WHTouControlModel extends FactoryDataBody {
    private static final String TAG = "WHTouControlModel";

    /**
     * Null until it is set or parsed; toBytes returns null while it is null, and toModel replaces
     * it only when the reply is long enough.
     */
    private WHTouSetting touSetting;

    public WHTouSetting getTouSetting() {
        return touSetting;
    }

    public void setTouSetting(WHTouSetting touSetting) {
        this.touSetting = touSetting;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    @Override
    public byte[] toBytes() {

        if (touSetting == null) {
            return null;
        }
        // Every slot is filled: 3 leading bytes, 12 season bytes and 8 timers of 3 bytes make 39.
        byte[] request = new byte[39];

        int i = 0;
        request[i++] = (byte) 0x08;
        request[i++] = (byte) 0x01;

        request[i++] = (byte) (touSetting.isTouEnable() ? 1 : 0);
        int seasonSettingIndex = 0;
        // i is 3 here, so this writes indexes 3 to 14 from list positions 0 to 11; a list with
        // fewer than twelve entries throws IndexOutOfBoundsException.
        for (; i < 12 + 3; i++) {
            request[i] = (byte) (touSetting.getTouSeasonSettingList().get(seasonSettingIndex++) + 0);
        }

        // Each timer must be non-null. Minutes are divided by 10 with truncation, so a start of
        // 135 is sent as 13 and reads back as 130; the cast keeps only the low 8 bits, so values
        // above 2550 minutes wrap.
        request[i++] = (byte) (touSetting.getSeason1Weekdays1TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason1Weekdays1TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason1Weekdays1TouTimer().getPrice();

        request[i++] = (byte) (touSetting.getSeason1Weekdays2TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason1Weekdays2TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason1Weekdays2TouTimer().getPrice();

        request[i++] = (byte) (touSetting.getSeason1Weekend1TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason1Weekend1TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason1Weekend1TouTimer().getPrice();

        request[i++] = (byte) (touSetting.getSeason1Weekend2TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason1Weekend2TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason1Weekend2TouTimer().getPrice();

        request[i++] = (byte) (touSetting.getSeason2Weekdays1TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason2Weekdays1TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason2Weekdays1TouTimer().getPrice();

        request[i++] = (byte) (touSetting.getSeason2Weekdays2TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason2Weekdays2TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason2Weekdays2TouTimer().getPrice();

        request[i++] = (byte) (touSetting.getSeason2Weekend1TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason2Weekend1TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason2Weekend1TouTimer().getPrice();

        request[i++] = (byte) (touSetting.getSeason2Weekend2TouTimer().getStartMin() / 10);
        request[i++] = (byte) (touSetting.getSeason2Weekend2TouTimer().getEndMin() / 10);
        request[i++] = (byte) touSetting.getSeason2Weekend2TouTimer().getPrice();

        // Uses the same command type 0xcd as the inquiry built in WHTouControlRequest.
        return addHead(request, (byte) 0xcd, false);
    }

    public WHTouControlModel toModel(byte[] data) {
        L.i(TAG, "  data0 = " + printHexString(data));

        // Drops HEAD_LENGTH bytes from the front and the single last byte, so index 2 is the
        // enable byte as toBytes writes it; data shorter than HEAD_LENGTH + 1 makes copyOfRange
        // throw.
        byte[] bytes = Arrays.copyOfRange(data, HEAD_LENGTH, data.length - 1);
        L.i(TAG, "  data1 = " + printHexString(bytes));
        L.i(TAG, "  bytes.length = " + bytes.length);
        // the timers are read up to index 38, so 39 bytes are needed
        if (bytes.length < 39) {
            // A short reply leaves the model unchanged, so touSetting stays null for a fresh
            // model.
            return this;
        }

        touSetting = new WHTouSetting();
        // Only the exact value 1 counts as enabled; any other byte reads as disabled.
        touSetting.setTouEnable(bytes[2] == 0x01);

        List<Integer> settingList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Copies body indexes 3 to 14 into a new list of exactly twelve entries.
            settingList.add((int) bytes[i + 3]);
        }
        touSetting.setTouSeasonSettingList(settingList);

        WHTouTimer[] whTouTimers = new WHTouTimer[8];
        byte[] temp = new byte[3];
        int tempIndex = 0;
        int whTOUTimersIndex = 0;
        // every timer takes three bytes: start and end in tens of minutes, then the price
        for (int i = 15; i < 39; i++) {
            temp[tempIndex] = (byte) bytes[i];
            // After every third byte a timer is built and the buffer index reset; bytes 0x06 0x12
            // 0x02 give start 60, end 180, price 2, and the 0xff mask reads 0x90 as 144, so 1440
            // minutes.
            if (++tempIndex == 3) {
                WHTouTimer whTouTimer = new WHTouTimer();
                whTouTimer.setStartMin((temp[0] & 0xff) * 10);
                whTouTimer.setEndMin((temp[1] & 0xff) * 10);
                whTouTimer.setPrice(temp[2] & 0xff);
                // Indexes run 0 to 7 in body order, and the setters below map them onto the eight
                // season slots.
                whTouTimer.setIndex(whTOUTimersIndex);
                whTOUTimersIndex++;

                whTouTimers[whTOUTimersIndex - 1] = whTouTimer;
                L.d(TAG, (whTOUTimersIndex - 1) + whTouTimers[whTOUTimersIndex - 1].toString());
                tempIndex = 0;
            }

        }

        touSetting.setSeason1Weekdays1TouTimer(whTouTimers[0]);
        touSetting.setSeason1Weekdays2TouTimer(whTouTimers[1]);
        touSetting.setSeason1Weekend1TouTimer(whTouTimers[2]);
        touSetting.setSeason1Weekend2TouTimer(whTouTimers[3]);
        touSetting.setSeason2Weekdays1TouTimer(whTouTimers[4]);
        touSetting.setSeason2Weekdays2TouTimer(whTouTimers[5]);
        touSetting.setSeason2Weekend1TouTimer(whTouTimers[6]);
        touSetting.setSeason2Weekend2TouTimer(whTouTimers[7]);

        return this;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

}
