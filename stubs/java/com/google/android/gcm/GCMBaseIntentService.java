/*
 * Stand-in for the GCM client library (not served by any registry): the base of the app's
 * GCMIntentService. It hands each intent it is started with to onRegistered, onUnregistered,
 * onError, onDeletedMessages or onMessage, as the library's callers expect.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		Context context = getApplicationContext();
		if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(intent.getAction())) {
			String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
			String unregistered = intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED);
			if (error != null) {
				if (onRecoverableError(context, error))
					onError(context, error);
			} else if (unregistered != null) {
				GCMRegistrar.prefs(context).edit().remove("regId").commit();
				onUnregistered(context, unregistered);
			} else {
				onRegistered(context, intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID));
			}
		} else if (GCMConstants.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMConstants.EXTRA_SPECIAL_MESSAGE))) {
			String total = intent.getStringExtra(GCMConstants.EXTRA_TOTAL_DELETED);
			onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
		} else {
			// In this stub every intent that is neither a registration callback nor a
			// deleted-messages notice reaches onMessage, whatever its action. The library passes
			// on only the com.google.android.c2dm.intent.RECEIVE action.
			onMessage(context, intent);
		}
	}
}
