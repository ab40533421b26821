package com.telvetra.base;

import android.app.Application;

import com.telvetra.jpush.JPushUtil;
import com.telvetra.wxapi.WePayConstants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Java on purpose: Kotlin callers read both {@code BaseApplication.baseApplication} and
 * {@code BaseApplication.getBaseApplication()}.
 */
public class BaseApplication extends Application {

    public static BaseApplication baseApplication;

    /**
     * WeChat entry for login, pay and share; registered under WePayConstants.APP_ID.
     */
    public IWXAPI wxapi;

    public static BaseApplication getBaseApplication() {
        return baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
        wxapi = WXAPIFactory.createWXAPI(this, WePayConstants.APP_ID, true);
        wxapi.registerApp(WePayConstants.APP_ID);
        JPushUtil.init(this);
    }
}
