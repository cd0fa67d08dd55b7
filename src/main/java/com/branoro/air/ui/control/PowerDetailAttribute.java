/*
 * Wraps a power-detail attribute with a fixed id. Built from a query type, a before value and a
 * count, it stores those three values as the first three payload bytes. Built from received bytes,
 * it reads them back from the same positions. getPowerDetails then reads the rest of the payload
 * as three-byte groups, each a two-byte whole part plus a hundredths byte, and returns them in
 * reverse order.
 */
package com.branoro.air.ui.control;

public class PowerDetailAttribute extends Attribute {
    public static final int ATTR_ID = 0x07b5;

    public static final int QUERY_BY_DAY = 1;
    public static final int QUERY_BY_MONTH = 2;
    public static final int QUERY_BY_YEAR = 3;

    int queryType;
    int before;
    int count;


    @Override
    public Boolean canWrite() {
        return true;
    }

    @Override
    public Boolean canRead() {
        return true;
    }

    public PowerDetailAttribute(int queryType, int before, int count) {
        super(ATTR_ID);
        this.data = new byte[3];
        this.data[0] = (byte) queryType;
        this.data[1] = (byte) before;
        this.data[2] = (byte) count;

        this.queryType = queryType;
        this.before = before;
        this.count = count;
    }

    public PowerDetailAttribute(byte[] data) {
        super(ATTR_ID, data);
        this.queryType = BytesHelper.GetIntFromBytes(data[0]);
        this.before = BytesHelper.GetIntFromBytes(data[1]);
        this.count = BytesHelper.GetIntFromBytes(data[2]);
    }

    public int getQueryType() {
        return queryType;
    }

    public int getBefore() {
        return before;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void generateData() {
    }

    /**
     * Returns null unless the length is a multiple of three. The first group holds the query
     * values, so a 12-byte payload gives 3 values: group 1 lands at index 2 and group 3 at index
     * 0.
     */
    public float[] getPowerDetails() {
        if(this.data.length % 3 !=0) return null;

        int groups = this.data.length / 3;
        float[] values = new float[groups - 1]; //skip the first group; values are stored in reverse order
        byte[] dst = data;
        for (int i=0; i<values.length; i++) {
            int wholeUnits = BytesHelper.GetIntFromBytes(dst[i*3+3], dst[i*3+4]);
            // The hundredths byte adds its value times 0.01, so whole 12 with a hundredths byte of
            // 25 gives 12.25.
            int hundredths = BytesHelper.GetIntFromBytes(dst[i*3+5]);
            values[groups-2-i] =wholeUnits + hundredths * 0.01f;
        }

        return values;
    }
}
