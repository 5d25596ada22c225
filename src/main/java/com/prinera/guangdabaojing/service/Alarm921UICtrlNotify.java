/*
 * Callback that receives each alarm controller output read by BackgroundService.OnNotify.
 */
package com.prinera.guangdabaojing.service;

import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;

public interface Alarm921UICtrlNotify {
	void OnOuputChange(Alarm921UICtrlOutput Output);
}
