/*
 * Runs the settings menu and routes its four buttons to password change, server host setup, the
 * about dialog, or back. Password change depends on the current work mode read from the native
 * control layer. In two modes it opens a web page through Tools.OpenUrl, and in any other mode it
 * opens ModifyPwdActivity.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.alarm921_2.utils.Tools;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;

public class SystemSetActivity extends Activity implements
		Alarm921UICtrlNotify, View.OnClickListener {

	/**
	 * Created once in InitView and reused for every About click.
	 */
	private AboutDialog mAboutDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set);
		Init();
	}

	private void Init() {
		InitData();
		InitView();
	}

	private void InitData() {
	}

	private void InitView() {
		mAboutDlg = new AboutDialog();

		findViewById(R.id.Btn_SSet_ModifyPwd).setOnClickListener(this);
		findViewById(R.id.Btn_SSet_ServerHost).setOnClickListener(this);
		findViewById(R.id.Btn_SSet_About).setOnClickListener(this);
		findViewById(R.id.Btn_SSet_Back).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// No keys are handled here; everything goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Output changes from the control layer have no effect on this screen.
	 */
	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output) {
	}

	private void JumpToNextActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_SSet_ModifyPwd: {
			// The mode is read on each click, so a mode change takes effect without reopening the
			// screen.
			int workMode = Alarm921UICtrl.GetCurWorkmode();

			// The two mode constants differ only in which web page is opened.
			if (workMode == SystemParam.WORKMODE_SYKJ) {
				final String url = "sykj.alarm-portal.example/passport.php?act=smsvalid";
				Tools.OpenUrl(this, url);
			} else if (workMode == SystemParam.WORKMODE_SYJJA) {
				final String url = "www.alarm-portal.example/passport.php?act=smsvalid";
				Tools.OpenUrl(this, url);
			} else {
				JumpToNextActivity(ModifyPwdActivity.class);
			}
		}
			break;
		case R.id.Btn_SSet_ServerHost:
			JumpToNextActivity(ServerSetActivity.class);
			break;
		case R.id.Btn_SSet_About:
			// This activity is passed both as the context and as the second argument.
			mAboutDlg.Show(this, this);
			break;
		case R.id.Btn_SSet_Back:
			finish();
			break;
		default:
			break;
		}
	}
}
