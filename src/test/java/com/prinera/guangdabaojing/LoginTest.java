/*
 * Exercises the login screen and the screens reached from it under Robolectric. Host types into
 * fields, clicks, and returns the next started activity, or null when none started. Assertions
 * read toasts, text views, dialogs and started intents. Server answers come from StubData and from
 * the core's SMS outbox, which lets a test read the code sent to a user. ServerAway redirects the
 * current mode's port to force failures, and Host.UseStubServer points it back.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.prinera.alarm921_2.core.CoreLogin;
import com.prinera.alarm921_2.core.StubData;
import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.guangdabaojing.ui.login.LoginActivity;
import com.prinera.guangdabaojing.ui.login.SmsCheckActivity;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Login, SMS check, update check, message column, one-touch call. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	/**
	 * This reads a TextView's text by view id. It throws ClassCastException if the id names some
	 * other kind of view.
	 */
	static String Text(Activity a, int Id) {
		return ((TextView) a.findViewById(Id)).getText().toString();
	}

	/** Points the current mode at a port where the stand-in server does not answer. */
	static void ServerAway() {
		ArrayList<SystemParam> Set = new ArrayList<SystemParam>();
		// The call fills the caller's list. Index 2 must exist, or get(2) throws.
		Alarm921UICtrl.GetSysParamSet(Set);
		Set.get(2).AMPort = 8091;
		// Only AMPort is altered, to 8091, and SetSysParam writes that one entry back.
		Alarm921UICtrl.SetSysParam(Set.get(2));
	}

	@Test
	public void rememberedLoginIsPrefilledAfterRestartAndAPlainOneNot() {
		Activity Login = Host.StartToLogin();
		// A first start has an empty user field and shows the default welcome texts.
		assertEquals("", Text(Login, R.id.Et_Alogin_User));
		assertEquals("欢迎使用报警客户端", Text(Login, R.id.Tv_Alogin_WordAd1));
		assertEquals("本地报警服务运行正常，欢迎登录使用。", Text(Login, R.id.Tv_Alogin_WordAd4));

		Host.Login(Login, "13800000001", "123456");
		// The pause comes before Host.Restart so that what the screen stores on pause can be read
		// by the new instance. Without remember-password, the user name returns but the password
		// does not.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(Login);
		Login = Host.Restart();
		assertEquals("13800000001", Text(Login, R.id.Et_Alogin_User));
		assertEquals("", Text(Login, R.id.Et_Alogin_Pwd));

		// Toggling remember-password before the next login makes the password come back too.
		Host.Click(Login, R.id.Pic_Alogin_RememberPwd);
		Host.Login(Login, "13800000001", "123456");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(Login);
		Login = Host.Restart();
		assertEquals("123456", Text(Login, R.id.Et_Alogin_Pwd));
	}

	@Test
	public void aLogoRecordOfItsIdAloneStillShowsTheLoginScreen() throws Exception {
		JSONObject Ads = StubData.Get().getJSONObject("ads");
		JSONArray Logo = Ads.getJSONArray("logo");
		// The shared StubData logo list is swapped for one holding only an id string. The finally
		// block puts the original array back, because later tests read the same object.
		Ads.put("logo", new JSONArray().put("7"));
		try {
			Activity Login = Host.StartToLogin();
			assertEquals("欢迎使用报警客户端", Text(Login, R.id.Tv_Alogin_WordAd1));
		} finally {
			Ads.put("logo", Logo);
		}
	}

	@Test
	public void loginOpensMainScreenAndToastsFormatWrongPasswordAndTimeout() {
		Activity Login = Host.StartToLogin();
		Host.Type(Login, R.id.Et_Alogin_User, "13800000001");
		Host.Click(Login, R.id.Btn_Alogin_Login);
		// With only the user typed, the format-error toast appears and no login is attempted.
		assertEquals("所填写的信息格式有误(未填写或填写非法字符)", ShadowToast.getTextOfLatestToast());

		// Host.Login returns null when no next activity starts, which is the case for a refused
		// password.
		assertNull(Host.Login(Login, "13800000001", "654321"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		ServerAway();
		assertNull(Host.Login(Login, "13800000001", "123456"));
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
		// After the timeout nothing further was started.
		assertNull(Host.OpenNext(Login));

		Host.UseStubServer();
		assertEquals(MainSykjActivity.class, Host.Login(Login, "13800000001", "123456").getClass());
	}

	@Test
	public void smsCheckTakesTheCodeFromTheOutboxAndBackLogsOut() {
		Activity Login = Host.StartToLogin();
		// This user is routed to the SMS-check screen after a correct password.
		Activity Sms = Host.Login(Login, "13800000002", "abc123");
		assertEquals(SmsCheckActivity.class, Sms.getClass());
		Host.Click(Sms, R.id.Btn_SCheck_Confirm);
		// Confirming before any code was requested gets the connection-error toast.
		assertEquals("连接异常,退出或稍后重试", ShadowToast.getTextOfLatestToast());
		Host.Click(Sms, R.id.Btn_SCheck_Back);
		Host.Idle(100);
		assertTrue(Sms.isFinishing());
		assertEquals("登录停止", ShadowToast.getTextOfLatestToast());

		Sms = Host.Login(Login, "13800000002", "abc123");
		Button Request = (Button) Sms.findViewById(R.id.Btn_SCheck_RequestSms);
		// The request button starts disabled and re-enables only after 60000 ms of idle time.
		assertFalse(Request.isClickable());
		Host.Idle(60000);
		assertTrue(Request.isClickable());
		Host.Click(Sms, R.id.Btn_SCheck_RequestSms);
		assertFalse(Request.isClickable());
		String Code = CoreLogin.SmsTo("13800000002");
		// This picks a six-digit code that surely differs from the real one: 000001 if the real
		// code is 000000, otherwise 000000.
		Host.Type(Sms, R.id.Et_SCheck_Sms, Code.equals("000000") ? "000001" : "000000");
		Host.Click(Sms, R.id.Btn_SCheck_Confirm);
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		// A wrong code opens nothing. The same code read from the outbox then opens the main
		// screen.
		assertNull(Host.OpenNext(Sms));
		Host.Type(Sms, R.id.Et_SCheck_Sms, Code);
		Host.Click(Sms, R.id.Btn_SCheck_Confirm);
		assertEquals(MainSykjActivity.class, Host.OpenNext(Sms).getClass());
	}

	@Test
	public void updateDialogOnlyForANewerVersion() {
		Host.StartToLogin();
		Host.Wait(1000);
		// At the installed version, no update dialog appears within 1000 ms.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the installed app is older than the server's version 1
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		// A second LoginActivity runs the check again with version 0. The loop polls at most 50
		// times, 100 ms each, so it waits up to 5 s for the dialog.
		Activity Login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			Host.Wait(100);
		AlertDialog Dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(Dlg).getMessage().toString().contains("1.0"));
		// The positive button must start an ACTION_VIEW intent for the package download address on
		// the local server.
		Dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.Idle(100);
		Intent i = shadowOf(Login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://127.0.0.1:18080/update/alarm-client.apk", i.getDataString());
	}

	@Test
	public void messageColumnShowsTheServerHtmlOrTheDefaultPage() {
		Activity Login = Host.StartToLogin();
		Host.Click(Login, R.id.Btn_Alogin_Message);
		WebView Wv = (WebView) Host.OpenNext(Login).findViewById(R.id.Wv_MsgCol_HtmlInfo);
		// The message column shows the server's HTML through loadDataWithBaseURL.
		assertTrue(shadowOf(Wv).getLastLoadDataWithBaseURL().data.contains("系统将于本周六凌晨进行维护"));

		ServerAway();
		Host.Click(Login, R.id.Btn_Alogin_Message);
		Wv = (WebView) Host.OpenNext(Login).findViewById(R.id.Wv_MsgCol_HtmlInfo);
		// With the server unreachable, it falls back to the bundled asset page.
		assertEquals("file:///android_asset/default_message.html", shadowOf(Wv).getLastLoadedUrl());
	}

	@Test
	public void oneTouchCallOpensTheWebPageWithoutTheApp() {
		Activity Login = Host.StartToLogin();
		Host.Click(Login, R.id.Btn_Alogin_OneTouchCall);
		// The one-touch call is an ACTION_VIEW intent for a web page, so no other app has to be
		// installed.
		Intent i = shadowOf(Login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.xiaoquguanjia.cn", i.getDataString());
	}
}
