/*
 * Stand-in for Luban (top.zibin.luban), the image compressor, which the registry does not serve.
 * Only the members the app calls. See README "Stand-ins".
 */
package top.zibin.luban;

import java.io.File;

/** Told on the main thread: compression starts, gives its file, or fails. */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
