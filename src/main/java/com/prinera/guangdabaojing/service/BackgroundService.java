/*
 * Runs the alarm controller's background loop and passes its output to registered listeners. A
 * static handler ticks every 20 ms, feeds the controller a millisecond clock and resets its date
 * once more than a minute has passed. When the callback registered in onCreate fires, OnNotify
 * reads the output once into a shared object and gives that same object to every listener in
 * m_NotifyMap. The service registers itself as one listener; on a new alarm log it plays a sound
 * hint per event code and hands each entry to the screen or the control pager.
 */
package com.prinera.guangdabaojing.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.sykj.AlarmLogInfo;
import com.prinera.alarm921_2.utils.Tools;
import com.prinera.guangdabaojing.ui.sykj.AlarmControlPager;
import com.prinera.guangdabaojing.ui.sykj.AlarmLogHandle;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;
import com.prinera.guangdabaojing.utils.SoundHint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BackgroundService  extends Service implements Alarm921UICtrlNotify,AlarmLogHandle,
		com.prinera.alarm921_2.service.BackgroundService.OnNofityIF{
	
    private int m_NotifyID;
    private int m_LastAlarmLogChangedCnt;
    private JPushReceiver m_JPushRecver;
    ArrayList<AlarmLogInfo> m_LogArrayList = new ArrayList<AlarmLogInfo>();
	
	private static HashMap<Integer,Alarm921UICtrlNotify> m_NotifyMap = new HashMap<Integer, Alarm921UICtrlNotify>();
	private static int m_NextNotifyID = 0;
	/**
	 * IDs count up from 0 and are not reused, so removing one listener leaves the others' IDs
	 * valid.
	 */
	private static int CreateNotifyID(){
		return m_NextNotifyID++;
	}
	
	/**
	 * Refilled on each notify, so every listener gets the same instance, whose fields change on
	 * the next notify.
	 */
	private static Alarm921UICtrlOutput m_Output = new Alarm921UICtrlOutput();
	public static void OnNotify(){
		int iRtn = Alarm921UICtrl.GetOutput(m_Output);
		// On a nonzero result no listener is called.
		if(iRtn != 0 )
			return;
		Iterator<Integer> iter = m_NotifyMap.keySet().iterator();
		while (iter.hasNext()) {
		    Object key = iter.next();
		    Alarm921UICtrlNotify Notify = m_NotifyMap.get(key);
		    Notify.OnOuputChange(m_Output);
		}
		
	}
	
	private static int m_iTimer = 0;
	private static int m_LastTimer = 0;
	private static AlarmLogHandle m_AlarmLogHandle = null;
	public static void SetAlarmHandle(AlarmLogHandle Handle){
		m_AlarmLogHandle = Handle;
	}
	public static void CanncelAlarmHandle(){
		m_AlarmLogHandle = null;
	}
	private static boolean m_IsServiceStart = false;
	private static Handler m_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
				// 每分钟同步一次日期
				if((m_iTimer-m_LastTimer) > 60*1000){
					m_LastTimer = m_iTimer;
					Alarm921UICtrl.SetDate(Tools.GetCurDate());
				}
				// Posting itself again every 20 ms keeps the loop going until onDestroy removes
				// message 0.
				sendEmptyMessageDelayed(0, 20);
				// nanoTime divided by 1,000,000 gives milliseconds from an arbitrary origin,
				// narrowed to int for the controller.
				long Time = System.nanoTime()/1000000;
				Alarm921UICtrl.OnTime((int)Time);
				m_iTimer = (int)Time;
				}break;
				
			default:
				break;
			}
		}
	};
	public static int AddAlarm921UICtrlNotify(Alarm921UICtrlNotify Listener){
		// A null listener gets -1 and no ID.
		if(Listener == null)
			return -1;
		int NotifyID = CreateNotifyID();
		m_NotifyMap.put(NotifyID, Listener);
		return NotifyID;
	}
	
	public static void DeleteAlarm921UICtrlNotify(int NotifyID){
		m_NotifyMap.remove(NotifyID);
	}
	public static boolean isServiceStart(){
		return m_IsServiceStart;
	}
	@Override
	public void onCreate() {
		
		// The static flag makes this setup run once until onDestroy clears it.
		if(m_IsServiceStart == false){
			System.out.println("BackgroundService onCreate");
			com.prinera.alarm921_2.service.BackgroundService.SetOnNotfiyCallback(this);
			m_IsServiceStart = true;
			m_NotifyID = AddAlarm921UICtrlNotify(this);
			m_Handler.sendEmptyMessage(0);
			JPushInterface.init(this);
			MainSykjActivity.SetJPushTag(this.getApplicationContext());
		}
		super.onCreate();
	}
	@Override 
	public void onDestroy() {
		System.out.println("BackgroundService onDestroy");
		m_IsServiceStart = false;
		// the tick loop stops with the service; onCreate starts it again
		m_Handler.removeMessages(0);
		Alarm921UICtrl.SaveParam();
		DeleteAlarm921UICtrlNotify(m_NotifyID);
		super.onDestroy();
	}
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) { 
		System.out.println("onStartCommand");
		return super.onStartCommand(intent, flags, startId); 
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("BackgroundService onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("BackgroundService onBind");
		return new MyBinder();
	}
	
	public class MyBinder extends Binder{
		
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output) {
		// The log is reloaded only when the change counter differs. Each entry is routed to the
		// pager's queue while the activity is in the background or no handler is registered (a
		// screen opened over it), and to the registered handler otherwise.
		if(Output.AlarmLogChangedCnt != m_LastAlarmLogChangedCnt ){
			m_LogArrayList.clear();
			// m_LastAlarmLogChangedCnt starts at 0, so the first output with a nonzero count loads
			// the log.
			Alarm921UICtrl.GetAlarmLog(m_LogArrayList, 1);
			for(int i=0;i<m_LogArrayList.size();i++){
				AlarmLogInfo info = m_LogArrayList.get(i);
				// The sound hint plays for every entry before the entry is routed.
				HandleAlarmLog(info);
				if(MainSykjActivity.isInBackground() || m_AlarmLogHandle == null){
					AlarmControlPager.RecvOhterAlarmLog(info);
				}
				else if(m_AlarmLogHandle!=null) m_AlarmLogHandle.HandleAlarmLog(info);
			}
			m_LastAlarmLogChangedCnt = Output.AlarmLogChangedCnt;
		}
		
	}
	
	@Override
	public void HandleAlarmLog(AlarmLogInfo info) {
		if(info == null)
			return;
		switch(info.InfoType){
		case 0:{
			HandleAlarmCID(info.CIDCode);
			}break;
		case 1:{
			// 文本信息以 *CCCC* 结尾时取出其中的 CID
			String Str = info.StrInfo;
			// Example: ab*1401* has length 8 and '*' at positions 7 and 2, so 1401 is taken and
			// plays hint 4. Text shorter than 6 can't hold the pattern.
			int Len = Str.length();
			if(Len < 6) break;
			if(Str.charAt(Len-1) == '*' &&
					Str.charAt(Len-1-5) == '*'){
				String Cid = Str.substring(Len-1-4, Len-1);
				System.out.println("Jpush Alarm Info CID:"+Cid);
				HandleAlarmCID(Cid);
			}
			
				
			}break;
		
		}
	}
	public static void HandleAlarmCID(String CID){
		// Input that is null or shorter than 4 characters is ignored, and codes not listed play
		// nothing.
		if(CID == null || CID.length() < 4)
			return;
		// 第2至4位为事件代码
		int Code = (CID.charAt(1) - '0')*100+(CID.charAt(2) - '0')*10+(CID.charAt(3) - '0');
		
		switch(Code){
		case 101:
			SoundHint.PlayHint(1); 
			break;
		case 123:
		case 121:
		case 116:
		case 110:
		case 131:
		case 132:
		case 134:
		case 137:
		case 384:
			SoundHint.PlayHint(0); 
			break;
		case 407:
		case 401:
		case 403:
		case 402:{
			// For 401 to 403 and 407 the first character picks the hint: '3' gives 3, '1' gives 4,
			// anything else plays nothing.
			if(CID.charAt(0) == '3'){
				SoundHint.PlayHint(3);
			} else if(CID.charAt(0) == '1'){
				SoundHint.PlayHint(4);
			}
			
			}break;
		case 301:
		case 302:{
			// For 301 and 302, a first character of '1' gives hint 9 and any other gives 8.
			if(CID.charAt(0) == '1')
				SoundHint.PlayHint(9);
			else
				SoundHint.PlayHint(8);
			}
			break;
		case 422:
			SoundHint.PlayHint(5);
			break;
		}
		
	}
	@Override
	public void OnNotifiy() {
		BackgroundService.OnNotify();
	}

}
