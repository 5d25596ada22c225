package com.prinera.guangdabaojing.ui.sykj;

import android.content.Context;
import android.view.View;

import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.guangdabaojing.R;

/* 显示设置页 (5th tab) */
public class SystemSetPager implements DevListListener {
	private Context m_Ctx;
	private MainSykjActivity m_MainAct;
	private View m_View;

	public SystemSetPager(Context Ctx, MainSykjActivity Act) {
		m_Ctx = Ctx;
		m_MainAct = Act;
		m_View = Act.getLayoutInflater().inflate(R.layout.main2_set, null);
	}

	public View GetPagerView() {
		return m_View;
	}

	public void Init() {
	}

	public void Exit() {
	}

	@Override
	public void OnDevItemClick(DevListItemContent d) {
	}
}
