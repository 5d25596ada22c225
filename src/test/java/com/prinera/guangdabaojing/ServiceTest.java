/*
 * Checks BackgroundService's periodic tick, and the alarm sounds and log lines that follow core
 * device reports. Private fields (SoundHint's player, the service's handler) are read through
 * Host.Get by name, so renaming them breaks these tests. Sounds has to run before anything plays
 * so the shadow media player can prepare every source.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import com.prinera.alarm921_2.core.CoreDevices;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The background service ticks the core, plays the alarm sounds and routes the logs. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	/** The sound SoundHint plays now (its raw resource), 0 for none. */
	static int Sound() throws Exception {
		MediaPlayer p = (MediaPlayer) Host.Get("com.prinera.guangdabaojing.utils.SoundHint", "m_Player");
		// This returns the raw resource id of SoundHint's current player, or 0 when there is none.
		return p == null ? 0 : shadowOf(p).getSourceResId();
	}

	static void Sounds() {
		// Every source is given a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void serviceTicksTheCoreOnlyWhileItRuns() throws Exception {
		ServiceController<BackgroundService> s = Robolectric.buildService(BackgroundService.class).create();
		Handler Tick = (Handler) Host.Get(BackgroundService.class.getName(), "m_Handler");
		// Message 0 is queued on create and removed on destroy. A second service queues it again
		// on the same handler object, which was read once above.
		assertTrue(Tick.hasMessages(0));
		s.destroy();
		assertFalse(Tick.hasMessages(0));
		Robolectric.buildService(BackgroundService.class).create();
		assertTrue(Tick.hasMessages(0));
	}

	@Test
	public void newLogPlaysSoundAndShowsAndWaitsWhileMainIsInBackground() throws Exception {
		Sounds();
		ActivityController<MainSykjActivity> c = Host.Main();
		TextView Log = (TextView) c.get().findViewById(R.id.Tv_Main2_AlarmInfo);
		Host.Wait(400);
		// Code 1110 with module 2 and zone 3 must produce a line like "MM-dd HH:mm <客厅主机>
		// 2模块3防区火警报警 请注意", then the alarm sound.
		CoreDevices.DeviceReport("100000000001", "1110", 2, 3);
		Host.Idle(100);
		assertTrue(Log.getText().toString(), Log.getText().toString()
				.matches("(?s)\\d\\d-\\d\\d \\d\\d:\\d\\d <客厅主机> 2模块3防区火警报警 请注意\n.*"));
		assertEquals(R.raw.sound_alarm, Sound());

		// in the background the sound plays and the log waits for the screen
		c.pause();
		CoreDevices.DeviceReport("100000000002", "3401", 1, 2);
		Host.Idle(100);
		// While the activity is paused, code 3401 for the second device plays the arm sound, but
		// its line stays out of the log until resume.
		assertEquals(R.raw.sound_arm, Sound());
		assertFalse(Log.getText().toString().contains("仓库主机"));
		c.resume();
		assertTrue(Log.getText().toString().contains("<仓库主机> 2号遥控器布防成功"));
	}
}
