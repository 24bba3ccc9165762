/*
 * Runs start-up checks on a worker thread. It reads an appInterface from the myj extra, sets its
 * isOldVersion and osVersionNumber fields, then calls istermsAccepted and appStarted(1, ...) with
 * this service as context.
 */
package com.cytebex.acm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.appInterface;

public class DataLoader extends IntentService{
	appInterface myj;
	Context con;
	public static boolean syncrunning=false;

	public DataLoader() {
    super("DataLoader");
}

public DataLoader(String name) {
	super(name);
}


@Override
public void onCreate() {
	super.onCreate();

}


@Override
protected void onHandleIntent(Intent intent) {



	// The static syncrunning flag drops any request that arrives while another is running. The
	// flag is cleared after init even when init fails, because every exception is swallowed.
	if (syncrunning == true)
		return;
	syncrunning=true;
	con = this;


	try{
		myj = (appInterface) intent.getSerializableExtra("myj");
		init();
	}catch(Exception e){ }

	syncrunning=false;


}

private void init() {
	CommonFunctions.initialize();


	try {


		myj.isOldVersion = 0;


		myj.osVersionNumber = android.os.Build.VERSION.SDK_INT;

		doInitializationChecks();


	} catch (Exception e) {
		e.printStackTrace();
	}


}

private void doInitializationChecks() {
	if(myj!=null){
	myj.istermsAccepted();
	myj.appStarted(1, con);}


}

}
