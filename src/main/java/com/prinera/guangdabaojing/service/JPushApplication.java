/*
 * Sets up the process at start: JPush with debug logging and a custom notification layout that
 * vibrates and flashes the light, the alarm controller with R.raw.cid_tranlate, the sound hints
 * and the video device. Application.onCreate runs before any activity or service, so all of these
 * are ready when BackgroundService starts.
 */
package com.prinera.guangdabaojing.service;

import android.app.Application;
import android.app.Notification;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiDevice;
import com.prinera.guangdabaojing.utils.SoundHint;

public class JPushApplication extends Application {
	private static final String TAG = "JPush";
	
	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this,
        		R.layout.notification,R.id.Not_Icon,R.id.Not_Title,R.id.Not_Text);
        // 指定定制的 Notification Layout
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  // 设置为震动、呼吸灯闪烁
        JPushInterface.setPushNotificationBuilder(1, builder);
        

        // 指定最常用的样式
        JPushInterface.setPushNotificationBuilder(0, builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
        
        // Keeps only the 5 latest notifications shown.
        JPushInterface.setLatestNotifactionNumber(this, 5);
        
        Alarm921UICtrl.Init(this, R.raw.cid_tranlate);
        
        SoundHint.InitSound(this.getApplicationContext());
        
        // init video
        HuaMaiDevice.getInstance().init();
	}
}
