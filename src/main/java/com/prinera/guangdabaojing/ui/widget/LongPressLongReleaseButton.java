/*
 * On touch down it schedules a callback after the system long-press timeout. If the finger is
 * still down then, the callback marks the press as long and calls OnLongPressed, and the following
 * up or cancel calls OnLongRelease. Every event still goes on to Button's own handling, so
 * ordinary clicks keep working.
 */
package com.prinera.guangdabaojing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;

/**
 * A button that reports a press held for the long-press time, and the end of that press.
 */
public class LongPressLongReleaseButton extends Button {

	public interface LLOnClickListener {
		void OnLongPressed();
		void OnLongRelease();
	}

	private LLOnClickListener m_Listener;
	private boolean m_Clickable = true;
	private boolean m_IsLongPressed = false;

	private final Runnable m_LongPressRunnable = new Runnable() {
		@Override
		public void run() {
			m_IsLongPressed = true;
			if (m_Listener != null) {
				m_Listener.OnLongPressed();
			}
		}
	};

	public LongPressLongReleaseButton(Context context) {
		super(context);
	}

	public LongPressLongReleaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetLLOnClickListener(LLOnClickListener l) {
		m_Listener = l;
	}

	/** With false, neither the long press nor its release is reported. */
	public void SetClickable(boolean Clickable) {
		m_Clickable = Clickable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Drops a callback left from an earlier press, so two cannot fire for one hold.
			removeCallbacks(m_LongPressRunnable);
			m_IsLongPressed = false;
			if (m_Clickable) {
				postDelayed(m_LongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release before the timeout cancels the callback, so a short tap reports neither
			// event.
			removeCallbacks(m_LongPressRunnable);
			if (m_IsLongPressed) {
				m_IsLongPressed = false;
				if (m_Clickable && m_Listener != null) {
					m_Listener.OnLongRelease();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
