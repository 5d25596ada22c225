/*
 * Stand-in for the cloud-video player SDK (not public): the player the app's CloudVideoOutput
 * drives. The cameras (reached by address and port or by cloud id, with user, password, channels
 * and presets) are the "cameras" of the stand-in data file. While playing, pictures of the camera's
 * channel (filled with that channel's colour) show in the ImageView given to InitParam; the PTZ,
 * audio and talk calls act on the playing camera's state, which the camera keeps.
 */
package com.Player.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.prinera.alarm921_2.core.StubData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class PlayerCore {
	/** States of GetPlayerState. */
	static final int READY = 0, PLAYING = 1, STOPPED = 2, NO_CAMERA = 3, CONNECTING = 4, CONNECTED = 5,
			WRONG_PASSWORD = -1, UNKNOWN_USER = -2;
	/** Time to connect, and from connected to playing; a picture every FRAME_MS. */
	static final int CONNECT_MS = 300, START_MS = 300, FRAME_MS = 200;
	/** PTZ commands: stop, up, down, left, right, go to the preset given as speed. */
	static final int MD_STOP = 0, MD_UP = 9, MD_DOWN = 10, MD_LEFT = 11, MD_RIGHT = 12, GOTO_PRESET = 39;

	/** What a camera keeps: its position, movement, audio and talk. */
	static class CameraState {
		int Pan, Tilt, MoveCmd, MoveSpeed;
		boolean AudioOpen, PptMode, Talking;
	}

	/** The cameras' states by camera, as the cameras keep them. */
	static HashMap<String, CameraState> sCameras = new HashMap<String, CameraState>();

	private ImageView m_Img;
	private JSONObject m_Camera;
	private int m_Channel;
	/** The state the connect ends in (PLAYING on success), and when the play began. */
	private int m_Result = READY;
	private long m_Start;
	private boolean m_Playing;
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private final Runnable m_Frame = new Runnable() {
		public void run() {
			if (GetPlayerState() == PLAYING) {
				Move();
				ShowFrame();
			}
			if (m_Playing)
				m_Handler.postDelayed(this, FRAME_MS);
		}
	};

	public PlayerCore(android.content.Context ctx) {
	}

	public void InitParam(String path, int id, ImageView img) {
		m_Img = img;
	}

	public void SetOpenLog(boolean open) {
	}

	public void PlayAddress(int type, String addr, int port, String user, String password, int channel, int stream) {
		JSONArray a = StubData.Get().optJSONArray("cameras");
		JSONObject Found = null;
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString("Address").equals(addr) && a.optJSONObject(i).optInt("Port") == port)
				Found = a.optJSONObject(i);
		Play(Found, user, password, channel);
	}

	public void PlayP2P(int type, String cloudId, String user, String password, int channel, int stream) {
		JSONArray a = StubData.Get().optJSONArray("cameras");
		JSONObject Found = null;
		for (int i = 0; i < a.length() && cloudId.length() > 0; i++)
			if (a.optJSONObject(i).optString("CloudID").equals(cloudId))
				Found = a.optJSONObject(i);
		Play(Found, user, password, channel);
	}

	private void Play(JSONObject Camera, String user, String password, int channel) {
		Stop();
		m_Camera = Camera;
		m_Channel = channel;
		if (Camera == null || channel < 0 || channel >= Camera.optJSONArray("Channels").length())
			m_Result = NO_CAMERA;
		else if (!Camera.optString("User").equals(user))
			m_Result = UNKNOWN_USER;
		else if (!Camera.optString("Pwd").equals(password))
			m_Result = WRONG_PASSWORD;
		else
			m_Result = PLAYING;
		m_Start = SystemClock.uptimeMillis();
		m_Playing = true;
		m_Handler.postDelayed(m_Frame, FRAME_MS);
	}

	public int GetPlayerState() {
		if (!m_Playing)
			return m_Result;
		long t = SystemClock.uptimeMillis() - m_Start;
		if (t < CONNECT_MS)
			return CONNECTING;
		if (m_Result != PLAYING)
			return m_Result;
		return t < CONNECT_MS + START_MS ? CONNECTED : PLAYING;
	}

	public void Stop() {
		m_Handler.removeCallbacks(m_Frame);
		if (m_Playing)
			m_Result = STOPPED;
		m_Playing = false;
	}

	/** The playing camera's state, null when none plays. */
	private CameraState Cam() {
		if (GetPlayerState() != PLAYING)
			return null;
		String Key = m_Camera.optString("CloudID") + "@" + m_Camera.optString("Address") + ":" + m_Camera.optInt("Port");
		if (!sCameras.containsKey(Key))
			sCameras.put(Key, new CameraState());
		return sCameras.get(Key);
	}

	private void ShowFrame() {
		CameraState c = Cam();
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.parseColor(m_Camera.optJSONArray("Channels").optString(m_Channel)));
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(20);
		new Canvas(b).drawText((m_Channel + 1) + " (" + c.Pan + "," + c.Tilt + ")", 10, 230, p);
		if (m_Img != null)
			m_Img.setImageBitmap(b);
	}

	private void Move() {
		CameraState c = Cam();
		int Step = c.MoveSpeed;
		switch (c.MoveCmd) {
		case MD_UP: c.Tilt = Math.min(90, c.Tilt + Step); break;
		case MD_DOWN: c.Tilt = Math.max(-90, c.Tilt - Step); break;
		case MD_LEFT: c.Pan = Math.max(-180, c.Pan - Step); break;
		case MD_RIGHT: c.Pan = Math.min(180, c.Pan + Step); break;
		}
	}

	public void OpenAudio() {
		CameraState c = Cam();
		if (c != null)
			c.AudioOpen = true;
	}

	public void CloseAudio() {
		CameraState c = Cam();
		if (c != null)
			c.AudioOpen = c.Talking = false;
	}

	public void SetPPtMode(boolean ppt) {
		CameraState c = Cam();
		if (c != null)
			c.PptMode = ppt;
	}

	public void StartPPTAudio() {
		CameraState c = Cam();
		if (c != null && c.AudioOpen)
			c.Talking = true;
	}

	public void StopPPTAudio() {
		CameraState c = Cam();
		if (c != null)
			c.Talking = false;
	}

	public void SetPtz(int cmd, int speed) {
		CameraState c = Cam();
		if (c == null)
			return;
		if (cmd == GOTO_PRESET) {
			JSONArray Preset = m_Camera.optJSONArray("Presets").optJSONArray(speed);
			if (Preset != null) {
				c.Pan = Preset.optInt(0);
				c.Tilt = Preset.optInt(1);
			}
			cmd = MD_STOP;
		}
		c.MoveCmd = cmd;
		c.MoveSpeed = speed;
	}
}
