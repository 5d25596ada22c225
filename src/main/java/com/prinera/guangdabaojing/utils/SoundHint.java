package com.prinera.guangdabaojing.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.prinera.guangdabaojing.R;

/**
 * Hint sounds; one plays at a time, and a new one stops the one playing.
 */
public class SoundHint {
	private static Context m_Ctx;
	private static MediaPlayer m_Player;

	/** Keeps the application context; called again it only refreshes it. */
	public static synchronized void InitSound(Context ctx) {
		// The application context, so no activity is held by this static.
		m_Ctx = ctx.getApplicationContext();
	}

	/**
	 * 0 alarm, 1 medical, 3 armed, 4 disarmed, 5 door open, 8 power restored, 9 power fault; any
	 * other kind plays nothing and leaves the playing sound alone.
	 */
	public static synchronized void PlayHint(int Kind) {
		int ResId;
		switch (Kind) {
		case 0: ResId = R.raw.sound_alarm; break;
		case 1: ResId = R.raw.sound_medical; break;
		case 3: ResId = R.raw.sound_arm; break;
		case 4: ResId = R.raw.sound_disarm; break;
		case 5: ResId = R.raw.sound_door_open; break;
		case 8: ResId = R.raw.sound_power_restore; break;
		case 9: ResId = R.raw.sound_power_fault; break;
		default: return;
		}
		// Before InitSound nothing plays, and the playing sound is not stopped either.
		if (m_Ctx == null) {
			return;
		}
		StopHint();
		// create gives null when the resource cannot be played. The earlier sound has already been
		// stopped by then.
		MediaPlayer Player = MediaPlayer.create(m_Ctx, ResId);
		if (Player == null) {
			return;
		}
		Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (SoundHint.class) {
					// Cleared only while the field still holds this player, so a newer sound
					// started since is kept.
					if (mp == m_Player) {
						m_Player = null;
					}
				}
				mp.release();
			}
		});
		m_Player = Player;
		Player.start();
	}

	public static synchronized void StopHint() {
		if (m_Player != null) {
			m_Player.stop();
			m_Player.release();
			m_Player = null;
		}
	}
}
