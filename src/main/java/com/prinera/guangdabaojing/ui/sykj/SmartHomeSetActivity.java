package com.prinera.guangdabaojing.ui.sykj;

import android.app.Activity;
import android.os.Bundle;

import com.prinera.guangdabaojing.R;

/* 智能家居添加/修改界面 */
public class SmartHomeSetActivity extends Activity {
	// TitleResID 1 adds an item, 0 modifies the item whose Index is SelectIndex.
	private int m_TitleResID;
	private int m_SelectIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_home_set);
		m_TitleResID = getIntent().getIntExtra("TitleResID", 1);
		m_SelectIndex = getIntent().getIntExtra("SelectIndex", -1);
	}
}
