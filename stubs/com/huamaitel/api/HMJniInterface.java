/*
 * Stand-in for the HuaMai cloud SDK (not public): the calls the app makes. For now only init
 * succeeds; every other call returns its failure value (-1, null or 0 children).
 */
package com.huamaitel.api;

public class HMJniInterface {
	public int init() {
		return 0;
	}

	public int connectServer(HMDefines.LoginServerInfo info, StringBuilder error) {
		error.append("no server");
		return -1;
	}

	public int disconnectServer(int serverId) {
		return -1;
	}

	public int getDeviceList(int serverId) {
		return -1;
	}

	public HMDefines.UserInfo getUserInfo(int serverId) {
		return null;
	}

	public int getTransferInfo(int serverId) {
		return -1;
	}

	public int getTree(int serverId) {
		return -1;
	}

	public int getRoot(int treeId) {
		return 0;
	}

	public int getChildrenCount(int nodeId) {
		return 0;
	}

	public int getChildAt(int nodeId, int index) {
		return -1;
	}

	public int getNodeType(int nodeId) {
		return -1;
	}

	public String getNodeName(int nodeId) {
		return "";
	}

	public int getParentId(int nodeId) {
		return -1;
	}

	public HMDefines.ChannelInfo getChannelInfo(int nodeId) {
		return null;
	}

	public int findDeviceBySn(int treeId, String sn) {
		return -1;
	}

	public int loginEx(int nodeId, int type) {
		return -1;
	}

	public HMDefines.DeviceInfo getDeviceInfo(int userId) {
		return null;
	}

	public HMDefines.ChannelCapacity[] getChannelCapacity(int userId) {
		return null;
	}

	public int startVideo(int userId, HMDefines.OpenVideoParam param, HMDefines.OpenVideoRes res) {
		return -1;
	}

	public int stopVideo(int videoHandle) {
		return -1;
	}

	public int startAudio(int userId, HMDefines.OpenAudioParam param, HMDefines.OpenAudioRes res) {
		return -1;
	}

	public int stopAudio(int audioHandle) {
		return -1;
	}

	public int startTalk(int userId, HMDefines.OpenTalkParam param) {
		return -1;
	}

	public int stopTalk(int talkHandle) {
		return -1;
	}
}
