/*
 * Sends push alerts through JPushInterface.onPushAlert to a user tag and follows where they go.
 * With the main screen up, an alert becomes a notification, a line in the alarm log and the alarm
 * sound. Otherwise JPushReceiver queues it until the main screen starts. Tapping a notification
 * opens login or the main screen, depending on whether the main screen was in front.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prinera.guangdabaojing.service.JPushReceiver;
import com.prinera.guangdabaojing.ui.login.LoginActivity;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/** Pushes to the user's tag, while the service runs or not; opening a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	static final String USER = "13800000001";

	/**
	 * This idles 10 ms so the started activity is recorded, then returns its class name. It throws
	 * if nothing was started.
	 */
	static String Opened(Application app) {
		Host.Idle(10);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pushWhileServiceRunsReachesCoreLogAndOpeningOpensMainOrLogin() throws Exception {
		// Sounds must run first so the shadow player can prepare the alarm sound.
		ServiceTest.Sounds();
		ActivityController<MainSykjActivity> c = Host.Main();
		TextView Log = (TextView) c.get().findViewById(R.id.Tv_Main2_AlarmInfo);
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// A tag other than the logged-in user's gets -1 and no notification.
		assertEquals(-1, JPushInterface.onPushAlert(app, "13900000000", "别人的报警*1110*"));
		int Id = JPushInterface.onPushAlert(app, USER, "客厅烟感报警*1110*");
		Host.Idle(100);
		Notification n = nm.getNotification(Id);
		assertEquals(R.layout.notification, n.contentView.getLayoutId());
		// The log shows the alert text before its first '*', followed by a newline.
		assertTrue(Log.getText().toString().startsWith("客厅烟感报警\n"));
		assertEquals(R.raw.sound_alarm, ServiceTest.Sound());
		for (int i = 0; i < 6; i++)
			JPushInterface.onPushAlert(app, USER, "报警" + i + "*1110*");
		// Seven alerts were posted (1 plus 6), but only 5 notifications remain.
		assertEquals(5, nm.size());

		// the main screen in front: login; in the background: the main screen
		n.contentIntent.send();
		assertEquals(LoginActivity.class.getName(), Opened(app));
		assertEquals(0, nm.size());
		c.pause();
		nm.getNotification(JPushInterface.onPushAlert(app, USER, "后台时*1110*")).contentIntent.send();
		assertEquals(MainSykjActivity.class.getName(), Opened(app));
	}

	@Test
	public void pushWhileServiceNotRunningIsQueuedAndHandledOnResume() throws Exception {
		ServiceTest.Sounds();
		Application app = RuntimeEnvironment.getApplication();
		// the tag an earlier run set
		JPushInterface.setAliasAndTags(app, null, Collections.singleton(USER), null);
		JPushInterface.onPushAlert(app, USER, "仓库有人闯入*1132*");
		Host.Idle(10);
		assertEquals(R.raw.sound_alarm, ServiceTest.Sound());
		// The alert plays its sound at once and waits in the receiver's queue as one entry.
		assertEquals(1, JPushReceiver.GetNewJPushLogList().size());

		MainSykjActivity Main = Host.Main().get();
		Host.Idle(100);
		// Starting the main screen drains the queue into its alarm log.
		assertTrue(JPushReceiver.GetNewJPushLogList().isEmpty());
		assertTrue(((TextView) Main.findViewById(R.id.Tv_Main2_AlarmInfo)).getText().toString().contains("仓库有人闯入"));
	}
}
