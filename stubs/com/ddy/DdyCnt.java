// Stand-in for the ddy SDK bound Service that tells the app the magazine server address.
package com.ddy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DdyCnt extends Service {
    public class LocalBinder extends Binder {
        public DdyCnt getService() {
            return DdyCnt.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void request(ResponseListener listener) {
        listener.onResponse(System.getProperty("ddy.server", "http://localhost:8765/duk"));
    }
}
