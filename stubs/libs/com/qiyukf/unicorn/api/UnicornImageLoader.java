/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which the registry does not serve.
 * Only the members the app calls; a plain chat page that keeps the visitor's messages in memory.
 * See README "Stand-ins".
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * The app's image loader, used by the chat page for pictures.
 */
public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
