/*
 * Builds a 20-byte control body with type byte 0xb0 and four entries, each a tag byte, a two-byte
 * length and its value. It then appends a checksum and wraps the result with a 0xac header. The
 * constructor stores the inputs and splits the minutes once, so toBytes only encodes them.
 */
package com.branoro.air.ui.openadr;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

public class DrDataBodyControlB0 extends FactoryDataBody {
    private int dRvalue;
    private float coolValue;
    private float heatValue;
    private int timeValue;
    private int h, m;

    /**
     * timeValue is in minutes and is split into hours and leftover minutes; for example, 135 gives
     * h = 2 and m = 15.
     */
    public DrDataBodyControlB0(int dRvalue, float coolValue, float heatValue, int timeValue) {
        this.dRvalue = dRvalue;
        this.coolValue = coolValue;
        this.heatValue = heatValue;
        this.timeValue = timeValue;
        h = timeValue / 60;
        m = timeValue % 60;
    }

    @Override
    public byte[] toBytes() {
        byte[] body = new byte[20];
        body[0] = (byte) 0xb0;
        body[1] = 0x04;
        //DR值
        body[2] = (byte) 0x95;
        body[3] = 0x00;
        body[4] = 0x01;
        // Only the low 8 bits of dRvalue are sent.
        body[5] = (byte) dRvalue;

        //制冷预设温度
        body[6] = (byte) 0x8d;
        body[7] = 0x00;
        body[8] = 0x01;
        // Temperatures go out in half-degree steps offset by 50, so 24.5 becomes 50 + 49 = 99. The
        // float sum is truncated, and the cast keeps only its low 8 bits.
        body[9] = (byte) (50 + coolValue * 2);

        //制热预设温度
        body[10] = (byte) 0x8e;
        body[11] = 0x00;
        body[12] = 0x01;
        body[13] = (byte) (50 + heatValue * 2);

        //时效时间
        body[14] = (byte) 0x8f;
        body[15] = 0x00;
        body[16] = 0x02;
        // The two-byte duration is sent minute first, then hour.
        body[17] = (byte) m;
        body[18] = (byte) h;

        //CRC
        byte value = (byte) getCRC(body.clone(), body.length - 1);
        body[19] = value;

        // The header is added after the checksum, so the checksum covers only the body.
        byte[] result = addQueryB0Header(body, (byte) 0xac);
        L.d("rawData", "result = " + printHexString(result));
        return result;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean bean) {

    }
}
