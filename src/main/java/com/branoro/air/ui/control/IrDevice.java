package com.branoro.air.ui.control;

import java.io.Serializable;

/**
 * One infrared device known to the module: its id, type, name and infrared code id.
 */
public class IrDevice implements Serializable {

    public int ID;
    public int Type;
    public String Name;
    public int IR_ID;
}
