/*
 * Login screen. On each resume it fills the user ID, the remembered password, ad texts and a logo
 * from the native output, and it registers for output callbacks with BackgroundService until the
 * next pause. The login button only starts a login. The result arrives later in OnOuputChange,
 * which shows a wait dialog or toasts, or moves on to the SMS check screen or the main screen.
 * m_IsFinish decides whether a pause finishes this activity and sends the native layer to the
 * background. The activity stays bound to the background service from create to destroy.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.jni.AlarmResourceManager;
import com.prinera.alarm921_2.utils.Tools;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;
import com.prinera.guangdabaojing.ui.widget.CustomProgressDialog;
import com.prinera.guangdabaojing.ui.widget.MarqueeText;
import com.prinera.guangdabaojing.ui.widget.PicCheckBox;
import com.prinera.guangdabaojing.utils.UpdateManager;

public class LoginActivity extends Activity implements android.view.View.OnClickListener, 
								Alarm921UICtrlNotify, ServiceConnection {

	
	private EditText m_EtUserID, m_EtPwd;
	private PicCheckBox m_RemeberPwd;
	private TextView m_TvWordAD1;
	private TextView m_TvWordAD2;
	private TextView m_TvWordAD3;
	private MarqueeText m_TvWordAD4;
	private TextView m_TvWordAD5;
	private ImageView m_IvLogo;
	
	private CustomProgressDialog m_WaitDialog;
	/**
	 * Callbacks act only when the state changes, so repeated outputs do not re-show toasts. It
	 * starts at 0, so a first output in state 0 shows no "stopped" toast.
	 */
	private int m_LastLoginStat = 0;
	/**
	 * Handle from AddAlarm921UICtrlNotify, needed to unregister in onPause.
	 */
	private int m_NotifyID;
	/**
	 * Set back to true on every resume; only JumpToNextActivity clears it.
	 */
	private boolean m_IsFinish = true;
	private UpdateManager mUpdateManager;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("OnCreate LoginActivity");
		setContentView(R.layout.activity_login1);
		Init();
		mUpdateManager = new UpdateManager(this, this);
		mUpdateManager.checkUpdateInfo();
		
        
	}
	
	@Override
	protected void onResume() {
		// Registered here and removed in onPause, so callbacks reach the screen only while it is
		// in the foreground.
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
		InitViewByDefault();
		m_IsFinish = true;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Matches the bind made in onCreate through Init.
		unbindService(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
		// Parameters are saved before the activity may be finished.
		Alarm921UICtrl.SaveParam();
		if (m_IsFinish)
		{
	 		finish();
	 		Alarm921UICtrl.GotoBackground();
		}
		super.onPause();
	}

	private void Init()
	{
		System.out.println("Init Done");
		InitView();
		BindService();
		DefaultData();
	}
	
	private void DefaultData()
	{
	}
	
	private void InitViewByDefault()
	{
		Alarm921UICtrlOutput Output = new Alarm921UICtrlOutput();

		// Fields are filled only when GetOutput returns 0; otherwise the views keep their current
		// text.
		int Ret = Alarm921UICtrl.GetOutput(Output);
		if (Ret == 0)
		{
			String Str = Output.UserID;
			if (Str != null)
			{
				m_EtUserID.setText(Str);
			}

			Ret = Output.IsRememberPwd;
			// The box is checked only for the value 1, but the password is filled for any nonzero
			// value.
			m_RemeberPwd.SetCheck(Ret == 1);
			
			if (Ret != 0)
			{
				Str = Output.Passwd;
				if (Str != null)
				{
					m_EtPwd.setText(Str);
				}
			}
			
			String TxtAD = Alarm921UICtrl.GetAD(0);
			if (TxtAD != null && TxtAD.equals("") == false)
			{
				System.out.println("TxtAD:" + TxtAD);
				// Only fields 3, 5, 6 and 7 are used. With six fields (indices 0 to 5), AD1, AD5
				// and AD2 are set while AD3 and AD4 keep their old text. Field 7 is Base64 text
				// decoded as gb2312 before the marquee starts.
				String[] Strs = TxtAD.split(",");
				if (Strs != null)
				{
					if (Strs.length > 3)
					{
						m_TvWordAD1.setText(Strs[3]);
						m_TvWordAD5.setText(Strs[3]);
					}
					if (Strs.length > 5)
					{
						m_TvWordAD2.setText(Strs[5]);
					}
					if (Strs.length > 6)
					{
						m_TvWordAD3.setText(Strs[6]);
					}
					if (Strs.length > 7)
					{
						String WordAD4 = Tools.GetBase64String(Strs[7], "gb2312");
						m_TvWordAD4.setText(WordAD4);
						m_TvWordAD4.startScroll();
					}
				}
			}
			
			Bitmap Bm =	AlarmResourceManager.GetInstance(this).GetLoginADLogoBitmap();
			if (Bm != null)
			{
				m_IvLogo.setImageBitmap(Bm);
			}
		}
	}
	
	private void BindService()
	{
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.prinera.guangdabaojing.service.BackgroundService");
        serviceIntent.setPackage(getPackageName());
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}
	
	private void InitView()
	{
		m_IvLogo = (ImageView) findViewById(R.id.Iv_Top_Logo);
		m_TvWordAD1 = (TextView) findViewById(R.id.Tv_Alogin_WordAd1);
		m_TvWordAD2 = (TextView) findViewById(R.id.Tv_Alogin_WordAd2);
		m_TvWordAD3 = (TextView) findViewById(R.id.Tv_Alogin_WordAd3);
		m_TvWordAD5 = (TextView) findViewById(R.id.Tv_Alogin_WordAd5);
		m_TvWordAD4 = (MarqueeText) findViewById(R.id.Tv_Alogin_WordAd4);
		
		m_EtUserID = (EditText) findViewById(R.id.Et_Alogin_User);
		m_EtPwd = (EditText) findViewById(R.id.Et_Alogin_Pwd);
		m_EtPwd.requestFocus();
		
		m_RemeberPwd = new PicCheckBox(findViewById(R.id.Pic_Alogin_RememberPwd),
				findViewById(R.id.Txt_Alogin_RememberPwd),
				R.drawable.checkbox_on, R.drawable.checkbox_off);
		
		findViewById(R.id.Btn_Alogin_Login).setOnClickListener(this);
		findViewById(R.id.Btn_Alogin_SystemSet).setOnClickListener(this);
		findViewById(R.id.Btn_Alogin_Message).setOnClickListener(this);
		findViewById(R.id.Btn_Alogin_OneTouchCall).setOnClickListener(this);
		m_WaitDialog = new CustomProgressDialog(this);
		m_WaitDialog.SetShowMsg("正在登录中...");
		// Cancelling the wait dialog logs out, which stops the login in progress.
		m_WaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				System.out.println("onCancel");
				Alarm921UICtrl.Logout();
			}
		});
	}
	
	/**
	 * Returns true when the package manager knows the name. GET_UNINSTALLED_PACKAGES also matches
	 * packages that were removed but kept their data. A null or empty name returns false without a
	 * query.
	 */
	public boolean checkApkExist(Context context, String packageName) {  
	    if (packageName == null || "".equals(packageName))  
	        return false;  
	    try {  
	        context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
	        return true;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        return false;  
	    }  
	}  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_Alogin_Login:
		{
			// Any nonzero return means the input was rejected. A 0 only means the login started.
			int Ret = Alarm921UICtrl.Login(m_EtUserID.getText().toString(), 
					   m_EtPwd.getText().toString(), 
					   m_RemeberPwd.IsCheck());
			switch (Ret) {
			case 0:
				ToastShow("开始登录...");
				break;
				
			default:
				ToastShow("所填写的信息格式有误(未填写或填写非法字符)");
				break;
			}
		}
			break;

		case R.id.Btn_Alogin_Message:
			JumpToNextActivity(MessageColumnActivity.class);
			break;
 
		case R.id.Btn_Alogin_SystemSet:
			JumpToNextActivity(SystemSetActivity.class);
			break;
		
		case R.id.Btn_Alogin_OneTouchCall:
			{
			    // Without the package installed, the web page opens in a browser instead.
			    if (checkApkExist(this, "com.estate") == false)
			    {
			    	 Uri uri = Uri.parse("http://www.xiaoquguanjia.cn");     
			         Intent intent = new Intent(Intent.ACTION_VIEW, uri);     
			         startActivity(intent);
			    }
			    else
			    {
			    	Intent intent = new Intent(Intent.ACTION_MAIN); 
			    	PackageManager packageManager = getPackageManager();
		            intent = packageManager.getLaunchIntentForPackage("com.estate");
		            // an installed package may have no launch screen: nothing is opened then
		            if (intent != null) {
		            intent .addCategory(Intent.CATEGORY_LAUNCHER);
		            startActivity(intent);
		            }
			    }
			}
			break;
		
		default:
			break;
		}
	}
	
	private void ToastShow(String ShowMsg)
	{
		Toast.makeText(this, ShowMsg, Toast.LENGTH_SHORT).show();
	}
	
	private void JumpToNextActivity(Class<?> cls)
	{
		Intent intent = new Intent();
		// Cleared before the start, so the pause caused by the new screen neither finishes this
		// activity nor sends the native layer to the background.
		m_IsFinish = false;
		intent.setClass(this, cls);
		startActivity(intent);
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output) {
		// The new state is recorded even for codes outside 0 to 4, which are otherwise ignored.
		if (m_LastLoginStat != Output.LoginStat)
		{
			m_LastLoginStat = Output.LoginStat;
			switch (m_LastLoginStat) {
			case 2:
				m_WaitDialog.dismiss();
				// After a successful login, the SMS check screen is used when IsNeedSmsCheck is
				// nonzero and the user ID differs from the fixed literal. Otherwise the main
				// screen opens.
				if (Output.IsNeedSmsCheck != 0 && !Output.UserID.equals("10000000000"))
				{
					JumpToNextActivity(SmsCheckActivity.class);
					break;
				}
				JumpToNextActivity(MainSykjActivity.class);
				break;
				
			case 1:
				m_WaitDialog.show();
				break;

			case 0:
				m_WaitDialog.dismiss();
				ToastShow("登录停止");
				break;
				
			case 3:
				m_WaitDialog.dismiss();
				ToastShow("密码错误");
				break;

			case 4:
				m_WaitDialog.dismiss();
				ToastShow("连接超时");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both callbacks are empty: binding only creates the service and keeps it bound.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
