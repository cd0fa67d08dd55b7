/*
 * Builds a query body of type 0xb1 that asks for the same four tags the 0xb0 control body writes,
 * each followed by a 0x00 byte. It adds a checksum at the end and a 0xac head through addHead.
 */
package com.branoro.air.ui.openadr;

import com.branoro.api.command.DataBodyQueryB1;

import java.util.ArrayList;
import java.util.List;

public class DrDataBodyDevB1 extends DataBodyQueryB1 {
    List<Byte> mList;

    public DrDataBodyDevB1() {
        type = 0xb1;
        initData();
    }

    /**
     * Appends to mList without clearing it, so it depends on running once from the constructor; a
     * second call would repeat every tag.
     */
    private void initData() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add((byte) 0x95);//DR值
        mList.add((byte) 0x00);

        mList.add((byte) 0x8d);//制冷预置温度
        mList.add((byte) 0x00);


        mList.add((byte) 0x8e);//制热预置温度
        mList.add((byte) 0x00);

        mList.add((byte) 0x8f);//时效时间
        mList.add((byte) 0x00);

    }

    @Override
    public byte[] toBytes() {
        if (type == 0xb1 && mList != null) {
            byte[] bytes = new byte[mList.size() + 3];
            bytes[0] = (byte) 0xb1;
            // The count is the number of tag pairs: eight list bytes give 4, and the array is 8 +
            // 3 = 11 bytes long.
            bytes[1] = (byte) (mList.size() / 2);

            for (int i = 0; i < mList.size(); i++) {
                bytes[i + 2] = mList.get(i);
            }

            // getCRC gets the array and the length 10 while the last slot is still zero. Its
            // result is then written into that slot.
            int value = getCRC(bytes, bytes.length - 1);
            bytes[bytes.length - 1] = (byte) value;

            return addHead(bytes, (byte) 0xac, true);
        }
        // Null is returned if type no longer equals 0xb1 or mList is null.
        return null;
    }
}
