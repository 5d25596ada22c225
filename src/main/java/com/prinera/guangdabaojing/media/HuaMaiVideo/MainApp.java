/*
 * Keeps the HuaMai SDK's process-wide state in public statics: one HMJniInterface made on first
 * use, and the ids and handles of the server, tree, node, user and the video, audio and talk
 * streams.
 */
package com.prinera.guangdabaojing.media.HuaMaiVideo;

import java.util.ArrayList;
import java.util.List;

import com.huamaitel.api.HMDefines;
import com.huamaitel.api.HMJniInterface;

/**
 * HuaMai SDK state shared by HuaMaiDevice and HuaMaiVideo; -1 marks a handle or id not open.
 */
public class MainApp {
	private static HMJniInterface sJni;

	public static int serverId = -1;
	public static int treeId = -1;
	public static int curNodeHandle = -1;
	public static int mUserId = -1;
	public static int mVideoHandle = -1;
	public static int mAudioHandle = -1;
	public static int mTalkHandle = -1;
	public static List<Integer> rootList = new ArrayList<Integer>();
	public static HMDefines.DeviceInfo mDeviceInfo = null;
	public static HMDefines.ChannelCapacity[] mChannelCapacity = null;

	/**
	 * Synchronized so two first callers cannot each create an instance.
	 */
	public static synchronized HMJniInterface getJni() {
		if (sJni == null) {
			sJni = new HMJniInterface();
		}
		return sJni;
	}
}
