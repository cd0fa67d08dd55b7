/*
 * Blurs a bitmap by passing it through Bitmap.createBitmap and then BlurredBitmapUtil with
 * blurWidth; the constructor and destory() keep no state.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.branoro.basic.utils.BlurredBitmapUtil;

public class RenderScriptGaussianBlur {

    public RenderScriptGaussianBlur(Context context) {
    }

    public Bitmap blur(float blurWidth, Bitmap bitmap) {
        //bitmap 将用于输入数据和较输出数据
        //新创建一个Bitmap 输入数据将被复制到其中
        bitmap = Bitmap.createBitmap(bitmap);
        return BlurredBitmapUtil.getBlurredBitmap(bitmap,blurWidth);
    }

    public void destory() {
    }
}
