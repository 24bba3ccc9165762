/*
 * Application class that, at process start, opens the "ACM" preferences, keeps a static reference
 * to itself, makes sure a Subscription is saved, and creates a BlockedCallObserver. The static
 * calledNumber, calledName and isMissedViewVisible fields are shared with the call receiver, which
 * reads and resets them.
 */
package com.cytebex.acm;

import android.app.Application;
import android.content.SharedPreferences;

import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;

public class Myapplication  extends Application {
    public BlockedCallObserver blockCallObserver;
    private static Myapplication instance;
    public static SharedPreferences mPrefs;
    SharedPreferences.Editor editor;
    public static String calledNumber="";
    public static String calledName="";

    public static  boolean isMissedViewVisible=false;
    private boolean isAlarmCalled;
    public static String MSSISDN="";
    @Override
    public void onCreate() {
        super.onCreate();
        mPrefs=getSharedPreferences("ACM", MODE_PRIVATE);
        instance = getInstance();
        if(instance == null){
            instance = (Myapplication) getApplicationContext();
        }

        Subscription subscription;
        // The stored subscription is loaded and saved back; if loading throws, a new Subscription
        // is saved in its place.
        try {
            subscription = ApplicationUtil.getInstance().getSavedObject(this);
            ApplicationUtil.getInstance().saveObject(subscription,this);

        }catch (Exception e){
            subscription=new Subscription();
            ApplicationUtil.getInstance().saveObject(subscription,this);
        }
        instance = this;
        blockCallObserver=new BlockedCallObserver(this);
    }
    public static Myapplication getInstance(){
        return instance;
    }
}
