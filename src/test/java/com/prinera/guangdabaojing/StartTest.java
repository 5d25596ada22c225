/*
 * Checks the first start. The application object sets up push and the core, and
 * LoginBeforeActivity starts and binds BackgroundService. The splash then waits two seconds from
 * its bind and hands over to LoginActivity, after which mode 2 parameters are loaded.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.login.LoginActivity;
import com.prinera.guangdabaojing.ui.login.LoginBeforeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The application, the splash and the service it starts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() throws Exception {
		// Runs after the test, passed or failed, as in every test class here.
		Host.Reset();
	}

	@Test
	public void firstStartSetsUpAndOpensLoginWithModeTwoParameters() {
		// the application set up push and the core
		assertTrue(JPushInterface.sInited);
		// Builder 0 is the one that push alerts are built with, and 5 is how many of the newest
		// notifications are kept.
		assertNotNull(JPushInterface.sBuilders.get(0));
		assertEquals(5, JPushInterface.sLatestNotificationNumber);
		// Before the splash runs, GetOutput returns 0 and the work mode is still 0.
		assertEquals(0, Alarm921UICtrl.GetOutput(new Alarm921UICtrlOutput()));
		assertEquals(0, Alarm921UICtrl.GetCurWorkmode());

		Activity Splash = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
		// The splash both starts the service by action and binds to it once; after
		// Host.StartServices, isServiceStart reports true.
		Intent Started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals("com.prinera.guangdabaojing.service.BackgroundService", Started.getAction());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		Host.StartServices();
		assertTrue(BackgroundService.isServiceStart());

		// the splash stays two seconds of real time since it bound, however long its set-up took
		Host.Idle(0);
		// mStartTime is read by reflection and the wait is measured from it. Only the remainder up
		// to 1900 ms is idled, and nothing may have started by then; the 100 ms margin covers time
		// spent between reading the clock and idling.
		long Waited = System.currentTimeMillis() - (Long) ReflectionHelpers.getField(Splash, "mStartTime");
		if (Waited < 1900) {
			Host.Idle(1900 - Waited);
			assertNull(shadowOf(Splash).peekNextStartedActivity());
		}
		// A further 2000 ms passes the two-second mark in every case.
		Host.Idle(2000);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(Splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Splash.isFinishing());

		// The core now holds three parameter sets with mode 2 current; entry 2 has its own alarm
		// and media hosts, and entry 0 has a different alarm domain.
		ArrayList<SystemParam> Set = new ArrayList<SystemParam>();
		Alarm921UICtrl.GetSysParamSet(Set);
		assertEquals(2, Alarm921UICtrl.GetCurWorkmode());
		assertEquals(3, Set.size());
		assertEquals("203.0.113.10", Set.get(2).AMDomain);
		assertEquals(8090, Set.get(2).AMPort);
		assertEquals("media.example", Set.get(2).MMDomain);
		assertEquals("alarm-a.example", Set.get(0).AMDomain);
	}
}
