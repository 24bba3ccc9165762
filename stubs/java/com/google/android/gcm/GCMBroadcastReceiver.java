/*
 * Stand-in for the GCM client library (not served by any registry): the manifest's receiver of
 * the push channel's broadcasts, which starts the app's GCMIntentService with each of them.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
