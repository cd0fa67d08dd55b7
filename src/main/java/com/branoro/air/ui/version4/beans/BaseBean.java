/*
 * Gives subclasses Serializable; the fixed serialVersionUID covers this class alone, not its
 * subclasses.
 */
package com.branoro.air.ui.version4.beans;

import java.io.Serializable;

/**
 * 页面间用 Intent / Bundle 传递的数据类的基类（可序列化）
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
