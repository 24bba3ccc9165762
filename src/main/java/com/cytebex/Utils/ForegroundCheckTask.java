package com.cytebex.Utils;

import android.content.Context;
import android.os.AsyncTask;

public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
	@Override
	protected Boolean doInBackground(Context... params) { return true; }
}
