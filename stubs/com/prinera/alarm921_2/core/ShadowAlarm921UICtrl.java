/*
 * Stand-in for the native alarm core (library AlarmChannelCtl-jni) behind Alarm921UICtrl: a
 * Robolectric shadow whose static methods answer Alarm921UICtrl's native ones. It keeps the
 * core's state (parameters, output, clock) in this process; the alarm server it talks to is
 * described by the stand-in data file (StubData).
 */
package com.prinera.alarm921_2.core;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.media.AudioInput;
import com.prinera.alarm921_2.media.AudioOutput;
import com.prinera.alarm921_2.media.VideoOutput;
import com.prinera.alarm921_2.service.BackgroundService;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.alarm921_2.ui.sykj.AlarmLogInfo;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.alarm921_2.ui.sykj.SmartHomeItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Holds the core's state in static fields that CoreLogin, CoreDevices and CoreVideo read and
 * change, and hands most calls straight to those three. Init stores the media objects and clock,
 * starts StubWebServer, and loads the mode parameters and saved login from alarm921.cfg in the
 * given path only on the first call after Reset; before that, GetOutput returns -1 and SaveParam
 * does nothing. Calls that await an answer queue work through Later, keyed to the time last passed
 * to OnTime. Each OnTime runs the queued work that is due, advances CoreVideo, and calls
 * BackgroundService.OnNotify once if anything marked the output changed.
 */
@Implements(Alarm921UICtrl.class)
public class ShadowAlarm921UICtrl {
	static final String PARAM_FILE = "alarm921.cfg";

	static boolean sIsInit = false;
	static String sPath;
	static AudioInput sAudioInput;
	static AudioOutput sAudioOutput;
	static VideoOutput sVideoOutput;
	static String sDate;
	static int sTime;
	static SystemParam[] sParams = new SystemParam[3];
	static int sWorkMode = 0;
	static Alarm921UICtrlOutput sOutput = new Alarm921UICtrlOutput();
	static boolean sChanged = false;
	/** Work the core does on a later tick: due time and what it does, in order. */
	static ArrayList<Object[]> sLater = new ArrayList<Object[]>();

	/** Forgets everything held in memory, as a new process would (the saved file stays). */
	public static void Reset() {
		sIsInit = false;
		sPath = null;
		sAudioInput = null;
		sAudioOutput = null;
		sVideoOutput = null;
		sDate = null;
		sParams = new SystemParam[3];
		sWorkMode = 0;
		sOutput = new Alarm921UICtrlOutput();
		sChanged = false;
		sLater.clear();
		CoreLogin.Reset();
		CoreDevices.Reset();
		CoreVideo.Reset();
	}

	/** Marks the output changed: the next tick announces it. */
	static void Changed() {
		sChanged = true;
	}

	/** Runs r on the first tick at least Millis after now (the server's answer, a time-out). */
	static void Later(int Millis, Runnable r) {
		sLater.add(new Object[] { Integer.valueOf(sTime + Millis), r });
	}

	@Implementation
	protected static void Init(int Time, AudioInput audioInput, AudioOutput audioOutput, VideoOutput videoOutput,
			String uuid, String path, int viewItemCnt) {
		sAudioInput = audioInput;
		sAudioOutput = audioOutput;
		sVideoOutput = videoOutput;
		sTime = Time;
		StubWebServer.Start();
		if (sIsInit)
			return;
		sIsInit = true;
		sPath = path;
		LoadParam();
	}

	static void LoadParam() {
		Properties p = new Properties();
		File f = new File(sPath, PARAM_FILE);
		if (f.exists()) {
			try (FileInputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int Mode = 0; Mode < 3; Mode++) {
			SystemParam s = new SystemParam(Mode);
			String Pre = "mode" + Mode + ".";
			if (p.containsKey(Pre + "AMDomain")) {
				s.AMDomain = p.getProperty(Pre + "AMDomain");
				s.ASDomain = p.getProperty(Pre + "ASDomain");
				s.MMDomain = p.getProperty(Pre + "MMDomain");
				s.MSDomain = p.getProperty(Pre + "MSDomain");
				s.AMPort = Integer.parseInt(p.getProperty(Pre + "AMPort"));
				s.ASPort = Integer.parseInt(p.getProperty(Pre + "ASPort"));
				s.MMPort = Integer.parseInt(p.getProperty(Pre + "MMPort"));
				s.MSPort = Integer.parseInt(p.getProperty(Pre + "MSPort"));
			}
			sParams[Mode] = s;
		}
		sWorkMode = Integer.parseInt(p.getProperty("workmode", "0"));
		sOutput.IsRememberPwd = Integer.parseInt(p.getProperty("remember", "0"));
		sOutput.UserID = p.getProperty("user", "");
		sOutput.Passwd = p.getProperty("pwd", "");
		CoreDevices.sCurDevNum = p.getProperty("curdev", null);
		sChanged = true;
	}

	@Implementation
	protected static void SaveParam() {
		if (!sIsInit)
			return;
		Properties p = new Properties();
		for (SystemParam s : sParams) {
			String Pre = "mode" + s.ModeCode + ".";
			p.setProperty(Pre + "AMDomain", String.valueOf(s.AMDomain));
			p.setProperty(Pre + "ASDomain", String.valueOf(s.ASDomain));
			p.setProperty(Pre + "MMDomain", String.valueOf(s.MMDomain));
			p.setProperty(Pre + "MSDomain", String.valueOf(s.MSDomain));
			p.setProperty(Pre + "AMPort", String.valueOf(s.AMPort));
			p.setProperty(Pre + "ASPort", String.valueOf(s.ASPort));
			p.setProperty(Pre + "MMPort", String.valueOf(s.MMPort));
			p.setProperty(Pre + "MSPort", String.valueOf(s.MSPort));
		}
		p.setProperty("workmode", String.valueOf(sWorkMode));
		p.setProperty("remember", String.valueOf(sOutput.IsRememberPwd));
		p.setProperty("user", sOutput.UserID == null ? "" : sOutput.UserID);
		// only a remembered password is kept
		p.setProperty("pwd", sOutput.IsRememberPwd != 0 && sOutput.Passwd != null ? sOutput.Passwd : "");
		if (CoreDevices.sCurDevNum != null)
			p.setProperty("curdev", CoreDevices.sCurDevNum);
		try (FileOutputStream out = new FileOutputStream(new File(sPath, PARAM_FILE))) {
			p.store(out, "alarm core parameters");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Implementation
	protected static void GetSysParamSet(ArrayList<SystemParam> SysParamSet) {
		for (SystemParam s : sParams) {
			SysParamSet.add(Copy(s, new SystemParam()));
		}
	}

	@Implementation
	protected static void SetSysParam(SystemParam SysParam) {
		sParams[SysParam.ModeCode] = Copy(SysParam, new SystemParam());
		sWorkMode = SysParam.ModeCode;
		sOutput.SystemSetChangedCnt++;
		sChanged = true;
	}

	@Implementation
	protected static int GetCurWorkmode() {
		return sWorkMode;
	}

	/** The current mode's parameters (where the core looks for its servers). */
	public static SystemParam CurParam() {
		return sParams[sWorkMode];
	}

	@Implementation
	protected static int GetOutput(Alarm921UICtrlOutput result) {
		if (!sIsInit)
			return -1;
		try {
			for (Field f : Alarm921UICtrlOutput.class.getFields()) {
				f.set(result, f.get(sOutput));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return 0;
	}

	@Implementation
	protected static void SetDate(String DateTime) {
		sDate = DateTime;
	}

	/** The core's clock: work that is due runs here, and a changed output is announced. */
	@Implementation
	protected static void OnTime(int time) {
		sTime = time;
		for (Object[] Due : new ArrayList<Object[]>(sLater)) {
			if (time - ((Integer) Due[0]).intValue() >= 0) {
				sLater.remove(Due);
				((Runnable) Due[1]).run();
			}
		}
		CoreVideo.OnTick();
		if (sChanged) {
			sChanged = false;
			BackgroundService.OnNotify();
		}
	}

	// ---- accounts, login, SMS, passwords, ads: CoreLogin ----

	@Implementation
	protected static String GetAD(int sType) {
		return CoreLogin.GetAD(sType);
	}

	@Implementation
	protected static int Login(String UserID, String Passwd, boolean IsRememberPwd) {
		return CoreLogin.Login(UserID, Passwd, IsRememberPwd);
	}

	@Implementation
	protected static int LoginSmsCheck(String Sms) {
		return CoreLogin.LoginSmsCheck(Sms);
	}

	@Implementation
	protected static int Logout() {
		return CoreLogin.Logout();
	}

	@Implementation
	protected static int RequestSms() {
		return CoreLogin.RequestSms();
	}

	@Implementation
	protected static int RequestSms(String TelNum) {
		return CoreLogin.RequestSms(TelNum);
	}

	@Implementation
	protected static int CommitPwdReset(String UserID, String NewPassword, String RcordCode, String SmsNum) {
		return CoreLogin.CommitPwdReset(UserID, NewPassword, RcordCode, SmsNum);
	}

	@Implementation
	protected static void CancelPwdReset() {
		CoreLogin.CancelPwdReset();
	}

	@Implementation
	protected static void CancelPwdModify() {
		CoreLogin.CancelPwdModify();
	}

	@Implementation
	protected static int CommitPwdModify(String OldPassword, String NewPassword, String ConfirmPassword,
			String ModeOfTransition) {
		return CoreLogin.CommitPwdModify(OldPassword, NewPassword, ConfirmPassword, ModeOfTransition);
	}

	// ---- devices, alarm control, logs, smart home, display: CoreDevices ----

	@Implementation
	protected static int GetDevList(ArrayList<DevListItemContent> DevListContentSet) {
		return CoreDevices.GetDevList(DevListContentSet);
	}

	@Implementation
	protected static int RefreshDevList() {
		return CoreDevices.RefreshDevList();
	}

	@Implementation
	protected static String GetCurUsingID() {
		return CoreDevices.GetCurUsingID();
	}

	@Implementation
	protected static int OnDevListItemClick(String UserId) {
		return CoreDevices.OnDevListItemClick(UserId);
	}

	@Implementation
	protected static int GetAlarmLog(ArrayList<AlarmLogInfo> AlarmLogItems, int CurLogTime) {
		return CoreDevices.GetAlarmLog(AlarmLogItems, CurLogTime);
	}

	@Implementation
	protected static void HandleExternAlarmInfoStr(String AlarmInfoStr) {
		CoreDevices.HandleExternAlarmInfoStr(AlarmInfoStr);
	}

	@Implementation
	protected static int AlarmCtrl(int Type) {
		return CoreDevices.AlarmCtrl(Type);
	}

	@Implementation
	protected static int GetSmartHomeList(ArrayList<SmartHomeItem> SmartHomeList) {
		return CoreDevices.GetSmartHomeList(SmartHomeList);
	}

	@Implementation
	protected static void RefreshSmartHomeList() {
		CoreDevices.RefreshSmartHomeList();
	}

	@Implementation
	protected static void DeleteSmarHomeDev(int DeviceID) {
		CoreDevices.DeleteSmarHomeDev(DeviceID);
	}

	@Implementation
	protected static void OnSmartHomeListItemClick(int SelectedNo) {
		CoreDevices.OnSmartHomeListItemClick(SelectedNo);
	}

	@Implementation
	protected static void GetSelectSmartHomeItem(SmartHomeItem SelectedItem) {
		CoreDevices.GetSelectSmartHomeItem(SelectedItem);
	}

	@Implementation
	protected static void GetUnusedSmartHomeList(ArrayList<SmartHomeItem> UnusedSmartHomeList) {
		CoreDevices.GetUnusedSmartHomeList(UnusedSmartHomeList);
	}

	@Implementation
	protected static void CommitAddSmartHome(int nLength, byte[] SmartHomeName, byte[] SmartHomeCode, byte[] SmartHomePWD) {
		CoreDevices.CommitAddSmartHome(nLength, SmartHomeName, SmartHomeCode, SmartHomePWD);
	}

	@Implementation
	protected static void CommitModifySmartHome(int nLength, byte[] SmartHomeName, byte[] SmartHomeCode, byte[] SmartHomePWD) {
		CoreDevices.CommitModifySmartHome(nLength, SmartHomeName, SmartHomeCode, SmartHomePWD);
	}

	@Implementation
	protected static void SmartHomeOnClick(int Index, int Action) {
		CoreDevices.SmartHomeOnClick(Index, Action);
	}

	@Implementation
	protected static void VideoModeChange(int VideoModeOrder) {
		CoreDevices.VideoModeChange(VideoModeOrder);
	}

	@Implementation
	protected static void PicFlapMode(int PicFlip) {
		CoreDevices.PicFlapMode(PicFlip);
	}

	@Implementation
	protected static void GotoBackground() {
		CoreDevices.GotoBackground();
	}

	@Implementation
	protected static void ResumeFromBackground() {
		CoreDevices.ResumeFromBackground();
	}

	// ---- the device's video, audio and camera: CoreVideo ----

	@Implementation
	protected static int OnPTZCtrl(int PTZCmd, int PTZSpeed) {
		return CoreVideo.OnPTZCtrl(PTZCmd, PTZSpeed);
	}

	@Implementation
	protected static int OnPTZPresetCtrl(int PTZPresetCmd) {
		return CoreVideo.OnPTZPresetCtrl(PTZPresetCmd);
	}

	@Implementation
	protected static int AudioSpeekCtrl(int SpeekCtrlCode) {
		return CoreVideo.AudioSpeekCtrl(SpeekCtrlCode);
	}

	@Implementation
	protected static int AudioOpen(boolean IsOpen) {
		return CoreVideo.AudioOpen(IsOpen);
	}

	static SystemParam Copy(SystemParam From, SystemParam To) {
		To.ModeCode = From.ModeCode;
		To.AMDomain = From.AMDomain;
		To.ASDomain = From.ASDomain;
		To.MMDomain = From.MMDomain;
		To.MSDomain = From.MSDomain;
		To.AMPort = From.AMPort;
		To.ASPort = From.ASPort;
		To.MMPort = From.MMPort;
		To.MSPort = From.MSPort;
		return To;
	}
}
