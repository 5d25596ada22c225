/*
 * Stand-in for the cloud-video player SDK (not public): the player the app's CloudVideoOutput
 * drives. For now it plays nothing; its state stays 2 (stopped).
 */
package com.Player.Core;

import android.content.Context;
import android.widget.ImageView;

public class PlayerCore {
	private static final int STATE_STOPPED = 2;

	private int m_State = STATE_STOPPED;

	public PlayerCore(Context ctx) {
	}

	public void InitParam(String path, int id, ImageView img) {
	}

	public void SetOpenLog(boolean open) {
	}

	public void PlayAddress(int type, String addr, int port, String user, String password,
			int channel, int stream) {
	}

	public void PlayP2P(int type, String cloudId, String user, String password, int channel,
			int stream) {
	}

	public int GetPlayerState() {
		return m_State;
	}

	public void Stop() {
		m_State = STATE_STOPPED;
	}

	public void OpenAudio() {
	}

	public void CloseAudio() {
	}

	public void SetPPtMode(boolean ppt) {
	}

	public void StartPPTAudio() {
	}

	public void StopPPTAudio() {
	}

	public void SetPtz(int cmd, int speed) {
	}
}
