package com.cytebex.acm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Delat12 extends Service {
	@Override
	public IBinder onBind(Intent intent) { return null; }
}
