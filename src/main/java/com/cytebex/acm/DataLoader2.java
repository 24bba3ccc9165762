/*
 * On a worker thread, hands the profileArray extra to downloadIcoAudio on the appInterface read
 * from the myj extra, then broadcasts downloadfinised.
 */
package com.cytebex.acm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cytebex.Utils.appInterface;

public class DataLoader2 extends IntentService{

	
	appInterface myj;
	Context con;
	String profileArray;
	public DataLoader2() {
		super("DataLoader2");
	}
	public DataLoader2(String name) {
		super(name);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		con = this;
		try{
		myj = (appInterface) intent.getSerializableExtra("myj");		
		profileArray = intent.getStringExtra("profileArray");
		downlod(profileArray);
		}catch(Exception e){ }
		

	}
	
	
	private void downlod( String profileArray) {


		try{
			if(myj!=null){
				myj.downloadIcoAudio(profileArray, con);			
				// Sent only when downloadIcoAudio returns normally. A null myj or any exception
				// ends the request silently with no broadcast.
				con.sendBroadcast(new Intent("downloadfinised"));
			}
		}catch(Exception e){}
		
	}
}
