package com.branoro.air.ui.function;

/**
 * One card of the function description page: the function's icon, name and description.
 */
public class FunctionDesBean {

    private final int imgRes;
    private final String name;
    private final String description;

    public FunctionDesBean(int imgRes, String name, String description) {
        this.imgRes = imgRes;
        this.name = name;
        this.description = description;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
