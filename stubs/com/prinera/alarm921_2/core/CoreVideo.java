/*
 * Stand-in for the native alarm core, part of ShadowAlarm921UICtrl: the selected device's own
 * video, audio, talk and camera (issue: video and audio).
 */
package com.prinera.alarm921_2.core;

import org.json.JSONObject;

class CoreVideo {
	static void Reset() {
	}

	/** Called by CoreDevices.OnDevListItemClick with the device (its data entry) made current. */
	static void Connect(JSONObject Device) {
	}

	/** Called on every tick of the core's clock (frames and sound while connected). */
	static void OnTick() {
	}

	static int OnPTZCtrl(int PTZCmd, int PTZSpeed) {
		return -1;
	}

	static int OnPTZPresetCtrl(int PTZPresetCmd) {
		return -1;
	}

	static int AudioSpeekCtrl(int SpeekCtrlCode) {
		return 1;
	}

	static int AudioOpen(boolean IsOpen) {
		return 1;
	}
}
