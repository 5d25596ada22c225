/*
 * Exercises the smart-home tab of MainSykjActivity and SmartHomeSetActivity, the add/modify screen
 * that it starts for a result. The fields c, Main and Lv are set by the test and then shared by
 * the helpers. Menu opens the control dialog and clicks one button in it. Open pauses Main and
 * builds the screen from the intent Main asked to start. SetScreen optionally sets the name and
 * confirms, and Back passes the screen's result code to Main and resumes it. Open must follow a
 * Menu click that starts the screen, and Back must follow Open, because Back takes the
 * started-for-result entry that Open only peeked at.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.alarm921_2.core.CoreDevices;
import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.ui.sykj.SmartHomeItem;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;
import com.prinera.guangdabaojing.ui.sykj.SmartHomeSetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The smart home tab and its add/modify screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {
	@After
	public void tearDown() throws Exception {
		// Runs after the test, passed or failed, as in every test class here.
		Host.Reset();
	}

	/**
	 * Set by the test before any helper runs; Open pauses Main through it and Back resumes it.
	 */
	ActivityController<MainSykjActivity> c;
	MainSykjActivity Main;
	ListView Lv;

	/**
	 * Builds the list's index column as one space-separated string, such as "2 5 9", reading each
	 * row's index text and removing its "编号" prefix; an empty list gives "" after trim.
	 */
	String Indexes() {
		String s = "";
		for (int i = 0; i < Lv.getAdapter().getCount(); i++)
			s += MainScreenTest.Row(Lv, i, R.id.Tv_Mshlvi_Index).replace("编号", "") + " ";
		return s.trim();
	}

	/** Opens the control menu and clicks one of its buttons. */
	void Menu(int Id) {
		// The control button opens an AlertDialog, and the button is then looked up in whatever
		// dialog is latest.
		Main.findViewById(R.id.Btn_Main2_SmartHomeCtrl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(Id).performClick();
	}

	/** The add/modify screen that the menu opened, run through its confirm; it returns its result. */
	SmartHomeSetActivity SetScreen(ActivityController<SmartHomeSetActivity> s, String Name) throws Exception {
		// A null Name leaves the name field as it is, so a retry can confirm again after other
		// fields were filled.
		SmartHomeSetActivity Set = s.get();
		if (Name != null)
			((EditText) Set.findViewById(R.id.Et_Ashs_Name)).setText(Name);
		Set.findViewById(R.id.Btn_Ashs_Comfirm).performClick();
		// Gives the confirm 400 ms before the caller reads the toast or isFinishing.
		Host.Wait(400);
		return Set;
	}

	ActivityController<SmartHomeSetActivity> Open() {
		// Pausing Main puts it behind the screen. The intent is only peeked at, so Back can still
		// take the same entry.
		c.pause();
		Intent i = shadowOf(Main).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SmartHomeSetActivity.class, i).setup();
	}

	void Back(SmartHomeSetActivity Set) throws Exception {
		// Removes the started-for-result entry that Open peeked at, hands Main the screen's result
		// code with no data, then resumes Main.
		ShadowActivity.IntentForResult r = shadowOf(Main).getNextStartedActivityForResult();
		shadowOf(Main).receiveResult(r.intent, shadowOf(Set).getResultCode(), null);
		c.resume();
		Host.Wait(400);
	}

	@Test
	public void listSortedOpenCloseAddModifyDeleteRefresh() throws Exception {
		c = Host.Main();
		Main = c.get();
		Host.Wait(400);
		// the warehouse host (no video)
		ListView Dev = (ListView) Main.findViewById(R.id.Lv_Mdl_DevList);
		// Selects the device at position 1 and reports an event for its id; the tab then lists
		// that device's items by index, as 2 5 9.
		Dev.performItemClick(Dev.getAdapter().getView(1, null, Dev), 1, 0);
		CoreDevices.DeviceReport("100000000002", "1600", 0, 0);
		Host.Idle(20);
		Main.findViewById(R.id.Btn_Main2_Tab4).performClick();
		Lv = (ListView) Main.findViewById(R.id.Lv_Mshl_List);
		assertEquals("2 5 9", Indexes());

		// Opens row 0 (index 2) and closes row 1 (index 5). The core keeps its own order, so item
		// 1 there is index 2, now with Status 1.
		Lv.getAdapter().getView(0, null, Lv).findViewById(R.id.Tv_Mshlvi_Open).performClick();
		Lv.getAdapter().getView(1, null, Lv).findViewById(R.id.Tv_Mshlvi_Close).performClick();
		ArrayList<SmartHomeItem> Items = new ArrayList<SmartHomeItem>();
		Alarm921UICtrl.GetSmartHomeList(Items);
		assertEquals("Index=2,Location=卧室,Name=卧室窗帘,Type=窗帘,Status=1", Items.get(1).toString());
		assertEquals(0, Items.get(0).Status);

		// add: index 1 is free; an empty field toasts
		Menu(R.id.Btn_Shcl_Add);
		ActivityController<SmartHomeSetActivity> s = Open();
		SmartHomeSetActivity Set = s.get();
		assertEquals("添加", ((TextView) Set.findViewById(R.id.Tv_Ashs_Title)).getText().toString());
		assertEquals("1", ((EditText) Set.findViewById(R.id.Et_Ashs_Index)).getText().toString());
		SetScreen(s, "书房灯");
		// With only a name filled in, the confirm toasts and the screen stays open; type and
		// location are then picked from their dialogs as items 0 and 3.
		assertEquals("请填写完整的设备信息", ShadowToast.getTextOfLatestToast());
		Set.findViewById(R.id.IBtn_Ashs_Type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Set.findViewById(R.id.IBtn_Ashs_Location).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// a second add screen on the same index fails once the first has it
		ActivityController<SmartHomeSetActivity> s2 = Robolectric.buildActivity(SmartHomeSetActivity.class,
				Set.getIntent()).setup();
		((EditText) s2.get().findViewById(R.id.Et_Ashs_Type)).setText("灯光");
		((EditText) s2.get().findViewById(R.id.Et_Ashs_Location)).setText("客厅");
		// The first screen succeeds and finishes, while the second, built from the same intent
		// with the same index, stays open with a failure toast because index 1 is now taken.
		assertTrue(SetScreen(s, null).isFinishing());
		// The finished screen's result code is 0, which Back passes on to Main.
		assertEquals(0, shadowOf(Set).getResultCode());
		assertFalse(SetScreen(s2, "另一个").isFinishing());
		assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
		s2.pause();
		Back(Set);
		// Back on the tab, the new item heads the sorted list with 书房, the location picked as item
		// 3.
		assertEquals("1 2 5 9", Indexes());
		assertEquals("书房", MainScreenTest.Row(Lv, 0, R.id.Tv_Mshlvi_Location));

		// modify the selected item: starts from it, index fixed
		Lv.performItemClick(Lv.getAdapter().getView(2, null, Lv), 2, 0);
		Menu(R.id.Btn_Shcl_Modify);
		s = Open();
		Set = s.get();
		assertEquals("修改", ((TextView) Set.findViewById(R.id.Tv_Ashs_Title)).getText().toString());
		assertEquals("5", ((EditText) Set.findViewById(R.id.Et_Ashs_Index)).getText().toString());
		assertEquals("灯光", ((EditText) Set.findViewById(R.id.Et_Ashs_Type)).getText().toString());
		assertTrue(SetScreen(s, "客厅吊灯").isFinishing());
		// an alarm while the screen was open is in the panel afterwards
		CoreDevices.DeviceReport("100000000002", "1137", 1, 4);
		Host.Idle(20);
		Back(Set);
		assertTrue(((TextView) Main.findViewById(R.id.Tv_Main2_AlarmInfo)).getText().toString().contains("1模块4防区防拆"));
		assertEquals("客厅吊灯", MainScreenTest.Row(Lv, 2, R.id.Tv_Mshlvi_Name));

		// delete with confirm
		Lv.performItemClick(Lv.getAdapter().getView(1, null, Lv), 1, 0);
		Menu(R.id.Btn_Shcl_Delete);
		AlertDialog Hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("名称:卧室窗帘", ((TextView) Hint.findViewById(R.id.Tv_Shdh_Name)).getText().toString());
		Hint.findViewById(R.id.Btn_Shdh_Comfirm).performClick();
		Host.Wait(400);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Hint.isShowing());
		assertEquals("1 5 9", Indexes());

		// Refresh toasts success and leaves the same three indexes.
		Menu(R.id.Btn_Shcl_Refresh);
		Host.Wait(400);
		assertEquals("刷新智能家居列表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1 5 9", Indexes());

		// a selection does not outlive its list: another device without items, then delete
		Lv.performItemClick(Lv.getAdapter().getView(0, null, Lv), 0, 0);
		Dev.performItemClick(Dev.getAdapter().getView(2, null, Dev), 2, 0);
		Host.Idle(20);
		assertEquals("", Indexes());
		Menu(R.id.Btn_Shcl_Delete);
		assertEquals("未选中想要删除的设备", ShadowToast.getTextOfLatestToast());
	}
}
