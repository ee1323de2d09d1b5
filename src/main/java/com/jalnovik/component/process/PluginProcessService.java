/*
 * A service that only logs its creation and destruction. It refuses binding by returning null and
 * stops itself on every start request.
 */
package com.jalnovik.component.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class PluginProcessService extends Service {
    public PluginProcessService() {
      Zygote.class.getName();
    }

    public IBinder onBind(Intent intent) {
      return null;
    }
  
    public void onCreate() {
      super.onCreate();
      QZLog.i("PluginProcessService", "Process start");
    }
  
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_NOT_STICKY, together with the immediate stopSelf, means the system does not
        // recreate the service after killing it.
        stopSelf();
        return START_NOT_STICKY;
    }
  
    public void onDestroy()
    {
      super.onDestroy();
      QZLog.i("PluginProcessService", "Process Destroy");
    }
}
