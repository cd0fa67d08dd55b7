/*
 * Builds water heater setting frames from the WHB1Model passed in, reading it when each frame is
 * built, so later model changes are sent. toBytes sends record 0x10 with five flag bits and
 * to0016Bytes sends record 0x16. Both put the low byte of getCRC over the first six bytes at byte
 * 6 and wrap the body with addHead.
 */
package com.branoro.api.command.waterheater;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

/**
 * 热水器setting
 */

public class WHB0Request extends FactoryDataBody {

    private WHB1Model mWHB1Model;

    public WHB0Request(WHB1Model mWHB1Model) {
        this.mWHB1Model = mWHB1Model;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    @Override
    public Object toObject(byte[] result) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        byte[] body = new byte[7];
        body[0] = (byte) 0xB0;
        body[1] = (byte) 0x01;
        body[2] = (byte) 0x10;
        body[3] = (byte) 0x00;
        body[4] = (byte) 0x01;
        byte byte5 = 0x00;
        int temp = 0;
        // Bits 0 to 4 are AC priority, high temperature reminder, maintenance reminder, bit3 and
        // bit4; for example true, false, true, 0, 1 gives 0x15.
        byte5 = (byte) (mWHB1Model.isACHeaterPriority() ? byte5 | 0x01 : byte5 & 0xFE);

        temp = mWHB1Model.isHighTempReminder() ? 1 : 0;
        byte5 = (byte) (byte5 | (temp << 1));

        temp = mWHB1Model.isMaintenanceReminder() ? 1 : 0;
        byte5 = (byte) (byte5 | (temp << 2));

        byte5 = (byte) (byte5 | (mWHB1Model.getBit3() << 3));

        byte5 = (byte) (byte5 | (mWHB1Model.getBit4() << 4));

        body[5] = byte5;
        int crc = getCRC(body.clone(), 6);
        body[6] = (byte) (crc);
        return addHead(body, (byte) 0xCD,false);
    }

    public byte[] to0016Bytes(){
        byte[] body = new byte[7];
        body[0] = (byte) 0xB0;
        body[1] = (byte) 0x01;
        body[2] = (byte) 0x16;//0216协议
        body[3] = (byte) 0x00;
        body[4] = (byte) 0x01;
        byte byte5 ;
        // On sends 2 and off sends 1, matching how WHB1Model reads record 0x16.
        byte5 = (byte)(mWHB1Model.isHeatRecoveryStatus() ? 2:1);//余热回收
        body[5] = byte5;
        int crc = getCRC(body.clone(), 6);
        body[6] = (byte) (crc);
        return addHead(body, (byte) 0xCD,false);
    }
}
