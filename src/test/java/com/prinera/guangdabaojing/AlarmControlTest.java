package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.alarm921_2.core.CoreDevices;
import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm control tab and the alarm panel. */
@RunWith(RobolectricTestRunner.class)
public class AlarmControlTest {
	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	/**
	 * ARGB colours: DISARMED and ARMED are what the video button shows, and RED is the alarm
	 * panel's flash colour.
	 */
	static final int DISARMED = 0xFF43A047, ARMED = 0xFFE53935, RED = 0xFFFF0000;

	/**
	 * A plain colour background is read directly; a bitmap background is sampled at its centre
	 * pixel.
	 */
	static int Color(View v) {
		Drawable d = v.getBackground();
		if (d instanceof ColorDrawable)
			return ((ColorDrawable) d).getColor();
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static MainSykjActivity AlarmTab() throws Exception {
		MainSykjActivity Main = Host.Main().get();
		// Host.Wait passes real time along with main-thread time, so the core's timed work can
		// reach the screen.
		Host.Wait(400);
		Main.findViewById(R.id.Btn_Main2_Tab3).performClick();
		return Main;
	}

	static String Log(MainSykjActivity Main) {
		return ((TextView) Main.findViewById(R.id.Tv_Main2_AlarmInfo)).getText().toString();
	}

	@Test
	public void armAndDisarmChangeRowLockTextAndLockIcon() throws Exception {
		MainSykjActivity Main = AlarmTab();
		ListView Lv = (ListView) Main.findViewById(R.id.Lv_Mdl_DevList);
		View Icon = Main.findViewById(R.id.Btn_Mac_Video);
		assertEquals(DISARMED, Color(Icon));
		Main.findViewById(R.id.Btn_Mac_Lock).performClick();
		Host.Wait(400);
		assertEquals("布防", MainScreenTest.Row(Lv, 0, R.id.Tv_Dlvi_LockStat));
		assertEquals(ARMED, Color(Icon));
		// The newest entry is the log's first line, as the disarm check below also shows.
		assertTrue(Log(Main).split("\n")[0].endsWith("<客厅主机> 远程布防成功,系统进入警戒状态!"));
		Main.findViewById(R.id.Btn_Mac_Unlock).performClick();
		Host.Wait(400);
		assertEquals("撤防", MainScreenTest.Row(Lv, 0, R.id.Tv_Dlvi_LockStat));
		assertEquals(DISARMED, Color(Icon));
		assertTrue(Log(Main).split("\n")[0].endsWith("远程撤防成功,系统退出警戒状态!"));
	}

	@Test
	public void noDeviceSelectedAndServerDownToast() throws Exception {
		// an account without devices
		MainSykjActivity Main = Host.Main("13800000003").get();
		Host.Wait(400);
		assertEquals(0, ((ListView) Main.findViewById(R.id.Lv_Mdl_DevList)).getAdapter().getCount());
		Main.findViewById(R.id.Btn_Main2_Tab3).performClick();
		Main.findViewById(R.id.Btn_Mac_Lock).performClick();
		// With no devices, the lock button only toasts; after Logout the unlock button reports the
		// lost server connection instead.
		assertEquals("未选中设备2", ShadowToast.getTextOfLatestToast());
		Alarm921UICtrl.Logout();
		Main.findViewById(R.id.Btn_Mac_Unlock).performClick();
		assertEquals("报警服务器连接已断开", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void medicalConfirmsAlarmFromOtherDeviceMovesSelectionFlashesAndTouchSilences() throws Exception {
		ServiceTest.Sounds();
		MainSykjActivity Main = AlarmTab();
		Main.findViewById(R.id.Btn_Mac_Sos).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定紧急求救吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Main.findViewById(R.id.Btn_Mac_Medical).performClick();
		// The medical prompt is read from the same dialog object d, so the test relies on the
		// screen reusing one AlertDialog.
		assertEquals("确定要医疗求救吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.Wait(400);
		assertTrue(Log(Main).split("\n")[0].endsWith("<客厅主机> 主机医疗报警 请注意"));
		// A single line shows that the cancelled SOS logged nothing.
		assertTrue(Log(Main).split("\n").length == 1);
		assertEquals(R.raw.sound_medical, ServiceTest.Sound());

		// A report from the second device moves the selection and the title to it, and its armed
		// state shows on the video button.
		CoreDevices.DeviceReport("100000000002", "1131", 1, 3);
		Host.Idle(20);
		assertEquals("仓库主机", ((TextView) Main.findViewById(R.id.Tv_Main2_Tilte)).getText().toString());
		assertEquals("100000000002", Alarm921UICtrl.GetCurUsingID());
		assertEquals(ARMED, Color(Main.findViewById(R.id.Btn_Mac_Video)));
		View Panel = Main.findViewById(R.id.Sv_Main2_AlarmInfo);
		boolean Red = false;
		// The panel flashes, so it is sampled four times 250 ms apart, and one red sample is
		// enough.
		for (int i = 0; i < 4; i++, Host.Idle(250))
			Red |= Color(Panel) == RED;
		assertTrue(Red);
		// A touch on the panel stops both the flashing and the hint sound, which ServiceTest.Sound
		// then reports as 0.
		Panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Host.Idle(1000);
		assertNotEquals(RED, Color(Panel));
		assertEquals(0, ServiceTest.Sound());
	}
}
