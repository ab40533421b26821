package com.telvetra.base;

import android.content.Intent;

/**
 * Java on purpose: Kotlin callers may then read the token both as {@code token} and {@code getToken()}.
 */
public interface IBasePresenter<V extends IBaseView> {

    void attachToView(V view);

    void detachFromView();

    /**
     * Called once the screen has built its views.
     */
    void onViewFinishInit();

    void bindIntentData(Intent intent);

    String getToken();
}
