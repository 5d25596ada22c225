/*
 * Runs the SMS verification step of login: the user asks for a code through the native control
 * layer, types it in, and Confirm checks it; success opens MainSykjActivity and closes this
 * screen, while Back logs out and closes it. A 60-second countdown, run by the inner timer, keeps
 * the request button disabled and relabelled. m_Sec carries the remaining seconds across pause and
 * resume, so the countdown continues after a pause. Because m_Sec starts at 60, the countdown
 * already runs the first time the screen shows.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

public class SmsCheckActivity extends Activity implements View.OnClickListener {

	/**
	 * Suffix shown after the remaining seconds while the countdown runs.
	 */
	private String SendAfterHint;
	/**
	 * Label restored on the request button once the countdown ends.
	 */
	private String SendHint;

	private EditText m_EtSms;
	private Button m_BtnSendSms;
	/**
	 * Remaining countdown seconds; onTick updates it and onFinish sets it to 0, which onResume
	 * reads to decide whether to restart.
	 */
	private int m_Sec = 60;
	private CountDownTimer m_Timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_check);
		Init();
		// onResume runs after onCreate, so this value starts a full 60-second countdown as soon as
		// the screen appears.
		m_Sec = 60;
	}

	@Override
	protected void onResume() {
		System.out.println("Resume");
		// Example: paused with 42 s left, so the last onTick stored 42 and this builds a 42000 ms
		// timer.
		if (m_Sec > 0) {
			m_Timer = new MyCountDownTimer(m_Sec * 1000, 1000);
			m_Timer.start();
			m_BtnSendSms.setText(m_Sec + SendAfterHint);
			m_BtnSendSms.setClickable(false);
			m_BtnSendSms.setBackgroundResource(R.drawable.btn_black);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cancelling leaves m_Sec at its last ticked value for the next onResume.
		if (m_Timer != null) {
			m_Timer.cancel();
		}
		super.onPause();
	}

	private void Init() {
		InitData();
		InitView();
	}

	private void InitData() {
		SendAfterHint = this.getResources().getString(
				R.string.sms_check_request_time);
		SendHint = this.getResources().getString(R.string.sms_check_request);
	}

	private void InitView() {
		m_EtSms = (EditText) findViewById(R.id.Et_SCheck_Sms);

		m_BtnSendSms = (Button) findViewById(R.id.Btn_SCheck_RequestSms);

		m_BtnSendSms.setOnClickListener(this);
		findViewById(R.id.Btn_SCheck_Back).setOnClickListener(this);
		findViewById(R.id.Btn_SCheck_Confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_SCheck_RequestSms: {
			// Any nonzero result counts as failure; the button stays enabled and no countdown
			// starts.
			int iRetS = Alarm921UICtrl.RequestSms();
			if (iRetS != 0) {
				ToastShow("连接异常,退出或稍后重试");
				break;
			}
			m_BtnSendSms.setText(m_Sec + SendAfterHint);
			m_BtnSendSms.setClickable(false);
			m_BtnSendSms.setBackgroundResource(R.drawable.btn_black);
			// Always a fresh 60 seconds, independent of m_Sec.
			m_Timer = new MyCountDownTimer(60000, 1000);
			m_Timer.start();
		}
			break;
		case R.id.Btn_SCheck_Confirm:
			int iRetS = Alarm921UICtrl.LoginSmsCheck(m_EtSms.getText()
					.toString());
			// 0 means accepted, 1 a wrong code, and anything else a connection problem.
			switch (iRetS) {
			case 0:
				// Stops the countdown before leaving so its callbacks no longer touch this button.
				m_Timer.cancel();
				JumpToNextActivity(MainSykjActivity.class);
				finish();
				break;
			case 1:
				ToastShow("验证码输入错误");
				break;
			default:
				ToastShow("连接异常,退出或稍后重试");
				break;
			}
			break;
		case R.id.Btn_SCheck_Back:
			// The session is logged out before the screen closes, so going back abandons the
			// login.
			Alarm921UICtrl.Logout();
			finish();
			break;
		default:
			break;
		}
	}

	private void ToastShow(String ShowMsg) {
		Toast.makeText(this, ShowMsg, Toast.LENGTH_SHORT).show();
	}

	private void JumpToNextActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		this.startActivity(intent);
	}

	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms shows as 59.
			m_BtnSendSms.setText((millisUntilFinished / 1000) + SendAfterHint);
			m_Sec = (int)(millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			// Zero tells onResume not to restart the countdown.
			m_Sec = 0;
			m_BtnSendSms.setText(SendHint);
			m_BtnSendSms.setClickable(true);
			m_BtnSendSms.setBackgroundResource(R.drawable.btn_single);
		}
	}
}
