package com.telvetra.base;

import android.app.Activity;

/**
 * What every presenter may ask of its screen; BaseActivity and BaseFragment give the defaults.
 */
public interface IBaseView {

    void showLoading();

    void dismissLoading();

    /**
     * The server answered errcode 9000: the stored token is no longer valid.
     */
    void tokenExpired();

    /**
     * The server answered another errcode; msg is its errdesc.
     */
    void onFail(String msg);

    /**
     * Network or parse failure.
     */
    void onError();

    Activity getActivityContext();
}
