package com.prinera.guangdabaojing.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.alarm921_2.utils.NetworkTool;
import com.prinera.alarm921_2.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Checks the server for a newer version of the app: the version file lies on the alarm server's
 * web address (the current work mode's alarm master domain), a JSON array whose first object has
 * verCode, verName and apkname; the apk lies beside it.
 */
public class UpdateManager {
	private static final String UPDATE_DIR = "/update/";
	private static final String VER_FILE = "ver.json";

	private Context m_Ctx;
	private Activity m_Act;

	public UpdateManager(Context Ctx, Activity Act) {
		m_Ctx = Ctx;
		m_Act = Act;
	}

	/**
	 * Reads the version file off the UI thread; a newer verCode than the installed one brings up
	 * the update dialog, anything else (current, unreadable) nothing.
	 */
	public void checkUpdateInfo() {
		ArrayList<SystemParam> SysParamSet = new ArrayList<SystemParam>();
		Alarm921UICtrl.GetSysParamSet(SysParamSet);
		final String Url = "http://" + SysParamSet.get(Alarm921UICtrl.GetCurWorkmode()).AMDomain + UPDATE_DIR;
		new Thread(new Runnable() {
			public void run() {
				try {
					// A false here ends the check with no dialog.
					if (!new Tools().getServerVerCode(Url + VER_FILE))
						return;
					JSONArray array = new JSONArray(NetworkTool.getContent(Url + VER_FILE));
					if (array.length() == 0)
						return;
					JSONObject obj = array.getJSONObject(0);
					// Equal or older shows nothing, e.g. a server verCode of 12 against an
					// installed 12.
					if (obj.getInt("verCode") <= Tools.getVerCode(m_Ctx))
						return;
					final String VerName = obj.getString("verName");
					// apkname is relative to the update directory.
					final String ApkUrl = Url + obj.getString("apkname");
					// Dialogs must be built on the UI thread.
					m_Act.runOnUiThread(new Runnable() {
						public void run() {
							showNoticeDialog(VerName, ApkUrl);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showNoticeDialog(String VerName, final String ApkUrl) {
		// The activity may have finished while the request ran, and showing a dialog on it can
		// throw a window error.
		if (m_Act.isFinishing())
			return;
		new AlertDialog.Builder(m_Act).setTitle("软件版本更新")
				.setMessage("发现新版本 " + VerName + "，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Tools.OpenUrl(m_Ctx, ApkUrl);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
