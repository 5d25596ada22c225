/*
 * Drives the login screen's settings menu through Robolectric. It opens the menu from the login
 * activity and follows the password button: to a screen inside the app by default, or to a browser
 * view intent once the work mode is set to SYKJ. It then opens the server settings screen, edits
 * and saves it, and checks the about popup. OpenMenu needs an activity showing the login screen,
 * from Host.StartToLogin or Host.Restart. Values saved through Alarm921UICtrl are read back after
 * a Host.Restart within the same test.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.guangdabaojing.ui.login.ModifyPwdActivity;
import com.prinera.guangdabaojing.ui.login.ServerSetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The settings menu, the server settings and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@After
	public void tearDown() throws Exception {
		// JUnit runs this after every test here, passed or failed, and every test class in this
		// set ends with this same call.
		Host.Reset();
	}

	/**
	 * Clicks the login screen's system-settings button and returns the activity that the click
	 * started, as Host.OpenNext gives it back; later clicks go to that returned menu.
	 */
	static Activity OpenMenu(Activity Login) {
		Host.Click(Login, R.id.Btn_Alogin_SystemSet);
		return Host.OpenNext(Login);
	}

	/**
	 * Finds a view by id inside a popup's content view and returns its text as a String; the cast
	 * fails with ClassCastException if the id names a view that is not a TextView.
	 */
	static String PopText(View v, int Id) {
		return ((TextView) v.findViewById(Id)).getText().toString();
	}

	@Test
	public void menuRoutesPasswordByWorkModeAndOpensServerSettings() {
		Activity Menu = OpenMenu(Host.StartToLogin());
		Host.Click(Menu, R.id.Btn_SSet_ModifyPwd);
		// In the default work mode the password button opens ModifyPwdActivity inside the app.
		assertEquals(ModifyPwdActivity.class, Host.OpenNext(Menu).getClass());

		// With WORKMODE_SYKJ the same button fires an ACTION_VIEW intent instead, so it is read
		// straight off the shadow rather than through Host.OpenNext.
		Alarm921UICtrl.SetSysParam(new SystemParam(SystemParam.WORKMODE_SYKJ));
		Host.Click(Menu, R.id.Btn_SSet_ModifyPwd);
		Intent i = shadowOf(Menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://sykj.alarm-portal.example/passport.php?act=smsvalid", i.getDataString());

		Host.Click(Menu, R.id.Btn_SSet_ServerHost);
		assertEquals(ServerSetActivity.class, Host.OpenNext(Menu).getClass());
	}

	@Test
	public void serverSettingsLoadEditAndSaveModeTwo() {
		Activity Menu = OpenMenu(Host.StartToLogin());
		Host.Click(Menu, R.id.Btn_SSet_ServerHost);
		Activity Set = Host.OpenNext(Menu);
		// The screen opens on the parameters loaded at start, and the slave media field is
		// disabled, so only some fields take edits.
		assertEquals("127.0.0.1:18080", LoginTest.Text(Set, R.id.Et_SSet_MasterAlarmDoamin));
		assertEquals("8090", LoginTest.Text(Set, R.id.Et_SSet_MasterAlarmPort));
		assertFalse(Set.findViewById(R.id.Et_SSet_SlaverMediaDoamin).isEnabled());
		Host.Type(Set, R.id.Et_SSet_SlaverAlarmDoamin, "127.0.0.2");
		Host.Type(Set, R.id.Et_SSet_MasterAlarmPort, "8091");
		Host.Click(Set, R.id.Btn_SSet_Confirm);
		assertTrue(Set.isFinishing());

		// Restarting and reading the screen again shows the edits were stored and not only kept in
		// the activity; the current work mode is 2.
		Menu = OpenMenu(Host.Restart());
		Host.Click(Menu, R.id.Btn_SSet_ServerHost);
		Set = Host.OpenNext(Menu);
		assertEquals(2, Alarm921UICtrl.GetCurWorkmode());
		assertEquals("127.0.0.2", LoginTest.Text(Set, R.id.Et_SSet_SlaverAlarmDoamin));
		assertEquals("8091", LoginTest.Text(Set, R.id.Et_SSet_MasterAlarmPort));

		// mode 0 chosen: saved as mode 0, mode 2 keeps its servers
		((Spinner) Set.findViewById(R.id.Spin_SSet_WorkMode)).setSelection(0);
		// Idles the looper so the spinner's selection has been handled before the confirm reads
		// it.
		Host.Idle(20);
		Host.Click(Set, R.id.Btn_SSet_Confirm);
		// Saving under mode 0 makes it current, while entry 2 of the parameter set keeps the slave
		// alarm domain and master alarm port typed earlier.
		assertEquals(0, Alarm921UICtrl.GetCurWorkmode());
		ArrayList<SystemParam> Params = new ArrayList<SystemParam>();
		Alarm921UICtrl.GetSysParamSet(Params);
		assertEquals("127.0.0.2", Params.get(2).ASDomain);
		assertEquals(8091, Params.get(2).AMPort);
	}

	@Test
	public void aboutShowsTheVersionNameAndDate() {
		Activity Menu = OpenMenu(Host.StartToLogin());
		Host.Click(Menu, R.id.Btn_SSet_About);
		// The about button shows a PopupWindow rather than an activity, so it is fetched from the
		// application's shadow as the latest one.
		PopupWindow Pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("软件版本:1.0", PopText(Pop.getContentView(), R.id.Tv_About_VersionName));
		assertEquals("软件日期:2026-08-01", PopText(Pop.getContentView(), R.id.Tv_About_VersionCode));
		// The popup's back button dismisses it.
		Pop.getContentView().findViewById(R.id.Btn_About_Back).performClick();
		assertFalse(Pop.isShowing());
	}
}
