package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * Query of one group of running data (electricity, running groups). Body: 41 21 01 group,
 * zero padding, sequence byte, CRC8. The device answers with a C1 body that repeats the group
 * in byte 3.
 */
public class DataBodyQueryC1 extends FactoryDataBody {

    public static final byte GROUP_FIRST = 0x41;
    public static final byte GROUP_SECOND = 0x42;
    public static final byte GROUP_POWER = 0x44;
    public static final byte GROUP_SEVENTH = 0x47;

    private static byte number = 0x04;

    private final byte group;

    public DataBodyQueryC1(byte group) {
        this.group = group;
    }

    @Override
    public byte[] toBytes() {
        byte[] body = new byte[22];
        body[0] = DataBodyDevOld.QUERY_CMD;
        body[1] = 0x21;
        body[2] = 0x01;
        body[3] = group;
        number++;
        if (number < 4) {
            number = 4;
        }
        body[20] = number;
        body[21] = (byte) getCRC(body, body.length - 1);
        return addHead(body, (byte) 0xAC, true);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    /**
     * Parses the C1 reply of this group.
     */
    @Override
    public Object toObject(byte[] bytes) {
        return responseFor(group).toObject(bytes);
    }

    /**
     * Parser of the C1 reply of the given group.
     */
    public static FactoryDataBody responseFor(byte group) {
        switch (group) {
            case GROUP_FIRST:
                return new GroupFirstDataResponse();
            case GROUP_SECOND:
                return new GroupSecondDataResponse();
            case GROUP_SEVENTH:
                return new GroupSeventhDataResponse();
            default:
                return new DataResponseC1();
        }
    }
}
