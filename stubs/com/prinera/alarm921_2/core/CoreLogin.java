/*
 * Stand-in for the native alarm core, part of ShadowAlarm921UICtrl: accounts on the alarm server,
 * login, SMS codes, password modify and reset, and the ads (issue: login and settings).
 */
package com.prinera.alarm921_2.core;

import com.prinera.alarm921_2.ui.login.SystemParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

class CoreLogin {
	/** Time the server takes to answer, and the time after which an unanswered login gives up. */
	static final int ANSWER_MS = 300;
	static final int TIMEOUT_MS = 5000;

	/** The logged-in account's user name, null when not logged in. */
	static String sUser;
	/** The server's passwords by user (they change with modify and reset). */
	static HashMap<String, String> sPasswords;
	/** Raised by every Login and Logout, so an answer to an older one is dropped. */
	static int sSession = 0;

	static void Reset() {
		sUser = null;
		sPasswords = null;
		sSession = 0;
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

	static String GetAD(int sType) {
		return null;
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

	static int LoginSmsCheck(String Sms) {
		return -1;
	}

	static int Logout() {
		sSession++;
		sUser = null;
		ShadowAlarm921UICtrl.sOutput.LoginStat = 0;
		ShadowAlarm921UICtrl.Changed();
		return 0;
	}

	static int RequestSms() {
		return 1;
	}

	static int RequestSms(String TelNum) {
		return 1;
	}

	static int CommitPwdReset(String UserID, String NewPassword, String RcordCode, String SmsNum) {
		return 1;
	}

	static void CancelPwdReset() {
	}

	static void CancelPwdModify() {
	}

	static int CommitPwdModify(String OldPassword, String NewPassword, String ConfirmPassword, String ModeOfTransition) {
		return -1;
	}
}
