/*
 * Covers changing a password from the login screen's settings menu and resetting one with an SMS
 * code. Commit and Reset fill every field on their screen, confirm, wait 500 ms and return the
 * newest toast, so each call yields the message the screen showed. Both tests end by logging in to
 * prove that the new password is the one in force.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.prinera.alarm921_2.core.CoreLogin;
import com.prinera.guangdabaojing.ui.login.SmsCheckActivity;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Modify password, reset password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	/** The modify-password screen, reached from the login screen's settings menu (mode 2). */
	static Activity OpenModify(Activity Login) {
		// The settings button opens a menu activity. Its modify button opens the modify screen,
		// which is returned.
		Host.Click(Login, R.id.Btn_Alogin_SystemSet);
		Activity Menu = Host.OpenNext(Login);
		Host.Click(Menu, R.id.Btn_SSet_ModifyPwd);
		return Host.OpenNext(Menu);
	}

	static String Commit(Activity Mod, String Old, String New, String Confirm) {
		// Commit always changes the password for user 13800000001.
		Host.Type(Mod, R.id.Et_MPwd_User, "13800000001");
		Host.Type(Mod, R.id.Et_MPwd_OldPwd, Old);
		Host.Type(Mod, R.id.Et_MPwd_NewPwd, New);
		Host.Type(Mod, R.id.Et_MPwd_NewPwdConfirm, Confirm);
		Host.Click(Mod, R.id.Btn_MPwd_Confirm);
		Host.Wait(500);
		return ShadowToast.getTextOfLatestToast();
	}

	static String Reset(Activity Rst, String User, String Code) {
		Host.Type(Rst, R.id.Et_RPwd_User, User);
		// On this screen the OldPwd field carries the SMS code. The new password is always newpw1.
		Host.Type(Rst, R.id.Et_RPwd_OldPwd, Code);
		Host.Type(Rst, R.id.Et_RPwd_NewPwd, "newpw1");
		Host.Type(Rst, R.id.Et_RPwd_NewPwdConfirm, "newpw1");
		Host.Click(Rst, R.id.Btn_RPwd_Confirm);
		Host.Wait(500);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void modifyNeedsLoginMatchingNewPasswordsAndTheOldOneThenTheNewLogsIn() {
		Activity Login = Host.StartToLogin();
		Activity Mod = OpenModify(Login);
		// Before anyone logs in, the change cannot reach the server and gets the connection-error
		// toast.
		assertEquals("连接异常,退出或稍后重试", Commit(Mod, "123456", "654321", "654321"));

		Host.Login(Login, "13800000001", "123456");
		Host.Wait(500); // the main screen's list refresh and its toast
		// The mismatch check comes first, then the old-password check, and only the third call
		// succeeds, changing 123456 to 654321.
		assertEquals("两次输入的新密码不相同", Commit(Mod, "123456", "654321", "654320"));
		assertEquals("密码错误，密码修改失败", Commit(Mod, "000000", "654321", "654321"));
		assertEquals("密码修改成功", Commit(Mod, "123456", "654321", "654321"));

		// The old password no longer logs in, and the new one does.
		assertNull(Host.Login(Login, "13800000001", "123456"));
		assertEquals(MainSykjActivity.class, Host.Login(Login, "13800000001", "654321").getClass());
	}

	@Test
	public void resetTakesTheOutboxCodeOfThatUserAndTheNextLoginTheNewPassword() {
		Activity Login = Host.StartToLogin();
		Activity Mod = OpenModify(Login);
		Host.Click(Mod, R.id.Btn_MPwd_ResetPwd);
		Activity Rst = Host.OpenNext(Mod);
		Host.Type(Rst, R.id.Et_RPwd_User, "1380000000");
		// A 10-digit name is rejected before any request is sent.
		Host.Click(Rst, R.id.Btn_RPwd_RequestSms);
		assertEquals("输入的用户名有误", ShadowToast.getTextOfLatestToast());
		Host.Type(Rst, R.id.Et_RPwd_User, "13900000000");
		Host.Click(Rst, R.id.Btn_RPwd_RequestSms);
		// An 11-digit user unknown to the server gets the connection-error toast.
		assertEquals("连接异常,退出或稍后重试", ShadowToast.getTextOfLatestToast());
		Host.Type(Rst, R.id.Et_RPwd_User, "13800000002");
		Host.Click(Rst, R.id.Btn_RPwd_RequestSms);
		// An accepted request disables the request button.
		assertFalse(Rst.findViewById(R.id.Btn_RPwd_RequestSms).isClickable());

		String Code = CoreLogin.SmsTo("13800000002");
		assertEquals("验证码输入错误", Reset(Rst, "13800000002", Code.equals("000000") ? "000001" : "000000"));
		// The right code entered for a different user is refused. Its toast ends with the
		// full-width exclamation mark, unlike the wrong-code toast above.
		assertEquals("验证码输入错误！", Reset(Rst, "13800000001", Code));
		// a reset refused at once leaves no wait dialog up
		Dialog Wait = ShadowDialog.getLatestDialog();
		assertTrue(Wait == null || !Wait.isShowing());
		assertEquals("密码重置成功", Reset(Rst, "13800000002", Code));
		// The reset password works. This user still has to pass the SMS check after login.
		assertEquals(SmsCheckActivity.class, Host.Login(Login, "13800000002", "newpw1").getClass());
	}
}
