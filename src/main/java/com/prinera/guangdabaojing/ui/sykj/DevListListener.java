/*
 * Callback reporting the clicked device-list item; AlarmControlPager stores it.
 */
package com.prinera.guangdabaojing.ui.sykj;

import com.prinera.alarm921_2.ui.sykj.DevListItemContent;

public interface DevListListener {
	void OnDevItemClick(DevListItemContent d);
}
