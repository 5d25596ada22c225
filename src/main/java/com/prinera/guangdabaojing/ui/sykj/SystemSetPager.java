/*
 * Builds the display-settings page. Its buttons only ask Alarm921UICtrl for a flip or a new
 * picture count, and the shown mode changes only when the core's output reports it through
 * OnOuputChange. Output is received only between Init and Exit, which the owner must call in
 * pairs.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;

/* 显示设置页 (5th tab): 画面数 (VideoModeChange) 和翻页 (PicFlapMode) */
public class SystemSetPager implements Alarm921UICtrlNotify, DevListListener {
	// VideoMode 0..3 为 1、4、9、16 画面; PicFlipMode 0 主画面, 1 子画面, 2 下一页, 3 上一页
	private static final int[] m_PicCounts = { 1, 4, 9, 16 };
	/**
	 * Indexed by PicFlipMode; ShowMode prints nothing for a value outside 0..3.
	 */
	private static final String[] m_FlipNames = { "主画面", "子画面", "下一页", "上一页" };

	private Context m_Ctx;
	private MainSykjActivity m_MainAct;
	private View m_View;
	private ScrollView m_SvScroll;
	private TextView m_TvMode;
	private int m_NotifyID;
	/**
	 * The core's last reported modes; they stay 0 (one picture, main picture) until the first
	 * output arrives.
	 */
	private int m_VideoMode = 0;
	private int m_PicFlipMode = 0;
	private DevListItemContent m_DevItem = null;

	public SystemSetPager(Context Ctx, MainSykjActivity Act) {
		m_Ctx = Ctx;
		m_MainAct = Act;
		m_View = Act.getLayoutInflater().inflate(R.layout.main2_set, null);
		m_SvScroll = (ScrollView) m_View.findViewById(R.id.Sv_Ms_Scroll);
		m_TvMode = (TextView) m_View.findViewById(R.id.Tv_Ms_Mode);

		View.OnClickListener Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Btn_Ms_TurnPicUp:
					Alarm921UICtrl.PicFlapMode(3);
					break;
				case R.id.Btn_Ms_TurnPicDown:
					Alarm921UICtrl.PicFlapMode(2);
					break;
				case R.id.Btn_Ms_AudioMode: // 减少画面
					// Steps down with wrap. Adding length - 1 instead of subtracting 1 keeps the
					// value non-negative before %, so mode 0 asks for (0 + 3) % 4 = 3, which is 16
					// pictures.
					Alarm921UICtrl.VideoModeChange((m_VideoMode + m_PicCounts.length - 1) % m_PicCounts.length);
					break;
				case R.id.Btn_Ms_VideoMode: // 增加画面
					// Steps up with wrap, so mode 3 asks for 0, one picture.
					Alarm921UICtrl.VideoModeChange((m_VideoMode + 1) % m_PicCounts.length);
					break;
				default:
					break;
				}
			}
		};
		int[] IDs = { R.id.Btn_Ms_TurnPicUp, R.id.Btn_Ms_TurnPicDown, R.id.Btn_Ms_AudioMode,
				R.id.Btn_Ms_VideoMode };
		for (int i = 0; i < IDs.length; i++) {
			m_View.findViewById(IDs[i]).setOnClickListener(Listener);
		}
		ShowMode();
	}

	public View GetPagerView() {
		return m_View;
	}

	public void Init() {
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
	}

	/**
	 * Removes the registration made by the last Init, by its id.
	 */
	public void Exit() {
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
	}

	private void ShowMode() {
		String Flip = m_PicFlipMode >= 0 && m_PicFlipMode < m_FlipNames.length ? m_FlipNames[m_PicFlipMode] : "";
		m_TvMode.setText(m_Ctx.getString(R.string.display_set) + ": " + m_PicCounts[m_VideoMode] + "画面 " + Flip);
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output) {
		// The range check keeps m_PicCounts[m_VideoMode] in ShowMode within bounds; an output
		// equal to the shown modes redraws nothing.
		if (Output.VideoMode >= 0 && Output.VideoMode < m_PicCounts.length
				&& (Output.VideoMode != m_VideoMode || Output.PicFlipMode != m_PicFlipMode)) {
			m_VideoMode = Output.VideoMode;
			m_PicFlipMode = Output.PicFlipMode;
			ShowMode();
		}
	}

	@Override
	public void OnDevItemClick(DevListItemContent d) {
		m_DevItem = d;
	}
}
