/*
 * Keeps one static callback and calls it from OnNotify; until a callback is set, OnNotify does
 * nothing.
 */
package com.prinera.alarm921_2.service;

public class BackgroundService{
	public interface OnNofityIF {
		public void OnNotifiy();
	}

	static OnNofityIF mOnNotifyIF = null;

	public static void SetOnNotfiyCallback(OnNofityIF Interface) {
        // A later call replaces the earlier callback; passing null disables notification.
        mOnNotifyIF = Interface;
	}

	public static void OnNotify() {
		if (mOnNotifyIF != null) {
			mOnNotifyIF.OnNotifiy();
		}
	}
}
