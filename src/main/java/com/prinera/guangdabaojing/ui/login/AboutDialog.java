/*
 * Shows a full-screen popup with the app's version name and a date string, closed by its back
 * button. Show builds a new popup only when none is showing, so repeated calls do not stack
 * popups. Dismiss closes the popup and drops it, so the next Show inflates a fresh one.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinera.alarm921_2.utils.Tools;
import com.prinera.guangdabaojing.R;

public class AboutDialog implements View.OnClickListener{
	
	
	private PopupWindow m_Pop = null;
	public void Show(Activity Act, Context context)
	{
		if (m_Pop == null || m_Pop.isShowing() == false)
		{
			InitView(Act, context);
		}
	}
	
	public void Dismiss()
	{
		if (m_Pop != null && m_Pop.isShowing() == true)
		{
			m_Pop.dismiss();
		}
		// Cleared even when the popup was not showing, so a later Show always rebuilds it.
		m_Pop = null;
	}
	
	private void InitView(Activity Act, Context context)
	{
		LayoutInflater inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the attach flag has no effect; the view is only passed to the
		// PopupWindow.
		ViewGroup customView = (ViewGroup) inflater.inflate(R.layout.about, null , true);
		// MATCH_PARENT for width and height, so the popup covers the screen; false means it
		// does not take focus.
		m_Pop = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		
		
		TextView Tv;
		Tv = (TextView) customView.findViewById(R.id.Tv_About_VersionName);
		// The version name is read through the passed context; the date comes from a string
		// resource of the activity.
		Tv.setText("软件版本:" + Tools.getVerName(context));
		Tv = (TextView) customView.findViewById(R.id.Tv_About_VersionCode);
		Tv.setText("软件日期:" + Act.getResources().getString(R.string.app_cur_date));
		
		customView.findViewById(R.id.Btn_About_Back).setOnClickListener(this);
		
		// shown over the activity's window, the only view here with a window token
		m_Pop.showAtLocation(Act.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_About_Back:
			Dismiss();
			break;

		default:
			break;
		}
	}
}
