/*
 * Drives the video, audio, talk and camera features of MainSykjActivity against the core, and
 * cloud video on the video tab. Host.Select picks a device by position. The tests read the core's
 * output through Alarm921UICtrl.GetOutput and fields of CORE_VIDEO through Host.Get: sHeard counts
 * the talk data the device received and sPositions holds each device's camera position. Frames,
 * audio and cloud states arrive asynchronously, so the tests poll with Host.Until and move time
 * forward with Host.Idle and Host.Wait between steps.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The core's own video, audio, talk and camera; cloud video; the video tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Fully qualified class name handed to Host.Get for reading its static fields.
	 */
	static final String CORE_VIDEO = "com.prinera.alarm921_2.core.CoreVideo";

	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	static String Toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The core stand-in's state: the talk the device heard, the camera's position. */
	static long Heard() {
		try {
			// Wraps reflection failures in IllegalStateException so Heard can be used inside the
			// Host.Until lambda, which cannot throw checked exceptions.
			return (Long) Host.Get(CORE_VIDEO, "sHeard");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int[] Camera(String Num) throws Exception {
		// Maps a device number to an int array; index 1 is the tilt checked below, and the whole
		// pair is compared after a preset.
		return (int[]) ((Map<?, ?>) Host.Get(CORE_VIDEO, "sPositions")).get(Num);
	}

	@Test
	public void nativeVideoShowsFramesInTheMainPictureAndPausesInTheBackground() throws Exception {
		MainSykjActivity Main = Host.Main().get();
		Host.Wait(400);
		// Selecting device 1 and then device 0 leaves 100000000001 as the viewed device with video
		// connection state 1.
		Host.Select(Main, 1);
		Host.Select(Main, 0);
		Alarm921UICtrlOutput o = new Alarm921UICtrlOutput();
		Alarm921UICtrl.GetOutput(o);
		assertEquals(1, o.VideoConnStat);
		assertEquals("100000000001", o.CurViewDevID);
		Host.Wait(400);
		assertEquals("当前连接为内网直连", Toast());

		ImageView Pic = Main.findViewById(R.id.Iv_Main2_Pic);
		// Clears the picture first, so a drawable found afterwards must be a new frame, 320 pixels
		// wide.
		Pic.setImageDrawable(null);
		assertTrue(Host.Until(() -> Pic.getDrawable() instanceof BitmapDrawable, 5000));
		assertEquals(320, ((BitmapDrawable) Pic.getDrawable()).getBitmap().getWidth());

		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(Main);
		Pic.setImageDrawable(null);
		Host.Wait(500);
		assertNull(Pic.getDrawable());
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(Main);
		assertTrue(Host.Until(() -> Pic.getDrawable() != null, 5000));
	}

	@Test
	public void videoTabDrivesAudioTalkAndCameraOnlyWithVideo() throws Exception {
		MainSykjActivity Main = Host.Main().get();
		Host.Wait(400);
		View Audio = Main.findViewById(R.id.Btn_Mvc_AudioOpen);
		View Talk = Main.findViewById(R.id.Btn_Mvc_AudioTalk);
		View Up = Main.findViewById(R.id.Btn_Mvc_Up);
		// without video: no audio, no talk, no camera
		Host.Select(Main, 1);
		// Device 1 has no video, so the audio button only toasts a failure.
		Host.Idle(50);
		Audio.performClick();
		assertEquals("语音操作失败,请关闭后重新打开", Toast());

		Host.Select(Main, 0);
		Host.Wait(400);
		AtomicLong Played = new AtomicLong();
		// Counts the bytes written to any AudioTrack; at least 8192 shows that the opened audio is
		// playing.
		ShadowAudioTrack.addAudioDataListener((Track, Data, Format) -> Played.addAndGet(Data.length));
		Audio.performClick();
		assertEquals("语音打开了", Toast());
		assertTrue(Host.Until(() -> Played.get() >= 8192, 5000));

		// talk while the talk button is held long
		Host.Touch(Talk, MotionEvent.ACTION_DOWN);
		// The talk button is held for 600 ms until the device has heard data; after release the
		// heard count stays the same over 300 ms.
		Host.Idle(600);
		assertTrue(Host.Until(() -> Heard() > 0, 5000));
		Host.Touch(Talk, MotionEvent.ACTION_UP);
		Host.Idle(50);
		long Talked = Heard();
		Host.Wait(300);
		assertEquals(Talked, Heard());
		Audio.performClick();
		assertEquals("语音关闭了", Toast());

		// the camera moves up while the button is held, then stops; a preset recalls its position
		Host.Touch(Up, MotionEvent.ACTION_DOWN);
		// Tilt rises while Up is held and stays put after release; preset button Two sets the
		// position to -45, -20.
		Host.Idle(200);
		Host.Touch(Up, MotionEvent.ACTION_UP);
		int Tilt = Camera("100000000001")[1];
		assertTrue(Tilt > 0);
		Host.Idle(200);
		assertEquals(Tilt, Camera("100000000001")[1]);
		Main.findViewById(R.id.Btn_Mvc_Two).performClick();
		assertArrayEquals(new int[] { -45, -20 }, Camera("100000000001"));
	}

	@Test
	public void cloudCamerasPlayTheChosenChannelOrShowTheirState() throws Exception {
		MainSykjActivity Main = Host.Main().get();
		Host.Wait(400);
		ImageView Pic = Main.findViewById(R.id.Iv_Main2_Pic);
		// one channel by cloud id: plays at once
		Host.Select(Main, 2);
		// Device 2 is a single-channel cloud device, reached by cloud id, and plays after about a
		// second; the pixel colour shows which channel's image is on screen.
		Host.Idle(1100);
		assertEquals("云设备" + Main.getString(R.string.playing), Toast());
		assertEquals(Color.parseColor("#1565C0"), ((BitmapDrawable) Pic.getDrawable()).getBitmap().getPixel(5, 5));

		// four channels by address: the chosen one plays
		Host.Select(Main, 3);
		// Device 3 has four channels and asks with a list dialog; choosing position 2 shows that
		// channel's colour.
		ListView Channels = (ListView) Shadow(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(4, Channels.getAdapter().getCount());
		Channels.performItemClick(null, 2, 0);
		Host.Idle(1100);
		assertEquals(Color.parseColor("#F9A825"), ((BitmapDrawable) Pic.getDrawable()).getBitmap().getPixel(5, 5));
		// another device: the cloud player stops at its next state check
		Host.Select(Main, 1);
		// After switching to device 1, a picture cleared after the cloud player's next state check
		// stays empty.
		Host.Idle(1100);
		Pic.setImageDrawable(null);
		Host.Idle(1100);
		assertNull(Pic.getDrawable());

		// a wrong password: its state, no picture
		Host.Devices(Main).get(2).Pwd = "wrong";
		// With device 2's password changed in the list from Host.Devices, the cloud player toasts
		// a password error and shows no picture.
		Host.Select(Main, 2);
		Pic.setImageDrawable(null);
		Host.Idle(2100);
		assertEquals("云设备" + Main.getString(R.string.passworderro), Toast());
		assertNull(Pic.getDrawable());
	}

	/**
	 * Extracts the dialog's Robolectric shadow so the test can reach the list view it holds.
	 */
	static ShadowAlertDialog Shadow(android.app.AlertDialog d) {
		return org.robolectric.shadow.api.Shadow.extract(d);
	}
}
