package com.prinera.guangdabaojing;

import android.app.Activity;

import com.prinera.alarm921_2.core.StubData;
import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.guangdabaojing.ui.login.LoginBeforeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Starts the app in its host (README: the start command). Robolectric creates the application
 * from the manifest; this opens the launcher activity, creates the service that the app starts,
 * opens each activity that the app starts, lets time pass and prints which screen is up and what
 * it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// the server settings a user saved: mode 2, on the stand-in server
		JSONObject Server = StubData.Server();
		SystemParam s = new SystemParam(SystemParam.WORKMODE_SYBJ);
		s.AMDomain = Server.getString("alarmDomain");
		s.AMPort = Server.getInt("alarmPort");
		s.MMDomain = Server.getString("mediaDomain");
		s.MMPort = Server.getInt("mediaPort");
		Alarm921UICtrl.SetSysParam(s);
		Alarm921UICtrl.SaveParam();

		Activity Screen = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
		Show(Screen);
		for (int Step = 0; Step < 10; Step++) {
			Host.StartServices();
			Host.Idle(500);
			Activity Next = Host.OpenNext(Screen);
			if (Next != null) {
				Screen = Next;
				Show(Screen);
			}
		}
	}

	static void Show(Activity a) {
		ArrayList<String> Texts = Host.Texts(a.getWindow().getDecorView(), new ArrayList<String>());
		System.out.println("== SCREEN: " + a.getClass().getSimpleName() + " " + Texts);
	}
}
