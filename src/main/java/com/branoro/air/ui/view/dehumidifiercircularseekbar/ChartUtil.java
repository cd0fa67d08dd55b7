/*
 * Geometry and color helpers for a circular dial. The first method finds the point on a circle at
 * a given angle in screen coordinates, where y grows downward, so positive angles turn clockwise.
 * The second blends an ordered color list linearly at a fraction between 0 and 1. Both are static
 * and keep no state.
 */
package com.branoro.air.ui.view.dehumidifiercircularseekbar;

import android.graphics.Color;
import android.graphics.PointF;

/**
 * Description: 图表通用工具类
 */
public class ChartUtil {

    /**
     * Description:计算圆弧结束点坐标
     *
     * @param startX 圆心X坐标
     * @param startY 圆心Y坐标
     * @param radius 圆弧所在圆的半径
     * @param sweepDegree 圆弧所扫过的角度,最后结束的角度（360-0度）,极坐标系中的角度，根据笛卡尔坐标系转换，最后会形成一个新的二维空间角度
     */
    public static PointF calcArcEndPointXY(float startX, float startY, float radius, float sweepDegree) {
        float endPointX = startX;
        float endPointY = startY;
        /** 将角度转换为弧度 */
        float arcAngle = (float) (Math.PI * sweepDegree / 180.0);
        // Each quadrant branch gives the same result as startX + radius·cos θ and startY +
        // radius·sin θ. For example, 135 degrees uses a 45 degree reference angle and gives
        // (startX − 0.707·radius, startY + 0.707·radius). The exact 90, 180 and 270 cases skip the
        // trigonometry.
        if (sweepDegree < 90) {
            endPointX = startX + (float) Math.cos(arcAngle) * radius;
            endPointY = startY + (float) Math.sin(arcAngle) * radius;
        } else if (sweepDegree == 90) {
            endPointX = startX;
            endPointY = startY + radius;
        } else if (sweepDegree > 90 && sweepDegree < 180) {
            arcAngle = (float) (Math.PI * (180 - sweepDegree) / 180.0);
            endPointX = startX - (float) Math.cos(arcAngle) * radius;
            endPointY = startY + (float) Math.sin(arcAngle) * radius;
        } else if (sweepDegree == 180) {
            endPointX = startX - radius;
            endPointY = startY;
        } else if (sweepDegree > 180 && sweepDegree < 270) {
            arcAngle = (float) (Math.PI * (sweepDegree - 180) / 180.0);
            endPointX = startX - (float) Math.cos(arcAngle) * radius;
            endPointY = startY - (float) Math.sin(arcAngle) * radius;
        } else if (sweepDegree == 270) {
            endPointX = startX;
            endPointY = startY - radius;
        } else {
            arcAngle = (float) (Math.PI * (360 - sweepDegree) / 180.0);
            endPointX = startX + (float) Math.cos(arcAngle) * radius;
            endPointY = startY - (float) Math.sin(arcAngle) * radius;
        }
        return new PointF(endPointX, endPointY);
    }

    /**
     * Description:计算圆弧结束点坐标
     *
     * @param startX 圆心X坐标
     * @param startY 圆心Y坐标
     * @param radius 圆弧所在圆的半径
     * @param startDegree 圆弧所扫过的起始角度
     * @param sweepDegree 圆弧所扫过的角度
     */
    public static PointF calcArcEndPointXY(float startX, float startY, float radius, float startDegree,
                                           float sweepDegree) {
        // Java's % keeps the sign of the sum, so -240 + 30 stays -210. That value lands in the
        // first branch, where cos and sin of a negative angle still give the correct point.
        return calcArcEndPointXY(startX, startY, radius, (startDegree + sweepDegree) % 360);
    }

    /**
     * Description: 为了从多种颜色中取出中间某点所在颜色
     *
     * @param degree 中间某点距最开角的度数比列
     * @param sweepColors 圆环中的多种颜色
     */
    public static int getCurrentColor(float degree, int[] sweepColors) {
        // Only the red, green and blue channels are kept; Color.rgb rebuilds an opaque color from
        // the blended values.
        float[][] sweepRGB = new float[sweepColors.length][3];
        for (int i = 0; i < sweepColors.length; i++) {
            sweepRGB[i][0] = (sweepColors[i] & 0x00FF0000) >> 16;
            sweepRGB[i][1] = (sweepColors[i] & 0x0000FF00) >> 8;
            sweepRGB[i][2] = sweepColors[i] & 0x000000FF;
        }
        float[] curRGB = new float[3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < sweepRGB.length; j++) {
                // A single color has no segments to blend, so it is returned as it is. An empty
                // array leaves every channel at 0 and yields black.
                if (sweepRGB.length == 1) {
                    curRGB = sweepRGB[j];
                    continue;
                }
                // Colors sit at even fractions j/(n−1). A degree exactly on one takes that color,
                // and a degree strictly between two is blended linearly. With three colors, 0.25
                // falls in segment 0 at t = 0.25·2 = 0.5, the midpoint of the first and second
                // colors.
                if (degree == j / (float) (sweepRGB.length - 1)) {
                    curRGB = sweepRGB[j];
                } else if (degree > j / (float) (sweepRGB.length - 1) &&
                        degree < (j + 1.0f) / (float) (sweepRGB.length - 1)) {
                    curRGB[i] = sweepRGB[j][i] - (sweepRGB[j][i] - sweepRGB[j + 1][i]) *
                            (degree - j / (float) (sweepRGB.length - 1)) * (sweepRGB.length - 1);
                }
            }
        }
        return Color.rgb((int) curRGB[0], (int) curRGB[1], (int) curRGB[2]);
    }


}
