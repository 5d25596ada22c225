/*
 * Stand-in for the native alarm core, part of ShadowAlarm921UICtrl: accounts on the alarm server,
 * login, SMS codes, password modify and reset, and the ads. The
 * server's SMS outbox (SmsTo) is where tests and runs read the codes it sends.
 */
package com.prinera.alarm921_2.core;

import com.prinera.alarm921_2.ui.login.SystemParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

public class CoreLogin {
	/** Time the server takes to answer, and the time after which an unanswered login gives up. */
	static final int ANSWER_MS = 300;
	static final int TIMEOUT_MS = 2000;

	/** The logged-in account's user name, null when not logged in. */
	static String sUser;
	/** The server's passwords by user (they change with modify and reset). */
	static HashMap<String, String> sPasswords;
	/** Raised by every Login and Logout, so an answer to an older one is dropped. */
	static int sSession = 0;
	/** The server's SMS outbox: the last code sent to each number, and the last code sent at all. */
	static HashMap<String, String> sOutbox = new HashMap<String, String>();
	static String sLastSms;
	/** Raised by every password modify or reset and its cancel, so an older answer is dropped. */
	static int sPwdOp = 0;

	static void Reset() {
		sUser = null;
		sPasswords = null;
		sSession = 0;
		sOutbox.clear();
		sLastSms = null;
		sPwdOp = 0;
	}

	/** The last code the server's SMS outbox sent to TelNum, null when none. */
	public static String SmsTo(String TelNum) {
		return sOutbox.get(TelNum);
	}

	/** The server's account entry, null when there is none. */
	static JSONObject Account(String User) {
		JSONArray a = StubData.Get().optJSONArray("accounts");
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i).optString("user").equals(User))
				return a.optJSONObject(i);
		}
		return null;
	}

	static String Password(String User) {
		if (sPasswords == null) {
			sPasswords = new HashMap<String, String>();
			JSONArray a = StubData.Get().optJSONArray("accounts");
			for (int i = 0; a != null && i < a.length(); i++)
				sPasswords.put(a.optJSONObject(i).optString("user"), a.optJSONObject(i).optString("password"));
		}
		return sPasswords.get(User);
	}

	/** The server answers only at the current mode's alarm master domain and port. */
	static boolean ServerUp() {
		SystemParam s = ShadowAlarm921UICtrl.CurParam();
		JSONObject Server = StubData.Server();
		return Server.optString("alarmDomain").equals(s.AMDomain) && Server.optInt("alarmPort") == s.AMPort;
	}

	/** A user name or password as an account may have it: not empty, letters, digits and _@.- only. */
	static boolean Legal(String Str) {
		return Str != null && Str.matches("[A-Za-z0-9_@.\\-]+");
	}

	/** Text as the server sends it to the screens: Base64 of its GB2312 bytes. */
	static String Gb2312Base64(String Text) {
		return Base64.getEncoder().encodeToString(Text.getBytes(Charset.forName("GB2312")));
	}

	/** The fields of a record joined by commas, field Encoded (if any) as GB2312 Base64. */
	static String Join(JSONArray a, int Encoded) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length(); i++)
			b.append(i > 0 ? "," : "").append(i == Encoded ? Gb2312Base64(a.optString(i)) : a.optString(i));
		return b.toString();
	}

	/** The server's ads (data "ads"); none when the server is not reached. */
	static String GetAD(int sType) {
		JSONObject Ads = StubData.Get().optJSONObject("ads");
		if (Ads == null || !ServerUp())
			return null;
		switch (sType) {
		case 0: // login texts: field 7 (the marquee) goes as GB2312 Base64
			return Ads.has("login") ? Join(Ads.optJSONArray("login"), 7) : null;
		case 1: // the logo record, field 0 its picture's id
			return Ads.has("logo") ? Join(Ads.optJSONArray("logo"), -1) : null;
		case 2: { // message column: id, then the HTML as GB2312 Base64
			JSONObject m = Ads.optJSONObject("message");
			return m == null ? null : m.optString("id") + "," + Gb2312Base64(m.optString("html"));
		}
		case 3: { // the main screen's pictures on the server's web part
			JSONArray a = Ads.optJSONArray("mainPics");
			if (a == null)
				return null;
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < a.length(); i++)
				b.append(i > 0 ? "," : "").append(StubData.Server().optString("alarmDomain"))
						.append(StubWebServer.PIC_DIR).append(a.optString(i)).append(".jpg");
			return b.toString();
		}
		default:
			return null;
		}
	}

	static int Login(String UserID, String Passwd, boolean IsRememberPwd) {
		if (!Legal(UserID) || !Legal(Passwd))
			return 1;
		final int Session = ++sSession;
		final String User = UserID;
		final String Pwd = Passwd;
		sUser = null;
		ShadowAlarm921UICtrl.sOutput.UserID = UserID;
		ShadowAlarm921UICtrl.sOutput.Passwd = Passwd;
		ShadowAlarm921UICtrl.sOutput.IsRememberPwd = IsRememberPwd ? 1 : 0;
		ShadowAlarm921UICtrl.sOutput.LoginStat = 1;
		ShadowAlarm921UICtrl.Changed();
		final boolean Up = ServerUp();
		ShadowAlarm921UICtrl.Later(Up ? ANSWER_MS : TIMEOUT_MS, new Runnable() {
			public void run() {
				if (Session != sSession)
					return;
				if (!Up) {
					ShadowAlarm921UICtrl.sOutput.LoginStat = 4;
				} else if (Pwd.equals(Password(User))) {
					sUser = User;
					ShadowAlarm921UICtrl.sOutput.IsNeedSmsCheck = Account(User).optInt("needSmsCheck");
					ShadowAlarm921UICtrl.sOutput.LoginStat = 2;
				} else {
					ShadowAlarm921UICtrl.sOutput.LoginStat = 3;
				}
				ShadowAlarm921UICtrl.Changed();
			}
		});
		return 0;
	}

	/** 0 when Sms is the last code sent, 1 when not, -1 when none was sent. */
	static int LoginSmsCheck(String Sms) {
		if (sLastSms == null)
			return -1;
		return sLastSms.equals(Sms) ? 0 : 1;
	}

	static int Logout() {
		sSession++;
		sUser = null;
		ShadowAlarm921UICtrl.sOutput.LoginStat = 0;
		ShadowAlarm921UICtrl.Changed();
		return 0;
	}

	/** A code to the logged-in user's number (its user name); -1 when nobody is logged in. */
	static int RequestSms() {
		return sUser == null ? -1 : RequestSms(sUser);
	}

	/** 1 for a number that is not 11 digits, 2 for a blacklisted one, else 0 and a new code sent. */
	static int RequestSms(String TelNum) {
		if (TelNum == null || !TelNum.matches("[0-9]{11}"))
			return 1;
		JSONArray Black = StubData.Get().optJSONArray("smsBlacklist");
		for (int i = 0; Black != null && i < Black.length(); i++) {
			if (Black.optString(i).equals(TelNum))
				return 2;
		}
		sLastSms = String.format("%06d", new Random().nextInt(1000000));
		sOutbox.put(TelNum, sLastSms);
		return 0;
	}

	/**
	 * Runs a password change on the server: the stat goes to 1, then on a later tick to what
	 * Answer gives (2 done, 3 refused), or to 4 when the server is not reached.
	 */
	static void PwdOp(final boolean Modify, final Callable<Integer> Answer) {
		final int Op = ++sPwdOp;
		final boolean Up = ServerUp();
		SetStat(Modify, 1);
		ShadowAlarm921UICtrl.Later(Up ? ANSWER_MS : TIMEOUT_MS, new Runnable() {
			public void run() {
				if (Op != sPwdOp)
					return;
				try {
					SetStat(Modify, Up ? Answer.call().intValue() : 4);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/** Sets ModifyPwdStat (Modify) or ResetPwdStat. */
	static void SetStat(boolean Modify, int Value) {
		if (Modify)
			ShadowAlarm921UICtrl.sOutput.ModifyPwdStat = Value;
		else
			ShadowAlarm921UICtrl.sOutput.ResetPwdStat = Value;
		ShadowAlarm921UICtrl.Changed();
	}

	/** As ResetPwdActivity calls it: user, SMS code, new password, its confirmation. */
	static int CommitPwdReset(final String User, String Code, final String NewPwd, String Confirm) {
		if (!Legal(User) || !Legal(Code) || !Legal(NewPwd) || !Legal(Confirm))
			return 1;
		if (!NewPwd.equals(Confirm))
			return 2;
		if (!Code.equals(SmsTo(User)))
			return 10;
		PwdOp(false, new Callable<Integer>() {
			public Integer call() {
				if (Password(User) == null)
					return 3;
				sPasswords.put(User, NewPwd);
				return 2;
			}
		});
		return 0;
	}

	static void CancelPwdReset() {
		sPwdOp++;
		SetStat(false, 0);
	}

	static void CancelPwdModify() {
		sPwdOp++;
		SetStat(true, 0);
	}

	/** As ModifyPwdActivity calls it: user, old password, new password, its confirmation. */
	static int CommitPwdModify(final String User, final String OldPwd, final String NewPwd, String Confirm) {
		if (sUser == null)
			return -1;
		if (!Legal(User) || !Legal(OldPwd) || !Legal(NewPwd) || !Legal(Confirm))
			return 1;
		if (!NewPwd.equals(Confirm))
			return 2;
		PwdOp(true, new Callable<Integer>() {
			public Integer call() {
				if (!User.equals(sUser) || !OldPwd.equals(Password(User)))
					return 3;
				sPasswords.put(User, NewPwd);
				return 2;
			}
		});
		return 0;
	}
}
