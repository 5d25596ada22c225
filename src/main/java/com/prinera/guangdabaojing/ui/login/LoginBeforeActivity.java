/*
 * Splash screen. It initialises the native control with a raw resource and the sounds, then starts
 * and binds BackgroundService. Once the service connects, MyHandler is triggered no earlier than
 * two seconds after binding began. The handler opens the login screen and finishes the splash.
 * Before that, if the current work mode is SYKJ, it rewrites the SYBJ parameter entry with fixed
 * server values and saves it.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.utils.SoundHint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoginBeforeActivity extends Activity  implements ServiceConnection {
	/**
	 * Holds the activity weakly, so a pending delayed message does not keep a destroyed activity
	 * alive. If the activity is gone, the message does nothing.
	 */
	MyHandler mMyHandler = new MyHandler(this);
	long mStartTime = 0;
	@Override
	protected void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_before);
		Alarm921UICtrl.Init(this, R.raw.cid_tranlate);
		SoundHint.InitSound(this);
		Intent i = new Intent();
        i.setAction("com.prinera.guangdabaojing.service.BackgroundService");
        i.setPackage(getPackageName());
        // Started as well as bound, so the service keeps running after the unbind in onDestroy.
        this.startService(i);

        Intent serviceIntent = new Intent();
        mStartTime = System.currentTimeMillis();
        serviceIntent.setAction("com.prinera.guangdabaojing.service.BackgroundService");
        serviceIntent.setPackage(getPackageName());
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

	}
	
	void JumpToLoginActivity()
	{
		Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
	}

	static class MyHandler extends Handler{    
		WeakReference<LoginBeforeActivity> mWeakRef = null;
		
		public MyHandler(LoginBeforeActivity act){
			mWeakRef = new WeakReference<LoginBeforeActivity>(act);
		}
	    @Override
	    public void handleMessage(Message msg) 
	    {
	    	LoginBeforeActivity l = mWeakRef.get();
	    	
	    	if (l != null)
	    	{

	    		ArrayList<SystemParam> ss = new ArrayList<SystemParam>();
	    		Alarm921UICtrl.GetSysParamSet(ss);
	    		// The list is indexed by the work-mode constant, so GetSysParamSet must supply at
	    		// least WORKMODE_SYBJ + 1 entries.
	    		SystemParam s = ss.get(SystemParam.WORKMODE_SYBJ);
	    		int WorkMode = Alarm921UICtrl.GetCurWorkmode();
	    		if (WorkMode == SystemParam.WORKMODE_SYKJ)
				{
		    		s.ModeCode = SystemParam.WORKMODE_SYBJ;
		    		s.AMDomain = "203.0.113.10";
		    		s.AMPort = 8090;
		    		s.MMDomain = "media.example";
		    		s.MMPort = 9000;
		    		
		    		Alarm921UICtrl.SetSysParam(s);
				}
	    		
		    	l.JumpToLoginActivity();
		    	l.finish();
	    	}
	    	
	    	super.handleMessage(msg);
	    }  
	};
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// keep the splash screen up for at least two seconds
		long EndTime = System.currentTimeMillis();
		// Example: connecting after 500 ms delays the message by 1500 ms; connecting after 2500 ms
		// sends it at once. Exactly 2000 ms gives a delay of 0.
		if (2000 < ( EndTime - mStartTime))
		{
			mMyHandler.sendEmptyMessage(0);
		}
		else
		{
			mMyHandler.sendEmptyMessageDelayed(0, 2000 - ( EndTime - mStartTime));
		}
	}

}
