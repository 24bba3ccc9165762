/*
 * Starts the ScheduleProfile service for every broadcast it receives, ignoring the intent's action
 * and extras.
 */
package com.cytebex.acm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class scheduleProfileCheckRec extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ScheduleProfile.class));
    }
}
