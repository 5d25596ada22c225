/*
 * Checks the main activity's device list, title bar, tabs, background and exit handling, and the
 * display tab, against the device records in StubData. Actions that go through the core complete
 * on later looper turns, so every check follows a Host.Wait or Host.Idle. The device-list test
 * edits StubData's shared JSON records and restores them in a finally block, because other tests
 * read the same records.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prinera.alarm921_2.core.StubData;
import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, the device list, the ad carousel and the display tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@After
	public void tearDown() throws Exception {
		Host.Reset();
	}

	static String Row(ListView Lv, int i, int Id) {
		// Row builds a fresh view for row i (no convertView) and reads one TextView from it. This
		// shows what the adapter produces for that row, whether or not the row is on screen.
		return ((TextView) Lv.getAdapter().getView(i, null, Lv).findViewById(Id)).getText().toString();
	}

	@Test
	public void loginRefreshesListSelectsCurrentDeviceAndDeviceWithoutChannelsShowsCarousel() throws Exception {
		MainSykjActivity Main = Host.Main().get();
		Host.Wait(400);
		ListView Lv = (ListView) Main.findViewById(R.id.Lv_Mdl_DevList);
		// After 400 ms the list holds all five devices. Row 1 shows name, lock state and due date.
		assertEquals(5, Lv.getAdapter().getCount());
		assertEquals("仓库主机", Row(Lv, 1, R.id.Tv_Dlvi_DevName));
		assertEquals("布防", Row(Lv, 1, R.id.Tv_Dlvi_LockStat));
		assertEquals("2027-06-30到期", Row(Lv, 1, R.id.Tv_Dlvi_DueDate));
		// the first device is the one in use and is selected
		assertEquals("客厅主机", ((TextView) Main.findViewById(R.id.Tv_Main2_Tilte)).getText().toString());
		assertEquals("100000000001", Alarm921UICtrl.GetCurUsingID());

		// a device without channels: the ad carousel instead of the picture
		Lv.performItemClick(Lv.getAdapter().getView(1, null, Lv), 1, 0);
		assertEquals("仓库主机", ((TextView) Main.findViewById(R.id.Tv_Main2_Tilte)).getText().toString());
		assertEquals("100000000002", Alarm921UICtrl.GetCurUsingID());
		assertEquals(View.VISIBLE, Main.findViewById(R.id.Iv_Main2_Pic2).getVisibility());
		// With no channels, the carousel view is visible and the picture view is INVISIBLE rather
		// than GONE.
		assertEquals(View.INVISIBLE, Main.findViewById(R.id.Iv_Main2_Pic).getVisibility());

		// refresh by the title button; the selection stays
		Main.findViewById(R.id.Btn_Main2_Refresh).performClick();
		Host.Idle(20);
		Dialog Wait = ShadowDialog.getLatestDialog();
		// The wait dialog is already up 20 ms after the refresh and closed by 400 ms. Afterwards
		// the list size and the current selection are unchanged.
		assertTrue(Wait.isShowing());
		Host.Wait(400);
		assertFalse(Wait.isShowing());
		assertEquals(5, Lv.getAdapter().getCount());
		assertEquals("100000000002", Alarm921UICtrl.GetCurUsingID());

		// the list shrinks, then grows by another device: its row shows that device
		JSONObject d = StubData.Get().getJSONArray("devices").getJSONObject(4);
		try {
			// Giving device 4 another owner drops it from this user's list, so the count goes from
			// 5 to 4.
			d.put("owner", "13800000009");
			Main.findViewById(R.id.Btn_Main2_Refresh).performClick();
			Host.Wait(400);
			assertEquals(4, Lv.getAdapter().getCount());
			// Changing the owner back, with a new ID and name, makes a device at row 4 that must
			// show its new name, not the removed one.
			d.put("owner", "13800000001").put("ID", "100000000006").put("Name", "新库房主机");
			Main.findViewById(R.id.Btn_Main2_Refresh).performClick();
			Host.Wait(400);
			assertEquals("新库房主机", Row(Lv, 4, R.id.Tv_Dlvi_DevName));
		} finally {
			// This restores the original owner, ID and name for later tests.
			d.put("owner", "13800000001").put("ID", "100000000005").put("Name", "华迈摄像机");
		}
	}

	@Test
	public void tabsLandscapeAndExitDialog() throws Exception {
		ActivityController<MainSykjActivity> c = Host.Main();
		MainSykjActivity Main = c.get();
		ViewPager Vp = (ViewPager) Main.findViewById(R.id.Vp_Main2);
		Main.findViewById(R.id.Btn_Main2_Tab4).performClick();
		// Tab 4 maps to page index 3. That page shows the smart-home button and hides refresh, and
		// returning to tab 2 (index 1) brings refresh back.
		assertEquals(3, Vp.getCurrentItem());
		assertEquals(View.VISIBLE, Main.findViewById(R.id.Btn_Main2_SmartHomeCtrl).getVisibility());
		assertEquals(View.GONE, Main.findViewById(R.id.Btn_Main2_Refresh).getVisibility());
		Main.findViewById(R.id.Btn_Main2_Tab2).performClick();
		assertEquals(1, Vp.getCurrentItem());
		assertEquals(View.VISIBLE, Main.findViewById(R.id.Btn_Main2_Refresh).getVisibility());

		// A copy of the current configuration, switched to landscape and passed straight to
		// onConfigurationChanged, hides both the title area and the pager.
		Configuration Land = new Configuration(Main.getResources().getConfiguration());
		Land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		Main.onConfigurationChanged(Land);
		assertEquals(View.GONE, Main.findViewById(R.id.FullScreen_Main2_01).getVisibility());
		assertEquals(View.GONE, Main.findViewById(R.id.Vp_Main2).getVisibility());

		// background: home screen, the core goes to the background, back on resume
		Main.findViewById(R.id.Btn_Main2_Back).performClick();
		// The neutral button sends the app to the home screen rather than exiting. Pausing then
		// marks the activity as in the background, and resuming clears that without stopping push.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.Idle(10);
		assertTrue(shadowOf(Main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		c.pause();
		assertTrue(MainSykjActivity.IsBackground());
		c.resume();
		assertFalse(MainSykjActivity.IsBackground());
		assertFalse(JPushInterface.sStopped);

		// the alarm channel connecting again: the wait dialog until the answer
		Alarm921UICtrl.Login("13800000001", "wrong", false);
		Host.Idle(20);
		Dialog Wait = ShadowDialog.getLatestDialog();
		assertTrue(Wait.isShowing());
		Host.Wait(400);
		assertFalse(Wait.isShowing());

		// exit: logged out, push stopped
		Main.findViewById(R.id.Btn_Main2_Back).performClick();
		// The positive button exits: the activity finishes, push is stopped after the pause, the
		// background flag stays false, and the core's LoginStat reads 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.Idle(10);
		assertTrue(Main.isFinishing());
		c.pause();
		assertTrue(JPushInterface.sStopped);
		assertFalse(MainSykjActivity.IsBackground());
		Alarm921UICtrlOutput o = new Alarm921UICtrlOutput();
		Alarm921UICtrl.GetOutput(o);
		assertEquals(0, o.LoginStat);
	}

	@Test
	public void displayTabChangesPictureCountAndPage() throws Exception {
		MainSykjActivity Main = Host.Main().get();
		Main.findViewById(R.id.Btn_Main2_Tab5).performClick();
		TextView Mode = (TextView) Main.findViewById(R.id.Tv_Ms_Mode);
		// The first video-mode click gives 4 pictures. The mode text is passed as the assertion
		// message so that a failure shows it.
		Main.findViewById(R.id.Btn_Ms_VideoMode).performClick();
		Host.Idle(100);
		assertTrue(Mode.getText().toString(), Mode.getText().toString().contains("4画面"));
		Main.findViewById(R.id.Btn_Ms_AudioMode).performClick();
		Host.Idle(100);
		// Two clicks of Btn_Ms_AudioMode move the count on to 16 pictures. The page buttons then
		// report the next and previous page.
		Main.findViewById(R.id.Btn_Ms_AudioMode).performClick();
		Host.Idle(100);
		assertTrue(Mode.getText().toString().contains("16画面"));
		Main.findViewById(R.id.Btn_Ms_TurnPicDown).performClick();
		Host.Idle(100);
		assertTrue(Mode.getText().toString().contains("下一页"));
		Main.findViewById(R.id.Btn_Ms_TurnPicUp).performClick();
		Host.Idle(100);
		assertTrue(Mode.getText().toString().contains("上一页"));
	}
}
