/*
 * Stand-in for the native alarm core, part of ShadowAlarm921UICtrl: the selected device's own
 * video, audio, talk and camera.
 */
package com.prinera.alarm921_2.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.media.VideoOutput;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

class CoreVideo {
	/** Time the device takes to answer a connect; a frame every FRAME_MS; one sound buffer every SOUND_MS. */
	static final int ANSWER_MS = 300;
	static final int FRAME_MS = 200;
	/** The sound output plays 16000 Hz stereo 16-bit: its 8192-byte buffer lasts 128 ms. */
	static final int SOUND_MS = 128;

	/** The device whose video is connecting or connected, null for none. */
	static JSONObject sDevice;
	static boolean sConnected;
	/** Raised by every connect and disconnect, so an answer to an older connect is dropped. */
	static int sSession = 0;
	static boolean sAudioOpen;
	static boolean sTalking;
	/** The direction the camera moves while held: 0 up, 1 down, 2 left, 3 right; -1 stopped. */
	static int sMove = -1;
	/** Each device camera's position {pan, tilt}, kept by the device's number. */
	static HashMap<String, int[]> sPositions = new HashMap<String, int[]>();
	/** The talk the devices received, in bytes. */
	static long sHeard;
	static int sLastFrame;
	static int sLastSound;
	static int sFrames;
	static long sSamples;

	static void Reset() {
		// the sound objects live on with Alarm921UICtrl, as they would in the process
		if (sTalking)
			Alarm921UICtrl.g_AudioInput.Close();
		if (sAudioOpen)
			Alarm921UICtrl.g_AudioOutput.Close();
		sDevice = null;
		sConnected = sAudioOpen = sTalking = false;
		sSession = 0;
		sMove = -1;
		sPositions.clear();
		sHeard = sFrames = 0;
		sSamples = 0;
	}

	static Alarm921UICtrlOutput Out() {
		return ShadowAlarm921UICtrl.sOutput;
	}

	/** Called by CoreDevices.OnDevListItemClick with the device (its data entry) made current. */
	static void Connect(JSONObject Device) {
		Disconnect();
		int Type = Device.optInt("Type");
		// cloud and HuaMai devices play through their own SDKs; a device without channels has no video
		if (Type == 1 || Type == 5 || Type == 6 || Type == 7 || Device.optInt("ChannelNums") == 0)
			return;
		final int Session = sSession;
		final JSONObject Dev = Device;
		sDevice = Device;
		Out().CurViewDevID = Device.optString("ID");
		Out().VideoConnStat = 1;
		ShadowAlarm921UICtrl.Changed();
		ShadowAlarm921UICtrl.Later(ANSWER_MS, new Runnable() {
			public void run() {
				if (Session != sSession)
					return;
				if (Dev.optInt("OnlineStat") != 1) {
					Out().VideoConnStat = 3;
				} else {
					sConnected = true;
					sLastFrame = ShadowAlarm921UICtrl.sTime - FRAME_MS;
					ShadowAlarm921UICtrl.sVideoOutput.Open(1);
					Out().VideoConnStat = 2;
					Out().VideoConnOKAddrCode = Dev.optInt("AddrCode");
				}
				ShadowAlarm921UICtrl.Changed();
			}
		});
	}

	static void Disconnect() {
		sSession++;
		if (sTalking)
			ShadowAlarm921UICtrl.sAudioInput.Close();
		if (sAudioOpen)
			ShadowAlarm921UICtrl.sAudioOutput.Close();
		if (sConnected)
			ShadowAlarm921UICtrl.sVideoOutput.Close();
		sDevice = null;
		sConnected = sAudioOpen = sTalking = false;
		sMove = -1;
		Out().VideoConnStat = 0;
		Out().VideoConnOKAddrCode = 0;
		Out().AudioStat = 0;
		Out().CurViewDevID = null;
		ShadowAlarm921UICtrl.Changed();
	}

	static int[] Position() {
		String ID = sDevice.optString("ID");
		if (!sPositions.containsKey(ID))
			sPositions.put(ID, new int[2]);
		return sPositions.get(ID);
	}

	/** Called on every tick of the core's clock (frames and sound while connected). */
	static void OnTick() {
		if (!sConnected || CoreDevices.sInBackground)
			return;
		int Now = ShadowAlarm921UICtrl.sTime;
		if (sMove >= 0) {
			int[] p = Position();
			int Axis = sMove < 2 ? 1 : 0;
			int Step = (sMove == 0 || sMove == 3) ? 1 : -1;
			p[Axis] = Math.max(-90 * (Axis + 1), Math.min(90 * (Axis + 1), p[Axis] + Step));
		}
		if (Now - sLastFrame >= FRAME_MS) {
			sLastFrame = Now;
			Frame();
		}
		if (sAudioOpen && Now - sLastSound >= SOUND_MS) {
			sLastSound = Now;
			Sound();
		}
		byte[] Talk;
		while (sTalking && (Talk = ShadowAlarm921UICtrl.sAudioInput.GetData()) != null) {
			sHeard += Talk.length;
			ShadowAlarm921UICtrl.sAudioInput.GetBackData(Talk);
		}
	}

	/** A picture of the device (its name, the frame number and its camera's position), as JPEG. */
	static void Frame() {
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		c.drawColor(Color.DKGRAY);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(20);
		int[] Pos = Position();
		c.drawText(sDevice.optString("Name") + " #" + (++sFrames) + " (" + Pos[0] + "," + Pos[1] + ")", 10, 120, p);
		ByteArrayOutputStream Jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 80, Jpeg);
		VideoOutput v = ShadowAlarm921UICtrl.sVideoOutput;
		byte[] Buf = v.GetDataBuf();
		if (Jpeg.size() > Buf.length)
			return;
		System.arraycopy(Jpeg.toByteArray(), 0, Buf, 0, Jpeg.size());
		v.PutData(Buf, Jpeg.size(), 0, 0);
		v.UpdateToDev();
	}

	/** The device's sound: a 440 Hz tone, 16000 Hz stereo 16-bit. */
	static void Sound() {
		byte[] b = ShadowAlarm921UICtrl.sAudioOutput.GetData();
		if (b == null)
			return;
		for (int i = 0; i + 3 < b.length; i += 4) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * (sSamples++) / 16000));
			b[i] = b[i + 2] = (byte) s;
			b[i + 1] = b[i + 3] = (byte) (s >> 8);
		}
		ShadowAlarm921UICtrl.sAudioOutput.GetBackData(b);
	}

	/** The app passes the direction (0 up, 1 down, 2 left, 3 right) and 1 to keep moving, 0 to stop. */
	static int OnPTZCtrl(int PTZCmd, int PTZSpeed) {
		if (!sConnected || PTZCmd < 0 || PTZCmd > 3)
			return -1;
		sMove = PTZSpeed != 0 ? PTZCmd : -1;
		return 0;
	}

	/** Recalls the camera position the device stores as preset PTZPresetCmd. */
	static int OnPTZPresetCtrl(int PTZPresetCmd) {
		JSONArray Presets = sConnected ? sDevice.optJSONArray("Presets") : null;
		if (Presets == null || PTZPresetCmd < 0 || PTZPresetCmd >= Presets.length())
			return -1;
		int[] p = Position();
		p[0] = Presets.optJSONArray(PTZPresetCmd).optInt(0);
		p[1] = Presets.optJSONArray(PTZPresetCmd).optInt(1);
		sMove = -1;
		return 0;
	}

	/** 0 starts talking (the phone's sound to the device), 1 stops; as the app calls it. */
	static int AudioSpeekCtrl(int SpeekCtrlCode) {
		if (!sAudioOpen)
			return 1;
		if (SpeekCtrlCode == 0 && !sTalking)
			ShadowAlarm921UICtrl.sAudioInput.Open();
		else if (SpeekCtrlCode != 0 && sTalking)
			ShadowAlarm921UICtrl.sAudioInput.Close();
		sTalking = SpeekCtrlCode == 0;
		return 0;
	}

	static int AudioOpen(boolean IsOpen) {
		if (!sConnected)
			return 1;
		if (IsOpen && !sAudioOpen) {
			sLastSound = ShadowAlarm921UICtrl.sTime - SOUND_MS;
			ShadowAlarm921UICtrl.sAudioOutput.Open();
		} else if (!IsOpen && sAudioOpen) {
			AudioSpeekCtrl(1);
			ShadowAlarm921UICtrl.sAudioOutput.Close();
		}
		sAudioOpen = IsOpen;
		Out().AudioStat = IsOpen ? 1 : 0;
		ShadowAlarm921UICtrl.Changed();
		return 0;
	}
}
