package com.cytebex.acm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Started every day at midnight (ACM.startAlarm12). The call receiver counts the calls of each
 * number in MyBroadCastReceiver.ssb, and the third one offers to put the number on the allow
 * list; a new day starts those counts again.
 */
public class Delat12 extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyBroadCastReceiver.ssb.resetrejectlist();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
