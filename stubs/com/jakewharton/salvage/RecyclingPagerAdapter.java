/*
 * Stand-in for Jake Wharton's salvage (not served by any registry): a PagerAdapter whose pages
 * come from getView, with pages removed from the pager kept and handed back to getView for reuse.
 */
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	/**
	 * All pages share one pool here; salvage keeps one per getItemViewType.
	 */
	private final List<View> recycled = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView, container);
		// A page the subclass did not reuse stays available; the returned page leaves the pool.
		if (convertView != null && convertView != view) {
			recycled.add(convertView);
		}
		recycled.remove(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
