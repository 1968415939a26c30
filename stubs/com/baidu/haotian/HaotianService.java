package com.baidu.haotian;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Baidu Haotian sign-in SDK's background service: the vendor's sign-in can't run here,
 * so the service does nothing; the app only checks whether it runs and stops it.
 */
public class HaotianService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
