/*
 * Keeps one BatteriReceiver registered for battery-change broadcasts while the service lives. The
 * receiver is registered on the first start command and unregistered in onDestroy. On creation the
 * service also sets the servicestoped flag on the saved subscription.
 */
package com.cytebex.acm;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;

public class BatteryListenService extends Service {
    private BatteriReceiver batteriReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("appcreated", "appcreated");

        // The subscription is saved, its servicestoped flag is set, and it is saved again. Any
        // failure here is printed, and creation continues.
        try {
            Subscription sub = ApplicationUtil.getInstance().getSavedObject(this);
            ApplicationUtil.getInstance().saveObject(sub, this);
            sub.setServicestoped(true);
            ApplicationUtil.getInstance().saveObject(sub, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // ACTION_BATTERY_CHANGED is sticky, so the new receiver gets the current level at
            // once. Only the first start command registers it; onDestroy unregisters it.
            if (batteriReceiver == null) {
                batteriReceiver = new BatteriReceiver();
                registerReceiver(batteriReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the system kills the service, it restarts the service and delivers the last start
        // intent again, which registers the receiver in the new instance.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (batteriReceiver != null) {
            unregisterReceiver(batteriReceiver);
        }
        Log.i("appdestroyed", "appdestroyed");
    }
}
