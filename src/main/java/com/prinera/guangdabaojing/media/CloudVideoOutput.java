/*
 * Plays a camera stream into an ImageView through a PlayerCore, using the connection settings held
 * in Constants, and polls the player state once a second to toast changes. SetImageView must run
 * first because it creates m_pc and stores the context and activity the poll uses. Open picks
 * address or P2P playback by Constants.curVendor, mutes audio, sets m_IsOpen and posts the first
 * poll. Close only clears m_IsOpen; the pending poll then stops the player unless it is still in
 * state 4, which GetDescription reports as connecting. The PTZ and audio methods forward straight
 * to m_pc.
 */
package com.prinera.guangdabaojing.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.prinera.alarm921_2.media.Constants;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

public class CloudVideoOutput {
	/**
	 * Command codes given as the first argument of m_pc.SetPtz by OnPTZCtrl and OnPTZPresetCtrl.
	 */
	private final static byte MD_STOP = 0;
	private final static byte MD_UP = 9;
	private final static byte MD_DOWN = 10;
	private final static byte MD_LEFT = 11;
	private final static byte MD_RIGHT = 12;
	private final static byte ACTION_GOTO_PRESET_POSITION = 39;
	private final static int HANDLE_DELAY = 1000; // 1秒时间处理一次事件

	private PlayerClient m_playClient;
	MainSykjActivity m_MainAct;
	private boolean m_IsOpen;
	private PlayerCore m_pc;
	public final static byte SHOW_STATE = 0;
	private Context m_Ctx;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so polls
	 * and toasts run on that thread.
	 */
	private Handler m_handler = new Handler() {

		// Starts at a value outside the codes GetDescription maps, so the first polled state is
		// shown unless it is 99.
		private int m_LastStat = 99;

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_STATE) {
				int Stat = m_pc.GetPlayerState();
				if (m_IsOpen) {
					// Toasts only on a change, so a steady state is shown once rather than every
					// second.
					if (m_LastStat != Stat) {
						m_MainAct.ToastShow(GetDescription(m_Ctx, Stat));
						System.out.println("Cloud Dscription:"+GetDescription(m_Ctx, Stat));
						m_LastStat = Stat;
					}
					// Re-posting keeps the one-second poll alive for as long as m_IsOpen stays
					// true.
					m_handler.sendEmptyMessageDelayed(SHOW_STATE, HANDLE_DELAY);
				} else {
					// 仍在连接中则继续等待，否则关闭播放
					if (Stat == 4) {
						m_handler.sendEmptyMessageDelayed(SHOW_STATE,
								HANDLE_DELAY);
					} else {
						// No message is posted on this branch, so polling ends here once the
						// player is stopped.
						m_pc.CloseAudio();
						m_pc.Stop();
					}
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Must be called before any other method, since every other method dereferences m_pc; it
	 * always returns 0.
	 */
	public int SetImageView(Context ctx, MainSykjActivity MainAct, ImageView img) {

		m_Ctx = ctx;
		m_MainAct = MainAct;

		m_playClient = new PlayerClient();
		m_playClient.PlayerClient_RTS_CreateClient("vcloud.sy110.net", 8300);

		m_pc = new PlayerCore(ctx);
		m_pc.InitParam("", -1, img);
		m_pc.SetOpenLog(false);
		return 0;
	}

	/**
	 * Reopens with whatever Constants currently holds; a negative curVendor skips Open, so nothing
	 * starts.
	 */
	public void OpenLast() {
		if (Constants.curVendor >= 0) {
			Open();
		}
	}

	public boolean Open() {
		// HZXM_IP and 7 play by IP address and port; HZXM and UMSP play by cloud ID, UMSP
		// selecting VENDOR_UMSP. Any other vendor returns false without setting m_IsOpen or
		// starting a poll.
		switch (Constants.curVendor) {
		case Constants.VENDOR_TYPE_HZXM_IP:
		case 7:
			m_pc.PlayAddress(Constants.VENDOR_HZXM, Constants.ipAddr, Constants.ipPort, Constants.user,
					Constants.password, Constants.ChannelNo, Constants.StreamNo);
			break;

		case Constants.VENDOR_TYPE_HZXM:
		case Constants.VENDOR_TYPE_UMSP:
			m_pc.PlayP2P((Constants.curVendor == Constants.VENDOR_TYPE_UMSP) ? Constants.VENDOR_UMSP
					: Constants.VENDOR_HZXM, Constants.CloudID, Constants.user,
					Constants.password, Constants.ChannelNo, Constants.StreamNo);
			break;

		default:
			return false;
		}
		// Playback starts muted; AudioOpen(true) turns sound on.
		m_pc.CloseAudio();
		m_IsOpen = true;
		m_handler.sendEmptyMessageDelayed(SHOW_STATE, HANDLE_DELAY);
		return m_IsOpen;
	}

	public boolean isOpen() {
		return m_IsOpen;
	}

	public void AlarmCtrl(int cmd) {
	}

	public void Close() {
		// Does not stop the player itself; the handler's next poll sees the cleared flag and stops
		// it.
		m_IsOpen = false;
	}

	/**
	 * IsKeepMove 0 sends a stop with speed 0 whatever cmd is; otherwise cmd 0 to 3 means up, down,
	 * left, right at speed 4, and any other cmd returns without calling SetPtz. Example:
	 * OnPTZCtrl(2, 1) calls SetPtz(11, 4).
	 */
	public void OnPTZCtrl(int cmd, int IsKeepMove) {
		int PtzCmd = 0;
		int PtzSpeed = 0;
		if (IsKeepMove == 0) {
			PtzCmd = MD_STOP;
			PtzSpeed = 0;
		} else {
			switch (cmd) {
			case 0:
				PtzCmd = MD_UP;
				PtzSpeed = 4;
				break;
			case 1:
				PtzCmd = MD_DOWN;
				PtzSpeed = 4;
				break;
			case 2:
				PtzCmd = MD_LEFT;
				PtzSpeed = 4;
				break;
			case 3:
				PtzCmd = MD_RIGHT;
				PtzSpeed = 4;
				break;
			default:
				return;
			}
		}
		m_pc.SetPtz(PtzCmd, PtzSpeed);
	}

	/**
	 * The preset number travels as the second SetPtz argument, in the place where OnPTZCtrl passes
	 * a speed.
	 */
	public void OnPTZPresetCtrl(int cmd) {
		m_pc.SetPtz(ACTION_GOTO_PRESET_POSITION, cmd);

	}

	public void AudioOpen(boolean isChecked) {
		if (isChecked) {
			m_pc.SetPPtMode(false);
			m_pc.OpenAudio();
			System.out.println("Cloud AudioOpen...");
		} else {
			m_pc.CloseAudio();
			System.out.println("Cloud AudioClose...");
		}
	}

	/**
	 * Mode 0 starts sending the microphone with StartPPTAudio; any other value stops it.
	 */
	public void AudioSpeekCtrl(int mode) {
		if (mode == 0) {
			m_pc.StartPPTAudio();
			System.out.println("Cloud Record....");
		} else {
			m_pc.StopPPTAudio();
			System.out.println("Cloud Play....");
		}
	}

	public void AlarmCtrl() {
	}

	/**
	 * Codes not listed below keep the default text, the error_code string plus ":" and the number,
	 * so state -5 gives that label with ":-5". Every result gets the "云设备" prefix.
	 */
	public String GetDescription(Context con, int state) {
		String des = con.getString(R.string.error_code) + ":" + state;
		switch (state) {
		case 0:
			des = con.getString(R.string.ready);
			break;
		case 1:
			des = con.getString(R.string.playing);
			break;
		case 2:
			des = con.getString(R.string.stop);
			break;
		case 3:
			des = con.getString(R.string.connect_fail);
			break;
		case 4:
			des = con.getString(R.string.connecting);
			break;
		case 5:
			des = con.getString(R.string.connect_success);
			break;
		case -1:
			des = con.getString(R.string.passworderro);
			break;
		case -2:
			des = con.getString(R.string.usererro);
			break;
		case -3:
			des = con.getString(R.string.time_out);
			break;
		case -7:
			des = con.getString(R.string.unknown_error);
			break;
		case -11:
			// Describing state -11 also stops the player, so this call is not free of side
			// effects.
			m_pc.Stop();
			des = con.getString(R.string.exception_error);
			break;
		case -9:
			des = con.getString(R.string.net_error);
			break;
		case -13:
			des = con.getString(R.string.max_channel);
			break;
		case -10:
			des = con.getString(R.string.no_data);
			break;
		case -12:
			des = con.getString(R.string.unsupport_device);
			break;
		}
		return "云设备" + des;
	}

}
