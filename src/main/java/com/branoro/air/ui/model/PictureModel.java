/*
 * Plain holder whose public fields are set and read directly.
 */
package com.branoro.air.ui.model;

/**
 * 功能图标网格的一格：标题与图标
 */
public class PictureModel {

    public String title;
    public int imageId;
}
