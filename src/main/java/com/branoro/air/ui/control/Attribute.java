package com.branoro.air.ui.control;

import java.io.Serializable;

/**
 * One device attribute of the attribute (B0/B1) protocol: its 16-bit id and its data bytes. A
 * request attribute builds its data in generateData when it is first asked for; an attribute
 * made from a reply carries the received data.
 */
public abstract class Attribute implements Serializable {

    protected int attributeId;
    protected byte[] data;

    public Attribute(int attributeId) {
        this.attributeId = attributeId;
    }

    public Attribute(int attributeId, byte[] data) {
        this.attributeId = attributeId;
        this.data = data;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public byte[] getData() {
        if (data == null) {
            generateData();
        }
        return data;
    }

    /**
     * Whether the attribute may be read from the device; only attributes that say so.
     */
    public Boolean canRead() {
        return false;
    }

    /**
     * Whether the attribute may be written to the device; only attributes that say so.
     */
    public Boolean canWrite() {
        return false;
    }

    /**
     * Fills data from the attribute's request fields.
     */
    protected abstract void generateData();
}
