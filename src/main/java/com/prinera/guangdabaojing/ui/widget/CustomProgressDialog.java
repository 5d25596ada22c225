package com.prinera.guangdabaojing.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.prinera.guangdabaojing.R;

/**
 * Wait dialog: a progress bar with a line of text under it.
 */
public class CustomProgressDialog extends Dialog {
	private TextView m_TvMsg;

	public CustomProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.progress_dialog);
		// The text view exists from construction on, so SetShowMsg works before show().
		m_TvMsg = (TextView) findViewById(R.id.Tv_ProgressBar);
	}

	public void SetShowMsg(String Msg) {
		m_TvMsg.setText(Msg);
	}
}
