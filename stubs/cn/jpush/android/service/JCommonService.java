// Stand-in for the JPush SDK's JCommonService: a small working replacement, not the library.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push stand-in keeps no connection, so this service has nothing to bind or run. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
