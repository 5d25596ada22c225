package com.prinera.guangdabaojing.ui.sykj;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class PlayBoxManager {
	static PlayBoxManager m_PlayBoxManager = null;
	//共用资源
	private MainSykjActivity m_MainAct = null;
	
	private ViewPager m_PlayPager = null;
	
	private PagerAdapter m_PlayPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return false;
		}

		@Override
		public int getCount() {
			return 0;
		}
		
	};
	
	private PlayBoxManager(Context Ctx,Activity Act) {
		//共用资源
		m_MainAct = (MainSykjActivity) Act;
	}
	
	/**
	 * Lazy singleton: a call with another activity (a recreated one) makes a new instance for it
	 * and lets the old activity go. The activity must be a MainSykjActivity or the constructor's
	 * cast throws.
	 */
	public static PlayBoxManager GetInstance(Context ctx,Activity act) {
		if (m_PlayBoxManager == null || m_PlayBoxManager.m_MainAct != act) {
			m_PlayBoxManager = new PlayBoxManager(ctx,act);
		}
		return m_PlayBoxManager;
	}
	
	public void PlayMain() {
		
	}
	
	public void PlayADs() {
		
	}
	
	public ImageView GetPlayImageView() {
		
		return null;

	}

}
