/*
 * Stand-in for the native alarm core, part of ShadowAlarm921UICtrl: the account's devices, alarm
 * control, the alarm log, smart home and the display (issue: main screen).
 */
package com.prinera.alarm921_2.core;

import com.prinera.alarm921_2.ui.sykj.AlarmLogInfo;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.alarm921_2.ui.sykj.SmartHomeItem;

import java.util.ArrayList;

class CoreDevices {
	/** The current device's number, kept with the parameters. */
	static String sCurDevNum;
	/** Set by GotoBackground, cleared by ResumeFromBackground. */
	static boolean sInBackground;

	static void Reset() {
		sCurDevNum = null;
		sInBackground = false;
	}

	static int GetDevList(ArrayList<DevListItemContent> DevListContentSet) {
		return -1;
	}

	static int RefreshDevList() {
		return 1;
	}

	static String GetCurUsingID() {
		return sCurDevNum;
	}

	static int OnDevListItemClick(String UserId) {
		// until the device part is written: the device with that number, its video connected
		org.json.JSONArray a = StubData.Get().optJSONArray("devices");
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optString("ID").equals(UserId)) {
				sCurDevNum = UserId;
				CoreVideo.Connect(a.optJSONObject(i));
				return i;
			}
		}
		return -1;
	}

	static int GetAlarmLog(ArrayList<AlarmLogInfo> AlarmLogItems, int CurLogTime) {
		return 1;
	}

	static void HandleExternAlarmInfoStr(String AlarmInfoStr) {
	}

	static int AlarmCtrl(int Type) {
		return 1;
	}

	static int GetSmartHomeList(ArrayList<SmartHomeItem> SmartHomeList) {
		return 1;
	}

	static void RefreshSmartHomeList() {
	}

	static void DeleteSmarHomeDev(int DeviceID) {
	}

	static void OnSmartHomeListItemClick(int SelectedNo) {
	}

	static void GetSelectSmartHomeItem(SmartHomeItem SelectedItem) {
	}

	static void GetUnusedSmartHomeList(ArrayList<SmartHomeItem> UnusedSmartHomeList) {
	}

	static void CommitAddSmartHome(int nLength, byte[] SmartHomeName, byte[] SmartHomeCode, byte[] SmartHomePWD) {
	}

	static void CommitModifySmartHome(int nLength, byte[] SmartHomeName, byte[] SmartHomeCode, byte[] SmartHomePWD) {
	}

	static void SmartHomeOnClick(int Index, int Action) {
	}

	static void VideoModeChange(int VideoModeOrder) {
	}

	static void PicFlapMode(int PicFlip) {
	}

	static void GotoBackground() {
		sInBackground = true;
	}

	static void ResumeFromBackground() {
		sInBackground = false;
	}
}
