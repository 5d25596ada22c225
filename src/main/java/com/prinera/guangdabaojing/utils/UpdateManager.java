package com.prinera.guangdabaojing.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Checks the server for a newer version of the app.
 */
public class UpdateManager {
	private Context m_Ctx;
	private Activity m_Act;

	public UpdateManager(Context Ctx, Activity Act) {
		m_Ctx = Ctx;
		m_Act = Act;
	}

	public void checkUpdateInfo() {
	}
}
