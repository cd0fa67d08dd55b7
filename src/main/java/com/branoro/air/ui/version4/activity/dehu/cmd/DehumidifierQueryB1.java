/*
 * Builds a B1 query frame for a dehumidifier, asking about the features that the given
 * DeHumiFunctions reports. The constructor fills mList with two-byte entries, one for each enabled
 * feature. toBytes wraps them as B1, the entry count, the entries and a CRC byte, then adds the A1
 * header through addHead.
 */
package com.branoro.air.ui.version4.activity.dehu.cmd;

import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.base.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DehumidifierQueryB1 extends FactoryDataBody {
    private DeHumiFunctions mDeHumiFunctions;
    List<Byte> mList;
    public int type;


    public DehumidifierQueryB1(DeHumiFunctions mDeHumiFunctions) {
        this.mDeHumiFunctions = mDeHumiFunctions;
        this.type = 0xB1;//177
        initData();
    }

    private void initData() {
        // Entries are appended in a fixed order: atmosphere light, then self clean, then buzzer.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        //AtmosphereLight == 91
        if (mDeHumiFunctions.AtmosphereLight) {
            mList.add((byte) 0x5b);
            mList.add((byte) 0x00);
        }

        if (mDeHumiFunctions.hasSelfClean) {
            mList.add((byte) 0x39);
            mList.add((byte) 0x00);
        }

        if (mDeHumiFunctions.hasBuzzer) {
            mList.add((byte) 0x2c);
            mList.add((byte) 0x02);
        }
    }

    @Override
    public byte[] toBytes() {
        if (this.type == 0xB1) {//177
            if (mList != null) {
                // With all three features the list holds 6 bytes, so the array has 9. The count
                // byte at index 1 is 3, and the CRC at index 8 is computed over the first 8 bytes.
                byte[] bytes = new byte[mList.size() + 3];
                bytes[0] = (byte) 0xB1;
                bytes[1] = (byte) (mList.size() / 2);
                for (int i = 0; i < mList.size(); i++) {
                    bytes[2 + i] = mList.get(i).byteValue();
                }
                bytes[bytes.length - 1] = (byte) this.getCRC(bytes, bytes.length - 1);
                return this.addHead(bytes, (byte) 0xA1, true);
            }
        }
        return null;
    }

    @Override
    public Object toObject(byte[] bytes) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
    }

}
