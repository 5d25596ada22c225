package com.prinera.guangdabaojing.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A check box made of a picture and a label: a click on either toggles it, and the picture shows
 * the on or off drawable.
 */
public class PicCheckBox implements View.OnClickListener {
	private ImageView m_Pic;
	private int m_OnRes;
	private int m_OffRes;
	private boolean m_IsCheck = false;

	public PicCheckBox(ImageView Pic, TextView Text, int OnRes, int OffRes) {
		m_Pic = Pic;
		m_OnRes = OnRes;
		m_OffRes = OffRes;
		Pic.setOnClickListener(this);
		Text.setOnClickListener(this);
		// Starts unchecked, so the picture matches m_IsCheck from the start.
		SetCheck(false);
	}

	@Override
	public void onClick(View v) {
		SetCheck(!m_IsCheck);
	}

	/**
	 * No listener is told of a change; callers read IsCheck.
	 */
	public void SetCheck(boolean IsCheck) {
		m_IsCheck = IsCheck;
		m_Pic.setImageResource(IsCheck ? m_OnRes : m_OffRes);
	}

	public boolean IsCheck() {
		return m_IsCheck;
	}
}
