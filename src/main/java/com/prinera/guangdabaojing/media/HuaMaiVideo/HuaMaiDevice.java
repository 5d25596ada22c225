/*
 * Drives the HMJniInterface SDK from one worker thread with its own Looper. init initialises the
 * SDK, starts that thread and spins until its Handler exists. Open, Close and the audio methods
 * each post a Runnable there, so SDK calls run one at a time in posting order. Open goes from
 * server login through the device list and the device tree to device login and video start,
 * storing each id and handle in MainApp's static fields. The other tasks read those fields and
 * reset them, with -1 meaning none. Open's outcome reaches the OnOpenListener on the thread that
 * created the instance.
 */
package com.prinera.guangdabaojing.media.HuaMaiVideo;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huamaitel.api.HMDefines;
import com.huamaitel.api.HMJniInterface;

public class HuaMaiDevice {
	private static HuaMaiDevice sDevice;

	/**
	 * Creates the single instance on first call; the thread making that call is the one whose
	 * Looper mUIHandler uses.
	 */
	public static HuaMaiDevice getInstance() {
		if (sDevice == null) {
			sDevice = new HuaMaiDevice();
		}
		return sDevice;
	}

	private HMDefines.LoginServerInfo info;

	/**
	 * Used to post listener callbacks back to the creating thread, so they never run on the worker
	 * thread.
	 */
	private Handler mUIHandler = new Handler();

	private DeviceArg mArg;

	int mVideoStream = 1;

	private Thread mThread;
	/**
	 * Volatile so the spin loop in init sees the Handler written by the worker thread.
	 */
	private volatile Handler mTHandler;

	/**
	 * The thread is only started in init, so mTHandler stays null until then and Open, Close and
	 * audio calls before init would fail; init returns once it is set.
	 */
	private HuaMaiDevice() {
		mOnOpenListener = null;
		// 工作线程，所有SDK调用都在此线程的消息循环中执行
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// prepare must come before the Handler is built on this Looper, and loop blocks
				// for the thread's life, running each posted task in order.
				Looper.prepare();
				mTHandler = new Handler(Looper.myLooper());
				Looper.loop();
			}
		});
	}

	/**
	 * Obtained only through NewDefault because the constructor is private; callers then fill in
	 * devID, the serial number Open looks up in the device tree.
	 */
	public static class DeviceArg {
		public String devID = "";
		public String userID = "";
		public String userPwd = "";
		public String serverAddr = "www.huamaiyun.com";
		public short serverPort = 80;

		public static DeviceArg NewDefault() {
			return new DeviceArg();
		}

		private DeviceArg() {
		}
	}

	public interface OnOpenListener {
		void onOpenSuccess();

		void onOpenFail(int statusCode, String status);
	}

	private OnOpenListener mOnOpenListener;

	/**
	 * The listener is checked again inside the Runnable because setOnOpenListener may clear it
	 * before the post runs. statusCode 1 to 8 names the Open step that failed.
	 */
	private void callOnOpenFail(final int statusCode, final String status) {
		if (mOnOpenListener != null) {
			mUIHandler.post(new Runnable() {
				public void run() {
					if (mOnOpenListener != null)
						mOnOpenListener.onOpenFail(statusCode, status);
				}
			});
		}
	}

	private void callOnOpenSuccess() {
		if (mOnOpenListener != null) {
			mUIHandler.post(new Runnable() {
				public void run() {
					if (mOnOpenListener != null)
						mOnOpenListener.onOpenSuccess();
				}
			});
		}
	}

	/**
	 * Must run once before any other method. It returns only after the worker thread has set
	 * mTHandler, yielding while it waits.
	 */
	public void init() {
		final HMJniInterface jni = MainApp.getJni();
		jni.init();
		mThread.start();
		while (mTHandler == null) {
			Thread.yield();
		}
	}

	public void setOnOpenListener(OnOpenListener l) {
		mOnOpenListener = l;
	}

	/**
	 * A null arg is ignored with no callback. The arg is kept in mArg, which the posted task reads
	 * when it runs on the worker thread.
	 */
	public void Open(DeviceArg arg) {
		if (arg == null) {
			return;
		}
		mArg = arg;
		mTHandler.post(new Runnable() {
			@Override
			public void run() {

				HMJniInterface jni = MainApp.getJni();
				info = new HMDefines.LoginServerInfo();
				info.ip = mArg.serverAddr;
				info.port = mArg.serverPort;
				info.user = mArg.userID;
				info.password = mArg.userPwd;
				info.model = Build.MODEL;
				info.version = Build.VERSION.RELEASE;
				StringBuilder error = new StringBuilder();
				// On -1 the SDK's text from the error builder is handed to the listener as failure
				// 1.
				MainApp.serverId = jni.connectServer(info, error);
				if (MainApp.serverId == -1) {
					callOnOpenFail(1, error.toString());
					return;
				}
				int result = jni.getDeviceList(MainApp.serverId);
				if (result != 0) {
					callOnOpenFail(2, "未找到设备");
					return;
				}
				HMDefines.UserInfo userInfo = jni.getUserInfo(MainApp.serverId);
				if (userInfo == null) {
					callOnOpenFail(3, "无法获取设备信息");
					return;
				}
				// Transfer info is fetched only when useTransferService is neither 0 nor 8.
				if ((userInfo.useTransferService != 0)
						&& (userInfo.useTransferService != 8)) {
					result = jni.getTransferInfo(MainApp.serverId);
					if (result != 0) {
						callOnOpenFail(4, "获取服务器信息出错");
						return;
					}
				}
				MainApp.treeId = jni.getTree(MainApp.serverId);
				int treeId = MainApp.treeId;
				int rootId = jni.getRoot(treeId);
				// rootList is reset on each Open, so it holds just this login's root.
				MainApp.rootList.clear();
				MainApp.rootList.add(rootId);
				jni.getChildrenCount(rootId);
				
				// devID is matched as a serial number across the whole tree; no match gives
				// failure 5.
				int nodeId = jni.findDeviceBySn(MainApp.treeId, mArg.devID);
				if(nodeId==-1)
				{
					callOnOpenFail(5, "为找到对应设备");
					return;
				}
				MainApp.mUserId = jni.loginEx(nodeId, 4);

				if (MainApp.mUserId == -1) {
					callOnOpenFail(6, "登录设备失败");
					return;
				}
				MainApp.mDeviceInfo = jni.getDeviceInfo(MainApp.mUserId);
				// Channel capacity is stored before the device-info check; AudioSpeekCtl later
				// reads its first entry for talk settings.
				MainApp.mChannelCapacity = jni.getChannelCapacity(MainApp.mUserId);
				if (MainApp.mDeviceInfo == null) {
					callOnOpenFail(7, "获取设备信息出错");
					return;
				}
				HMDefines.OpenVideoParam param = new HMDefines.OpenVideoParam();
				param.channel = 0;
				param.codeStream = 1;
				param.videoType = 1;
				HMDefines.OpenVideoRes res = new HMDefines.OpenVideoRes();
				MainApp.mVideoHandle = jni.startVideo(MainApp.mUserId, param, res);
				if (MainApp.mVideoHandle == -1) {
					callOnOpenFail(8, "打开设备出错");
					return;
				}
				callOnOpenSuccess();
			}
		});
	}

	/**
	 * Stops talk, audio and video, then disconnects the server, each only when its handle is not
	 * -1. Each handle is reset to -1, so a second Close releases nothing again.
	 */
	public void Close() {
		mTHandler.post(new Runnable() {
			@Override
			public void run() {
				HMJniInterface jni = MainApp.getJni();
				if (MainApp.mTalkHandle != -1) {
					jni.stopTalk(MainApp.mTalkHandle);
					MainApp.mTalkHandle = -1;
				}
				if (MainApp.mAudioHandle != -1) {
					jni.stopAudio(MainApp.mAudioHandle);
					MainApp.mAudioHandle = -1;
				}
				if (MainApp.mVideoHandle != -1) {
					jni.stopVideo(MainApp.mVideoHandle);
					MainApp.mVideoHandle = -1;
				}
				if (MainApp.serverId != -1) {
					jni.disconnectServer(MainApp.serverId);
					MainApp.serverId = -1;
				}
			}
		});
	}

	/**
	 * Any running audio is stopped first, so at most one audio handle exists; the stream uses
	 * channel 0 of the user logged in by Open.
	 */
	public void AudioOpen() {
		mTHandler.post(new Runnable() {
			@Override
			public void run() {
				if (MainApp.mAudioHandle != -1) {
					MainApp.getJni().stopAudio(MainApp.mAudioHandle);
					MainApp.mAudioHandle = -1;
				}
				HMJniInterface jni = MainApp.getJni();
				HMDefines.OpenAudioParam param = new HMDefines.OpenAudioParam();
				param.channel = 0;
				HMDefines.OpenAudioRes res = new HMDefines.OpenAudioRes();
				MainApp.mAudioHandle = jni.startAudio(MainApp.mUserId, param, res);
			}

		});
	}

	/**
	 * Stops talk and listening audio but leaves the video handle and server connection open.
	 */
	public void AudioClose() {
		mTHandler.post(new Runnable() {
			@Override
			public void run() {
				HMJniInterface jni = MainApp.getJni();
				if (MainApp.mTalkHandle != -1) {
					jni.stopTalk(MainApp.mTalkHandle);
					MainApp.mTalkHandle = -1;
				}
				if (MainApp.mAudioHandle != -1) {
					jni.stopAudio(MainApp.mAudioHandle);
					MainApp.mAudioHandle = -1;
				}
			}

		});
	}

	/**
	 * Does nothing until Open has logged in. True stops listening audio and starts talk using the
	 * codec, sample rate and channel count from mChannelCapacity[0]. False stops talk and restarts
	 * listening audio only if it is not already running.
	 */
	public void AudioSpeekCtl(final boolean isRecord) {
		mTHandler.post(new Runnable() {
			@Override
			public void run() {
				if (MainApp.mUserId == -1) {
					return;
				}
				if (isRecord) {
					if (MainApp.mAudioHandle != -1) {
						MainApp.getJni().stopAudio(MainApp.mAudioHandle);
						MainApp.mAudioHandle = -1;
					}
					HMJniInterface jni = MainApp.getJni();
					HMDefines.OpenTalkParam param = new HMDefines.OpenTalkParam();
					param.channel = 0;
					param.audioEncode = MainApp.mChannelCapacity[0].audioCodeType;
					param.sample = MainApp.mChannelCapacity[0].audioSample;
					param.audioChannel = MainApp.mChannelCapacity[0].audioChannel;
					MainApp.mTalkHandle = jni.startTalk(MainApp.mUserId, param);

				} else {
					if (MainApp.mTalkHandle != -1) {
						MainApp.getJni().stopTalk(MainApp.mTalkHandle);
						MainApp.mTalkHandle = -1;
					}
					if (MainApp.mAudioHandle == -1) {
						HMJniInterface jni = MainApp.getJni();
						HMDefines.OpenAudioParam param = new HMDefines.OpenAudioParam();
						param.channel = 0;
						HMDefines.OpenAudioRes res = new HMDefines.OpenAudioRes();
						MainApp.mAudioHandle = jni.startAudio(MainApp.mUserId, param, res);
					}
				}
			}

		});
	}
}
