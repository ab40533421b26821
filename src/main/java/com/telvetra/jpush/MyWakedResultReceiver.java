package com.telvetra.jpush;

import cn.jpush.android.service.WakedResultReceiver;

public class MyWakedResultReceiver extends WakedResultReceiver {
    @Override
    public void onWake(int type) {
        // Passes type to the base class unchanged and adds nothing.
        super.onWake(type);
    }
}
