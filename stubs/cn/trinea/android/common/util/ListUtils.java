/*
 * Stand-in for trinea's android-common utilities (not served by any registry): the list helper the
 * app uses.
 */
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
