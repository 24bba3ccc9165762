/*
 * Accepts broadcasts but takes no action, since onReceive has an empty body.
 */
package com.cytebex.acm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DetectOutgoingCall extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
