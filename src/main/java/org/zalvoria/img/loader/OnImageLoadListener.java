/*
 * Callbacks for one image load: onStart, then onFinish, onError or onStop.
 */
package org.zalvoria.img.loader;

/**
 * 图片加载过程的回调
 */
public interface OnImageLoadListener {

    void onStart();

    void onFinish();

    // 加载被取消
    void onStop();

    void onError(Exception e);
}
