/*
 * Resets a password with an SMS code. The user requests a code for an 11-character user name and
 * waits out a 60-second cooldown on the request button, then submits the code with the new
 * password. The code is first checked with LoginSmsCheck, and only a pass leads to CommitPwdReset.
 * The reset's progress then arrives through OnOuputChange as ResetPwdStat changes, which drive the
 * wait dialog and the toasts. m_Sec and m_Timer together carry the cooldown across pauses: onPause
 * stops the timer and onResume restores the button from m_Sec.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.widget.CustomProgressDialog;

public class ResetPwdActivity extends Activity implements View.OnClickListener, Alarm921UICtrlNotify
{
	private int					m_NotifyID;
	/**
	 * Last ResetPwdStat acted on. It starts at 0, so an initial 0 is not reported as a
	 * cancellation.
	 */
	private int					LastResetPwdStat	= 0;

	/**
	 * Suffix placed after the remaining seconds on the button, and the idle button label. Both are
	 * loaded in InitData before any view or timer uses them.
	 */
	private String				SendAfterHint;
	private String				SendHint;
	private CustomProgressDialog m_WaitDialog;
	private EditText			m_EtUser;
	private EditText			m_EtSms;
	private EditText			m_EtNewPwd;
	private EditText			m_EtNewPwdConfirm;
	private Button				m_BtnSendSms;
	/**
	 * Seconds left on the request cooldown as of the last tick; 0 means the button may be used.
	 */
	private int					m_Sec	= 0;
	/**
	 * Counts 60 seconds in one-second ticks; its callbacks touch m_BtnSendSms, which is bound only
	 * once InitView has run.
	 */
	private CountDownTimer		m_Timer	= new CountDownTimer(60 * 1000, 1 * 1000)
										{
											@Override
											public void onTick(long millisUntilFinished)
											{
												m_BtnSendSms.setText((millisUntilFinished / 1000) + SendAfterHint);
												// Integer division rounds down, so 59400 ms left
												// gives 59.
												m_Sec = (int) (millisUntilFinished / 1000);
											}

											@Override
											public void onFinish()
											{
												// On expiry the button returns to its idle text,
												// background and clickability, and m_Sec drops to 0.
												m_BtnSendSms.setText(SendHint);
												m_Sec = 0;
												m_BtnSendSms.setClickable(true);
												m_BtnSendSms.setBackgroundResource(R.drawable.btn_single);
											}
										};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		Init();
	}

	@Override
	protected void onResume()
	{
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
		// A cooldown left over from before the pause keeps the button locked and starts the timer
		// again; otherwise the button is set back to idle.
		if (m_Sec > 0)
		{
			m_BtnSendSms.setText(m_Sec + SendAfterHint);
			m_BtnSendSms.setClickable(false);
			m_BtnSendSms.setBackgroundResource(R.drawable.btn_black);
			m_Timer.start();
		}
		else
		{
			m_BtnSendSms.setText(SendHint);
			m_BtnSendSms.setClickable(true);
			m_BtnSendSms.setBackgroundResource(R.drawable.btn_single);
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Stops ticks while the screen is hidden; m_Sec keeps its last value for onResume.
		m_Timer.cancel();
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
		super.onPause();
	}

	private void Init()
	{
		InitData();
		InitView();
	}

	private void InitData()
	{
		SendAfterHint = getResources().getString(R.string.sms_check_request_time);
		SendHint = getResources().getString(R.string.sms_check_request);
	}

	private void InitView()
	{
		m_BtnSendSms = (Button) findViewById(R.id.Btn_RPwd_RequestSms);
		m_BtnSendSms.setOnClickListener(this);
		m_EtUser = (EditText) findViewById(R.id.Et_RPwd_User);
		// Bound to the field that is read as the SMS code on confirm.
		m_EtSms = (EditText) findViewById(R.id.Et_RPwd_OldPwd);
		m_EtNewPwd = (EditText) findViewById(R.id.Et_RPwd_NewPwd);
		m_EtNewPwdConfirm = (EditText) findViewById(R.id.Et_RPwd_NewPwdConfirm);
		findViewById(R.id.Btn_RPwd_Back).setOnClickListener(this);
		findViewById(R.id.Btn_RPwd_Confirm).setOnClickListener(this);
		m_WaitDialog = new CustomProgressDialog(this);
		m_WaitDialog.SetShowMsg("密码重置中...");
		m_WaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the wait dialog also aborts the pending reset in the controller.
				Alarm921UICtrl.CancelPwdReset();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.Btn_RPwd_Back:
				Alarm921UICtrl.CancelPwdReset();
				finish();
				break;

			case R.id.Btn_RPwd_RequestSms:
				String User = m_EtUser.getText().toString();
				// The user name must be exactly 11 characters; any other length is refused before
				// the controller is called.
				if (User == null || User.length() != 11)
				{
					ToastShow("输入的用户名有误");
				}
				else
				{
					// Any non-zero result is treated as a connection failure and leaves the button
					// usable.
					int iRetS = Alarm921UICtrl.RequestSms(User);
					if (iRetS != 0)
					{
						ToastShow("连接异常,退出或稍后重试");
					}
					else
					{
						m_BtnSendSms.setText(m_Sec + SendAfterHint);
						m_BtnSendSms.setClickable(false);
						m_BtnSendSms.setBackgroundResource(R.drawable.btn_black);
						// Setting m_Sec here lets onResume recognise the cooldown even if the
						// screen is paused before the first tick.
						m_Sec = 60;
						m_Timer.start();
					}
				}

				break;
			case R.id.Btn_RPwd_Confirm:
				// User is the variable declared in the SMS case; the switch body is one scope, so
				// it must be assigned here before use.
				User = m_EtUser.getText().toString();
				String Sms = m_EtSms.getText().toString();
				String NewPwd = m_EtNewPwd.getText().toString();
				String NewPwdConfirm = m_EtNewPwdConfirm.getText().toString();
				// The SMS code is verified on its own first: 0 passes on to CommitPwdReset, 1
				// means a wrong code, and anything else is a connection error.
				int iRetS = Alarm921UICtrl.LoginSmsCheck(Sms);
				switch (iRetS)
				{
					case 0:
						// iRetS is reused for the commit result: negative is a connection error, 1
						// a bad format, 2 mismatched new passwords and 10 a wrong code. Other
						// positive values show nothing.
						iRetS = Alarm921UICtrl.CommitPwdReset(User, Sms, NewPwd, NewPwdConfirm);
						if (iRetS < 0)
						{
							ToastShow("连接异常,退出或稍后重试");
						}
						else if (iRetS > 0)
						{
							if (iRetS == 1)
							{
								ToastShow("所填写的信息格式有误(未填写或填写非法字符)");
							}
							else if (iRetS == 2)
							{
								ToastShow("两次输入的新密码不相同");
							}
							else if (iRetS == 10)
							{
								ToastShow("验证码输入错误！");
							}
						}
						// The wait dialog is shown only when the reset was sent.
						if (iRetS == 0)
							m_WaitDialog.show();
						break;
					case 1:
						ToastShow("验证码输入错误");
						break;
					default:
						ToastShow("连接异常,退出或稍后重试");

				}

				break;
		}
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output)
	{
		// Only a change in ResetPwdStat shows or dismisses the dialog, so a repeated 1 after the
		// dialog has been shown has no effect.
		if (Output.ResetPwdStat != LastResetPwdStat)
		{
			LastResetPwdStat = Output.ResetPwdStat;
			// 0 is cancelled, 1 in progress, 2 success, 3 failed and 4 timed out; any other value
			// updates only the stored state.
			switch (LastResetPwdStat)
			{
				case 0:
					m_WaitDialog.dismiss();
					ToastShow("密码重置取消");
					break;
				case 1:
					m_WaitDialog.show();
					break;
				case 2:
					m_WaitDialog.dismiss();
					ToastShow("密码重置成功");
					break;
				case 3:
					m_WaitDialog.dismiss();
					ToastShow("密码重置失败");
					break;
				case 4:
					m_WaitDialog.dismiss();
					ToastShow("密码重置等待超时");
					break;
			}
		}
	}

	private void ToastShow(String ShowMsg)
	{
		Toast.makeText(this, ShowMsg, Toast.LENGTH_SHORT).show();
	}
}
