/*
 * Callback that receives each new alarm log entry; AlarmControlPager implements it.
 */
package com.prinera.guangdabaojing.ui.sykj;

import com.prinera.alarm921_2.ui.sykj.AlarmLogInfo;

public interface AlarmLogHandle {
	void HandleAlarmLog(AlarmLogInfo a);
}
