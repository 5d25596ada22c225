/*
 * Lets a user change their password. The form is checked locally and passed to
 * Alarm921UICtrl.CommitPwdModify, whose return code gives immediate feedback. Progress arrives
 * later through OnOuputChange as a ModifyPwdStat value, which drives the wait dialog and the
 * result toasts. Callbacks are received only between onResume and onPause, while the activity is
 * registered with BackgroundService. Leaving with the back button or cancelling the wait dialog
 * calls CancelPwdModify.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.widget.CustomProgressDialog;

public class ModifyPwdActivity extends Activity implements View.OnClickListener, Alarm921UICtrlNotify
{
	private int					m_NotifyID;
	/**
	 * Last ModifyPwdStat acted on. It starts at 0, so an initial idle state of 0 produces no
	 * cancel toast, and only a changed value triggers a reaction.
	 */
	private int					LastModifyPwdStat	= 0;

	private CustomProgressDialog m_WaitDialog;
	private EditText			m_EtUser;
	private EditText			m_EtOldPwd;
	private EditText			m_EtNewPwd;
	private EditText			m_EtNewPwdConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		Init();
	}

	@Override
	protected void onResume()
	{
		// The returned id is kept so onPause can remove this exact registration; no status reaches
		// the activity while it is in the background.
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
		super.onPause();
	}

	private void Init()
	{
		InitView();
	}

	private void InitView()
	{
		m_EtUser = (EditText) findViewById(R.id.Et_MPwd_User);
		m_EtOldPwd = (EditText) findViewById(R.id.Et_MPwd_OldPwd);
		m_EtNewPwd = (EditText) findViewById(R.id.Et_MPwd_NewPwd);
		m_EtNewPwdConfirm = (EditText) findViewById(R.id.Et_MPwd_NewPwdConfirm);
		findViewById(R.id.Btn_MPwd_Back).setOnClickListener(this);
		findViewById(R.id.Btn_MPwd_Confirm).setOnClickListener(this);
		findViewById(R.id.Btn_MPwd_ResetPwd).setOnClickListener(this);
		m_WaitDialog = new CustomProgressDialog(this);
		m_WaitDialog.SetShowMsg("密码修改中...");
		m_WaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the wait dialog also aborts the pending change in the controller.
				Alarm921UICtrl.CancelPwdModify();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.Btn_MPwd_Back:
				// Cancels any change still in progress before the screen closes.
				Alarm921UICtrl.CancelPwdModify();
				finish();
				break;
			case R.id.Btn_MPwd_ResetPwd:
				Intent i = new Intent();
				// Opens the reset screen without finishing this one, so going back returns here.
				i.setClass(this, ResetPwdActivity.class);
				startActivity(i);
				System.out.println("click");
				break;
			case R.id.Btn_MPwd_Confirm:
				String User = m_EtUser.getText().toString();
				String OldPwd = m_EtOldPwd.getText().toString();
				String NewPwd = m_EtNewPwd.getText().toString();
				String NewPwdConfirm = m_EtNewPwdConfirm.getText().toString();
				// All four fields must be non-empty before anything is sent; only length is
				// checked, so a field of spaces passes.
				if (User.length() == 0 || OldPwd.length() == 0 || NewPwd.length() == 0 || NewPwdConfirm.length() == 0)
				{
					ToastShow("请先填完整资料");
					break;
				}
				// A negative result is a connection problem, 1 a format problem and 2 a mismatch
				// between the new passwords. A result of 0 shows nothing here because the outcome
				// comes through OnOuputChange, and other positive codes are silent.
				int iRetS = Alarm921UICtrl.CommitPwdModify(User, OldPwd, NewPwd, NewPwdConfirm);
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
				}
				break;
		}
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output)
	{
		// Reacts only to changes: a stream of 0, 1, 1, 2 shows the dialog once, then dismisses it
		// with a single success toast.
		if (Output.ModifyPwdStat != LastModifyPwdStat)
		{
			LastModifyPwdStat = Output.ModifyPwdStat;
			switch (LastModifyPwdStat)
			{
				// 0 is cancelled, 1 in progress, 2 success, 3 wrong password and 4 timed out; any
				// other value is stored but changes nothing on screen.
				case 0:
					m_WaitDialog.dismiss();
					ToastShow("密码修改取消");
					break;
				case 1:
					m_WaitDialog.show();
					break;
				case 2:
					m_WaitDialog.dismiss();
					ToastShow("密码修改成功");
					break;
				case 3:
					m_WaitDialog.dismiss();
					ToastShow("密码错误，密码修改失败");
					break;
				case 4:
					m_WaitDialog.dismiss();
					ToastShow("密码修改等待超时");
					break;
			}
		}
	}

	private void ToastShow(String ShowMsg)
	{
		Toast.makeText(this, ShowMsg, Toast.LENGTH_SHORT).show();
	}
}
