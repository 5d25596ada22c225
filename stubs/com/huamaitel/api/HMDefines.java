/*
 * Stand-in for the HuaMai cloud SDK (not public): the parameter and result types the app's
 * HuaMaiDevice and HuaMaiVideo pass to HMJniInterface.
 */
package com.huamaitel.api;

public class HMDefines {
	public static class LoginServerInfo {
		public String ip;
		public short port;
		public String user;
		public String password;
		public String model;
		public String version;
	}

	public static class UserInfo {
		public int useTransferService;
	}

	public static class DeviceInfo {
	}

	public static class ChannelCapacity {
		public int audioCodeType;
		public int audioSample;
		public int audioChannel;
	}

	public static class ChannelInfo {
		public int index;
	}

	public static class OpenVideoParam {
		public int channel;
		public int codeStream;
		public int videoType;
	}

	public static class OpenVideoRes {
	}

	public static class OpenAudioParam {
		public int channel;
	}

	public static class OpenAudioRes {
	}

	public static class OpenTalkParam {
		public int channel;
		public int audioEncode;
		public int sample;
		public int audioChannel;
	}
}
