/*
 * Shows the message column HTML in a WebView. The native ad string 2 is split on commas. When it
 * has exactly two fields, the second is Base64-decoded, read as gb2312 text and loaded. A null
 * string loads a bundled default page. Any click closes the screen.
 */
package com.prinera.guangdabaojing.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.guangdabaojing.R;

public class MessageColumnActivity extends Activity implements View.OnClickListener {

	private WebView m_WvHtmlInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_column);
		Init();
		
	}
	
	private void Init()
	{
		InitView();
		InitData();
	}
	
	@SuppressLint("NewApi")
	private void InitData()
	{
		String Info = Alarm921UICtrl.GetAD(2);
		if (Info != null)
		{
			// second field holds the Base64-encoded gb2312 HTML text
			String[] Strs = Info.split(",");
			// With any other number of fields nothing is loaded, not even the default page.
			if (Strs.length == 2) {
				byte[] bs = Base64.decode(Strs[1], Base64.DEFAULT);
				if (bs != null) {
					try {
					    String GBStr = new String(bs, "gb2312");
					    // The decoded text is passed as a Java string, with about:blank as its
					    // base URL.
					    m_WvHtmlInfo.loadDataWithBaseURL("about:blank", GBStr, "text/html", "utf-8", null); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else 
		{
			// no message text, load the default page
			m_WvHtmlInfo.loadUrl("file:///android_asset/default_message.html");
		}
	}
	
	private void InitView()
	{
		findViewById(R.id.Btn_MsgCol_Back).setOnClickListener(this);
		m_WvHtmlInfo = (WebView) findViewById(R.id.Wv_MsgCol_HtmlInfo);
		m_WvHtmlInfo.getSettings().setDefaultTextEncodingName("gb2312");
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so every click finishes the screen.
		finish();
	}

}
