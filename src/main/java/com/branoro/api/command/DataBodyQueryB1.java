package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * Property (0xB1) query body: B1, number of properties, one id/type pair per property, CRC8.
 * This base form asks for the basic air-conditioner properties; subclasses build their own
 * property lists.
 */
public class DataBodyQueryB1 extends FactoryDataBody {

    /**
     * Body id this query sends; subclasses set 0xB1.
     */
    protected int type = 0xB1;

    /**
     * Basic properties: no-wind feel, prompt sound, vertical and horizontal swing, indoor
     * humidity.
     */
    private static final byte[] BASE_PROPERTIES = new byte[]{
            0x18, 0x00,
            0x1A, 0x00,
            0x09, 0x00,
            0x0A, 0x00,
            0x15, 0x00};

    public DataBodyQueryB1() {
        super();
    }

    @Override
    public byte[] toBytes() {
        byte[] body = new byte[BASE_PROPERTIES.length + 3];
        body[0] = (byte) type;
        body[1] = (byte) (BASE_PROPERTIES.length / 2);
        System.arraycopy(BASE_PROPERTIES, 0, body, 2, BASE_PROPERTIES.length);
        body[body.length - 1] = (byte) getCRC(body, body.length - 1);
        return addHead(body, (byte) 0xAC, true);
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    /**
     * Parses a B1/B0 reply frame.
     */
    @Override
    public Object toObject(byte[] bytes) {
        return new B1Status().getB1Status(bytes);
    }
}
