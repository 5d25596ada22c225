/*
 * Stand-in for the native alarm core, part of ShadowAlarm921UICtrl: the account's devices, alarm
 * control, the alarm log, smart home and the display. The server's devices
 * and their smart-home items come from the stand-in data file; what changes (lock state, items,
 * the log) lives in this process. DeviceReport is the devices' side: a device reporting an event.
 */
package com.prinera.alarm921_2.core;

import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.sykj.AlarmLogInfo;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.alarm921_2.ui.sykj.SmartHomeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class CoreDevices {
	/** Time the server (or the device through it) takes to answer. */
	static final int ANSWER_MS = 300;
	/** A device has smart-home places 1 to this. */
	static final int SMART_HOME_PLACES = 16;

	/** The current device's number, kept with the parameters. */
	static String sCurDevNum;
	/** Set by GotoBackground, cleared by ResumeFromBackground. */
	static boolean sInBackground;
	/** The devices' lock states as the server's work changed them, by number (else the data file's). */
	static HashMap<String, Integer> sLockStat = new HashMap<String, Integer>();
	/** The smart-home items of each device (by number) once the core has them. */
	static HashMap<String, ArrayList<SmartHomeItem>> sSmartHome = new HashMap<String, ArrayList<SmartHomeItem>>();
	/** The server's alarm log, oldest first, with the account each entry belongs to. */
	static ArrayList<AlarmLogInfo> sLog = new ArrayList<AlarmLogInfo>();
	static ArrayList<String> sLogOwner = new ArrayList<String>();
	/** How much of the log GetAlarmLog(.., 1) has handed out. */
	static int sLogRead = 0;
	/** The smart-home index last clicked. */
	static int sSmartHomeSelected = -1;

	static void Reset() {
		sCurDevNum = null;
		sInBackground = false;
		sLockStat.clear();
		sSmartHome.clear();
		sLog.clear();
		sLogOwner.clear();
		sLogRead = 0;
		sSmartHomeSelected = -1;
	}

	static Alarm921UICtrlOutput Out() {
		return ShadowAlarm921UICtrl.sOutput;
	}

	/** The server's devices (the data file's entries). */
	static ArrayList<JSONObject> Devices() {
		ArrayList<JSONObject> List = new ArrayList<JSONObject>();
		JSONArray a = StubData.Get().optJSONArray("devices");
		for (int i = 0; a != null && i < a.length(); i++)
			List.add(a.optJSONObject(i));
		return List;
	}

	/** The logged-in account's devices, none when not logged in. */
	static ArrayList<JSONObject> AccountDevices() {
		ArrayList<JSONObject> List = new ArrayList<JSONObject>();
		for (JSONObject d : Devices())
			if (CoreLogin.sUser != null && CoreLogin.sUser.equals(d.optString("owner")))
				List.add(d);
		return List;
	}

	static JSONObject Device(String Num) {
		for (JSONObject d : Devices())
			if (d.optString("ID").equals(Num))
				return d;
		return null;
	}

	/** The current device, null when the account has none selected. */
	static JSONObject CurDevice() {
		for (JSONObject d : AccountDevices())
			if (d.optString("ID").equals(sCurDevNum))
				return d;
		return null;
	}

	/**
	 * The server's answer: ANSWER_MS after the next tick, so that the state a request set now is
	 * announced first (the core's clock is the last tick's, which may be long ago).
	 */
	static void Answer(final Runnable r) {
		ShadowAlarm921UICtrl.Later(0, new Runnable() {
			public void run() {
				ShadowAlarm921UICtrl.Later(ANSWER_MS, r);
			}
		});
	}

	static int GetDevList(ArrayList<DevListItemContent> DevListContentSet) {
		if (CoreLogin.sUser == null)
			return -1;
		for (JSONObject d : AccountDevices()) {
			DevListItemContent c = new DevListItemContent();
			c.ID = d.optString("ID");
			c.Num = c.ID;
			c.Name = d.optString("Name");
			c.Type = d.optInt("Type");
			c.ChannelNums = d.optInt("ChannelNums");
			c.OnDefStat = sLockStat.containsKey(c.ID) ? sLockStat.get(c.ID) : d.optInt("OnDefStat");
			c.OnlineStat = d.optInt("OnlineStat");
			c.DueDate = d.optString("DueDate");
			c.InIP = d.optString("InIP");
			c.OutIP = d.optString("OutIP");
			c.PhonePort = d.optInt("PhonePort");
			c.MediaPort = d.optInt("MediaPort");
			c.CloudID = d.optString("CloudID");
			c.User = d.optString("User");
			c.Pwd = d.optString("Pwd");
			DevListContentSet.add(c);
		}
		return 0;
	}

	static int RefreshDevList() {
		if (CoreLogin.sUser == null)
			return 1;
		Out().RefreshDevListStat = 1;
		ShadowAlarm921UICtrl.Changed();
		final boolean Up = CoreLogin.ServerUp();
		Answer(new Runnable() {
			public void run() {
				if (Up && CoreLogin.sUser != null) {
					Out().RefreshDevListStat = 2;
					Out().DevListChangedCnt++;
				} else {
					Out().RefreshDevListStat = 3;
				}
				ShadowAlarm921UICtrl.Changed();
			}
		});
		return 0;
	}

	static String GetCurUsingID() {
		if (CurDevice() != null)
			return sCurDevNum;
		ArrayList<JSONObject> List = AccountDevices();
		return List.isEmpty() ? sCurDevNum : List.get(0).optString("ID");
	}

	static int OnDevListItemClick(String UserId) {
		ArrayList<JSONObject> List = AccountDevices();
		for (int i = 0; i < List.size(); i++) {
			if (List.get(i).optString("ID").equals(UserId)) {
				if (!UserId.equals(sCurDevNum)) {
					// the smart-home list is the current device's
					sSmartHomeSelected = -1;
					Out().SmartHomeListChangedCnt++;
				}
				sCurDevNum = UserId;
				Out().CurUseDevIndex = i;
				ShadowAlarm921UICtrl.Changed();
				CoreVideo.Connect(List.get(i));
				return i;
			}
		}
		return -1;
	}

	/** The core's date ("MMddHHmm" from SetDate) as a log shows it. */
	static String LogDate() {
		String d = ShadowAlarm921UICtrl.sDate;
		if (d == null || d.length() < 8)
			return "";
		return d.substring(0, 2) + "-" + d.substring(2, 4) + " " + d.substring(4, 6) + ":" + d.substring(6, 8) + " ";
	}

	static void AddLog(String Owner, AlarmLogInfo a) {
		a.Date = LogDate();
		sLog.add(a);
		sLogOwner.add(Owner);
		Out().AlarmLogChangedCnt++;
		ShadowAlarm921UICtrl.Changed();
	}

	/** An event of a device (its Contact-ID code, module and zone) in the log of its account. */
	static void LogEvent(JSONObject Dev, String CID, int Module, int Zone) {
		AlarmLogInfo a = new AlarmLogInfo();
		a.InfoType = 0;
		a.DevID = Dev.optString("ID");
		a.Name = Dev.optString("Name");
		a.CIDCode = CID;
		a.ModuleNo = Module;
		a.DefenceAreaNo = Zone;
		AddLog(Dev.optString("owner"), a);
	}

	/** The devices' side (for tests and runs): device Num reports an event; false if no such device. */
	public static boolean DeviceReport(String Num, String CID, int Module, int Zone) {
		JSONObject Dev = Device(Num);
		if (Dev == null)
			return false;
		LogEvent(Dev, CID, Module, Zone);
		return true;
	}

	static int GetAlarmLog(ArrayList<AlarmLogInfo> AlarmLogItems, int CurLogTime) {
		// the account is the one logged in last (pushes still come for it after logout)
		String Account = Out().UserID;
		for (int i = CurLogTime == 1 ? sLogRead : 0; i < sLog.size(); i++)
			if (sLogOwner.get(i) != null && sLogOwner.get(i).equals(Account))
				AlarmLogItems.add(sLog.get(i));
		if (CurLogTime == 1)
			sLogRead = sLog.size();
		return 0;
	}

	static void HandleExternAlarmInfoStr(String AlarmInfoStr) {
		if (AlarmInfoStr == null)
			return;
		AlarmLogInfo a = new AlarmLogInfo();
		a.InfoType = 1;
		a.StrInfo = AlarmInfoStr;
		AddLog(Out().UserID, a);
	}

	static int AlarmCtrl(final int Type) {
		if (CoreLogin.sUser == null)
			return 1;
		final JSONObject Dev = CurDevice();
		if (Dev == null)
			return 2;
		final boolean Up = CoreLogin.ServerUp();
		Answer(new Runnable() {
			public void run() {
				if (!Up)
					return;
				switch (Type) {
				case 1:
					sLockStat.put(Dev.optString("ID"), 1);
					LogEvent(Dev, "3401", 4, 0);
					break;
				case 2:
					sLockStat.put(Dev.optString("ID"), 0);
					LogEvent(Dev, "1401", 4, 0);
					break;
				case 3:
					LogEvent(Dev, "1101", 0, 0);
					break;
				case 4:
					LogEvent(Dev, "1123", 0, 0);
					break;
				}
			}
		});
		return 0;
	}

	// ---- smart home of the current device ----

	/** The current device's smart-home items (from the data file at first), null for no device. */
	static ArrayList<SmartHomeItem> Items() {
		JSONObject Dev = CurDevice();
		if (Dev == null)
			return null;
		String Num = Dev.optString("ID");
		if (!sSmartHome.containsKey(Num)) {
			ArrayList<SmartHomeItem> List = new ArrayList<SmartHomeItem>();
			JSONObject All = StubData.Get().optJSONObject("smartHome");
			JSONArray a = All == null ? null : All.optJSONArray(Num);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.optJSONObject(i);
				SmartHomeItem s = new SmartHomeItem();
				s.Index = o.optInt("Index");
				Copy(o.optString("Name"), o.optString("Type"), o.optString("Location"), o.optInt("Status"), s);
				List.add(s);
			}
			sSmartHome.put(Num, List);
		}
		return sSmartHome.get(Num);
	}

	static SmartHomeItem Copy(String Name, String Type, String Location, int Status, SmartHomeItem To) {
		To.Name = Name;
		To.Type = Type;
		To.Location = Location;
		To.Status = Status;
		return To;
	}

	static SmartHomeItem Item(int Index) {
		ArrayList<SmartHomeItem> List = Items();
		for (int i = 0; List != null && i < List.size(); i++)
			if (List.get(i).Index == Index)
				return List.get(i);
		return null;
	}

	static SmartHomeItem CopyItem(SmartHomeItem From, SmartHomeItem To) {
		To.Index = From.Index;
		return Copy(From.Name, From.Type, From.Location, From.Status, To);
	}

	static int GetSmartHomeList(ArrayList<SmartHomeItem> SmartHomeList) {
		ArrayList<SmartHomeItem> List = Items();
		if (List == null)
			return 1;
		for (SmartHomeItem s : List)
			SmartHomeList.add(CopyItem(s, new SmartHomeItem()));
		return 0;
	}

	/**
	 * Refresh (Delete -1) or delete the item at Delete: the stat field is 1 now, and on the
	 * server's answer 2 with a list change, or 3.
	 */
	static void Request(final String StatField, final int Delete) {
		SetStat(StatField, 1);
		final boolean Up = CoreLogin.ServerUp();
		Answer(new Runnable() {
			public void run() {
				boolean Done = Up && Items() != null && (Delete < 0 || Items().remove(Item(Delete)));
				if (Done)
					Out().SmartHomeListChangedCnt++;
				SetStat(StatField, Done ? 2 : 3);
			}
		});
	}

	static void SetStat(String Field, int Value) {
		try {
			Alarm921UICtrlOutput.class.getField(Field).setInt(Out(), Value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ShadowAlarm921UICtrl.Changed();
	}

	static void RefreshSmartHomeList() {
		Request("SmartHomeRefreshStat", -1);
	}

	static void DeleteSmarHomeDev(int DeviceID) {
		Request("SmartHomeDeleteStat", DeviceID);
	}

	static void OnSmartHomeListItemClick(int SelectedNo) {
		sSmartHomeSelected = SelectedNo;
	}

	static void GetSelectSmartHomeItem(SmartHomeItem SelectedItem) {
		SmartHomeItem s = Item(sSmartHomeSelected);
		if (s != null)
			CopyItem(s, SelectedItem);
	}

	static void GetUnusedSmartHomeList(ArrayList<SmartHomeItem> UnusedSmartHomeList) {
		if (Items() == null)
			return;
		for (int i = 1; i <= SMART_HOME_PLACES; i++) {
			if (Item(i) == null) {
				SmartHomeItem s = new SmartHomeItem();
				s.Index = i;
				UnusedSmartHomeList.add(s);
			}
		}
	}

	static String Text(byte[] b) {
		return b == null ? "" : new String(b, Charset.forName("GB2312")).trim();
	}

	/**
	 * Add (Add true) or modify the item at Index: the stat field goes to 0 now, and on the server's
	 * answer stays 0 with a list change, or becomes 1 (a used or free index, an empty name).
	 */
	static void CommitSmartHome(final boolean Add, final int Index, byte[] Name, byte[] Type, byte[] Location) {
		final String StatField = Add ? "SmartHomeAddStat" : "SmartHomeModifyStat";
		final String N = Text(Name), T = Text(Type), L = Text(Location);
		final boolean Up = CoreLogin.ServerUp();
		SetStat(StatField, 0);
		Answer(new Runnable() {
			public void run() {
				SmartHomeItem s = Item(Index);
				boolean Ok = Up && Items() != null && N.length() > 0 && Index >= 1 && Index <= SMART_HOME_PLACES
						&& (Add ? s == null : s != null);
				if (Ok) {
					if (Add) {
						s = new SmartHomeItem();
						s.Index = Index;
						Items().add(s);
					}
					Copy(N, T, L, Add ? 0 : s.Status, s);
					Out().SmartHomeListChangedCnt++;
				}
				SetStat(StatField, Ok ? 0 : 1);
			}
		});
	}

	static void CommitAddSmartHome(int nLength, byte[] SmartHomeName, byte[] SmartHomeCode, byte[] SmartHomePWD) {
		CommitSmartHome(true, nLength, SmartHomeName, SmartHomeCode, SmartHomePWD);
	}

	static void CommitModifySmartHome(int nLength, byte[] SmartHomeName, byte[] SmartHomeCode, byte[] SmartHomePWD) {
		CommitSmartHome(false, nLength, SmartHomeName, SmartHomeCode, SmartHomePWD);
	}

	/** Action 1 opens, 0 closes the item. */
	static void SmartHomeOnClick(int Index, int Action) {
		SmartHomeItem s = Item(Index);
		if (s != null)
			s.Status = Action;
	}

	// ---- display ----

	static void VideoModeChange(int VideoModeOrder) {
		Out().VideoMode = VideoModeOrder;
		ShadowAlarm921UICtrl.Changed();
	}

	static void PicFlapMode(int PicFlip) {
		Out().PicFlipMode = PicFlip;
		ShadowAlarm921UICtrl.Changed();
	}

	static void GotoBackground() {
		sInBackground = true;
	}

	static void ResumeFromBackground() {
		sInBackground = false;
	}
}
