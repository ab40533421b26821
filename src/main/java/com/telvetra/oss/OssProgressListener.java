package com.telvetra.oss;

import android.support.annotation.FloatRange;

/**
 * Has no abstract methods; every callback is a no-op, so a subclass overrides only the ones it
 * needs.
 */
public abstract class OssProgressListener {
    /**
     * 上传进度监听器
     *
     * @param id      id
     * @param percent 进度0-1 之间
     *
     * @param currentSize 当前
     * @param totalSize 总共
     */
    public void onUpLoadProgress(int id, @FloatRange(from = 0, to = 1) float percent, long currentSize, long totalSize){};

    /**
     *
     * @param percent 进度0-1 之间
     */
    public void onTotalChangeProgress(@FloatRange(from = 0, to = 1) float percent) {}
    /**
     * percent is in 0–1, and the sizes go with it.
     */
    public void onTotalUpLoadProgress(@FloatRange(from = 0,to=1) float percent,long currentSize,long totalSize) {}
    public void onTotalProgress(@FloatRange(from = 0, to = 1) float percent) {}
}
