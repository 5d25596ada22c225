/*
 * Turns JPush broadcasts into alarm handling and screen launches. For a received notification, the
 * alert text goes to the native layer if BackgroundService is running. Otherwise the code reads a
 * four-character CID from the text's "*XXXX*" tail, passes it to BackgroundService and keeps the
 * text in a static list. Opening a notification starts the main screen or the login screen, then
 * clears all notifications. Registration and custom messages are only printed.
 */
package com.prinera.guangdabaojing.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.guangdabaojing.ui.login.LoginActivity;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;
import com.prinera.guangdabaojing.utils.SoundHint;

import java.util.ArrayList;

public class JPushReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so it is shared by every receiver instance. The getter returns this live list, so
	 * callers see later additions and can change it.
	 */
	private static ArrayList<String> m_NewJPushLogList = new ArrayList<String>();
	public JPushReceiver() {}
	
	static public ArrayList<String> GetNewJPushLogList()
	{
		return m_NewJPushLogList;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("JPUSH Recver===========");
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String Str = intent.getExtras().getString(JPushInterface.EXTRA_ALERT);
			System.out.println("收到了通知:" + Str);
			// While the service runs, only the native layer gets the text and the list is not
			// touched.
			if (BackgroundService.isServiceStart())
			{
				Alarm921UICtrl.HandleExternAlarmInfoStr(Str);
				System.out.println("HandleExternAlarmInfoStr");
			}
			else
			{
				SoundHint.InitSound(context);
				// alarm text ends with "*XXXX*", where XXXX is the CID
				int Len = Str.length();
				if (Len >= 6)
				{
					// Example: "Alarm*1234*" has Len 11; charAt(10) and charAt(5) are '*', so
					// substring(6, 10) gives "1234". Len >= 6 keeps index Len-6 from going below
					// zero.
					if (Str.charAt(Len-1) == '*' && Str.charAt(Len-1-5) == '*')
					{
						String Cid = Str.substring(Len-1-4, Len-1);
						System.out.println("Jpush Alarm Info CID:" + Cid);
						BackgroundService.HandleAlarmCID(Cid);
					}
				}
				// The text is stored whether or not a CID was found.
				m_NewJPushLogList.add(Str);

			}
			
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {	
			System.out.println("用户点击打开了通知");
			// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
			// activity.
			if (MainSykjActivity.IsBackground())
			{
				Intent i = new Intent(context, MainSykjActivity.class);  //自定义打开的界面
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			else
			{
				Intent i = new Intent(context, LoginActivity.class);  //自定义打开的界面
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			
			JPushInterface.clearAllNotifications(context);
		}
	}
	

}
