/*
 * Drives HuaMai video playback in two ways. In the first test, the main activity's device list
 * opens row 4's stream, and the audio and talk controls flip the handle fields that MainApp keeps
 * as statics. In the second, a VideoArg built by hand goes straight to the HuaMaiVideo singleton.
 * Opening, switching and closing finish asynchronously, so every check polls shared static state
 * with Host.Until for up to 5000 ms instead of sleeping a fixed time.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.huamaitel.api.HMJniInterface;
import com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiDevice;
import com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiVideo;
import com.prinera.guangdabaojing.media.HuaMaiVideo.MainApp;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** HuaMai video through HuaMaiDevice from the device list and the video tab; HuaMaiVideo. */
@RunWith(RobolectricTestRunner.class)
public class HuaMaiTest {
	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	/**
	 * Host.Until returns false on timeout rather than throwing, so callers wrap this in
	 * assertTrue. The match is exact equality with the newest toast, so a toast carrying extra
	 * text after the expected one counts as a miss.
	 */
	static boolean Toasted(String Text) throws InterruptedException {
		return Host.Until(() -> Text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** The colour that the view draws in its middle. */
	static int Middle(View v) {
		// This renders the view at its current laid-out size and samples the centre pixel; a
		// 400x300 view is sampled at (200,150). The view must already have a size, because a zero
		// width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void huaMaiDeviceOpensSwitchesAudioAndTalkAndReportsTheFailedStep() throws Exception {
		ActivityController<MainSykjActivity> Ctl = Host.Main();
		MainSykjActivity Main = Ctl.get();
		Host.Wait(400);
		// Host.Wait(400) above gives the device list time to load before row 4 is selected.
		Host.Select(Main, 4);
		assertTrue(Toasted("打开成功:"));
		View Play = Main.findViewById(R.id.id_play_view);
		assertEquals(View.VISIBLE, Play.getVisibility());
		// NATIVE graphics mode makes draw() produce real pixels, so the centre colour can tell the
		// open stream (#2E7D32) from the placeholder checked after closing (0xFF37474F).
		assertEquals(Color.parseColor("#2E7D32"), Middle(Play));

		View Audio = Main.findViewById(R.id.Btn_Mvc_AudioOpen);
		View Talk = Main.findViewById(R.id.Btn_Mvc_AudioTalk);
		Audio.performClick();
		// A handle value of -1 means none is open, so a handle moving off -1 shows that listening
		// started.
		assertTrue(Host.Until(() -> MainApp.mAudioHandle != -1, 5000));
		Host.Touch(Talk, MotionEvent.ACTION_DOWN);
		Host.Idle(600);
		// Both handles are checked together: pressing talk must open talk and also stop listening,
		// so a talk that leaves audio running fails here.
		assertTrue(Host.Until(() -> MainApp.mTalkHandle != -1 && MainApp.mAudioHandle == -1, 5000));
		Host.Touch(Talk, MotionEvent.ACTION_UP);
		// Releasing talk must reverse the swap and give listening back.
		assertTrue(Host.Until(() -> MainApp.mTalkHandle == -1 && MainApp.mAudioHandle != -1, 5000));
		Audio.performClick();
		assertTrue(Host.Until(() -> MainApp.mAudioHandle == -1, 5000));

		// a wrong account fails at the server, an unknown serial at the device
		Host.Devices(Main).get(4).User = "nobody";
		Host.Select(Main, 4);
		assertTrue(Toasted("打开失败:用户不存在"));
		// The user name is restored before the serial is changed, so the next failure can only
		// come from the serial.
		Host.Devices(Main).get(4).User = "hmuser";
		Host.Devices(Main).get(4).CloudID = "HM999999";
		Host.Select(Main, 4);
		assertTrue(Toasted("打开失败:为找到对应设备"));
		// leaving the screen closes the video: the view shows its placeholder
		Ctl.pause();
		assertTrue(Host.Until(() -> Middle(Play) == 0xFF37474F, 5000));
	}

	@Test
	public void huaMaiVideoOpensOpensAndClosesAudioAndCloses() throws Exception {
		// This is a one-element array so the anonymous listener can change it. onOpenOK counts
		// successful opens, and onOpenFail overwrites the count with the negated error code, so
		// any failure makes the later count polls time out.
		final int[] Opened = { 0 };
		HuaMaiVideo v = HuaMaiVideo.getInstance();
		v.setOnVideoListener(new HuaMaiVideo.OnVideoListener() {
			public void onOpenOK() {
				Opened[0]++;
			}

			public void onOpenFail(int nErrorCode, String errorInfo) {
				Opened[0] = -nErrorCode;
			}
		});
		HuaMaiVideo.VideoArg Arg = HuaMaiVideo.VideoArg.NewDefault();
		Arg.serverAddr = "127.0.0.1";
		Arg.userID = "hmuser";
		Arg.userPwd = "hm123";
		Arg.devID = "HM000001";
		// the video, and at the end a new device, are each used at once after their init
		v.init();
		v.Open(Arg);
		assertTrue(Host.Until(() -> Opened[0] == 1, 5000));
		// A fresh HMJniInterface is used only to query the connection state. Server is the id
		// MainApp recorded during Open.
		HMJniInterface Sdk = new HMJniInterface();
		int Server = MainApp.serverId;

		v.AudioOpen();
		assertTrue(Host.Until(() -> MainApp.mAudioHandle != -1, 5000));
		int Audio = MainApp.mAudioHandle;
		// closing the audio stops only it: audio opens again on the same server
		v.AudioClose();
		v.AudioOpen();
		assertTrue(Host.Until(() -> MainApp.mAudioHandle != Audio, 5000));
		// Stopping the first handle again returns -1, so the reopen really replaced it.
		// getDeviceList returning 0 shows the server connection survived the audio close.
		assertEquals(-1, Sdk.stopAudio(Audio));
		assertEquals(0, Sdk.getDeviceList(Server));

		v.Close();
		// Closing the video, unlike closing the audio, drops the server connection, and
		// getDeviceList then returns -1.
		assertTrue(Host.Until(() -> Sdk.getDeviceList(Server) == -1, 5000));
		v.OpenLast();
		// OpenLast reopens from the previous arguments, so the success count reaches 2.
		assertTrue(Host.Until(() -> Opened[0] == 2, 5000));

		// Nulling the static sDevice makes getInstance build a new device. That device's init and
		// an immediate Close must then run without throwing.
		Host.Set(HuaMaiDevice.class.getName(), "sDevice", null);
		HuaMaiDevice.getInstance().init();
		HuaMaiDevice.getInstance().Close();
	}
}
