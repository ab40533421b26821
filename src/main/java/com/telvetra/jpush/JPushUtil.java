/*
 * Starts the JPush SDK for the given context, with debug mode switched on before init runs.
 */
package com.telvetra.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUtil {
    public static void init(Context application) {
        //debug  正式环境  关闭
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(application);
    }
}
