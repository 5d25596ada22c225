/*
 * Screen that adds a smart-home item or modifies one. onCreate fills the form from the core: the
 * free indexes when adding, the selected item when modifying. The buttons fill fields from pick
 * lists, and Commit sends the item to Alarm921UICtrl. The screen then waits on OnOuputChange,
 * which gets core output only between onResume and onPause, and closes once the core has applied
 * the change, or toasts on failure.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.sykj.SmartHomeItem;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;

import java.util.ArrayList;

/* 智能家居添加/修改界面 */
public class SmartHomeSetActivity extends Activity implements Alarm921UICtrlNotify {
	// TitleResID 1 adds an item, 0 modifies the item whose Index is SelectIndex.
	private int m_TitleResID;
	private int m_SelectIndex;
	private EditText m_EtIndex, m_EtName, m_EtType, m_EtLocation;
	/**
	 * Starts empty, so with no free index the index picker offers nothing.
	 */
	private String[] m_UnusedIndexes = new String[0];
	/**
	 * Id of this screen's listener registration, needed to remove the same listener in onPause.
	 */
	private int m_NotifyID;
	// 提交后等待结果: 提交时的智能家居列表更新次数
	private boolean m_IsCommitting = false;
	private int m_CommitListChangedCnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_home_set);
		// A missing extra means add; any value but 1 takes the modify branches.
		m_TitleResID = getIntent().getIntExtra("TitleResID", 1);
		m_SelectIndex = getIntent().getIntExtra("SelectIndex", -1);

		((TextView) findViewById(R.id.Tv_Ashs_Title)).setText(m_TitleResID == 1 ? R.string.add : R.string.modify);
		m_EtIndex = (EditText) findViewById(R.id.Et_Ashs_Index);
		m_EtName = (EditText) findViewById(R.id.Et_Ashs_Name);
		m_EtType = (EditText) findViewById(R.id.Et_Ashs_Type);
		m_EtLocation = (EditText) findViewById(R.id.Et_Ashs_Location);
		// 编号、类型和位置只能选择, 名称可输入
		m_EtIndex.setFocusable(false);
		m_EtType.setFocusable(false);
		m_EtLocation.setFocusable(false);

		ImageButton BtnIndex = (ImageButton) findViewById(R.id.IBtn_Ashs_Index);
		if (m_TitleResID == 1) {
			ArrayList<SmartHomeItem> Unused = new ArrayList<SmartHomeItem>();
			// Presetting the first free index lets the user commit without opening the index
			// picker.
			Alarm921UICtrl.GetUnusedSmartHomeList(Unused);
			m_UnusedIndexes = new String[Unused.size()];
			for (int i = 0; i < Unused.size(); i++)
				m_UnusedIndexes[i] = String.valueOf(Unused.get(i).Index);
			if (m_UnusedIndexes.length > 0)
				m_EtIndex.setText(m_UnusedIndexes[0]);
		} else {
			// 修改时编号固定, 其余从选中的设备开始
			m_EtIndex.setText(String.valueOf(m_SelectIndex));
			BtnIndex.setEnabled(false);
			SmartHomeItem Item = new SmartHomeItem();
			Alarm921UICtrl.GetSelectSmartHomeItem(Item);
			// The fields are filled only when the core's selected item is the one asked for;
			// otherwise they stay empty and Commit refuses until each is picked.
			if (Item.Index == m_SelectIndex) {
				m_EtName.setText(Item.Name);
				m_EtType.setText(Item.Type);
				m_EtLocation.setText(Item.Location);
			}
		}

		View.OnClickListener Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.IBtn_Ashs_Index:
					Pick(m_EtIndex, m_UnusedIndexes);
					break;
				case R.id.IBtn_Ashs_Name:
				case R.id.IBtn_Ashs_Type:
					// Name and Type both pick from the smart_home_type array; Name, unlike the
					// other fields, can also be typed.
					Pick(v.getId() == R.id.IBtn_Ashs_Name ? m_EtName : m_EtType,
							getResources().getStringArray(R.array.smart_home_type));
					break;
				case R.id.IBtn_Ashs_Location:
					Pick(m_EtLocation, getResources().getStringArray(R.array.smart_home_location));
					break;
				case R.id.Btn_Ashs_Comfirm:
					Commit();
					break;
				case R.id.Btn_Ashs_Back:
					finish();
					break;
				default:
					break;
				}
			}
		};
		BtnIndex.setOnClickListener(Listener);
		findViewById(R.id.IBtn_Ashs_Name).setOnClickListener(Listener);
		findViewById(R.id.IBtn_Ashs_Type).setOnClickListener(Listener);
		findViewById(R.id.IBtn_Ashs_Location).setOnClickListener(Listener);
		findViewById(R.id.Btn_Ashs_Comfirm).setOnClickListener(Listener);
		findViewById(R.id.Btn_Ashs_Back).setOnClickListener(Listener);
	}

	private void Pick(final EditText Et, final String[] Items) {
		new AlertDialog.Builder(this).setItems(Items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Et.setText(Items[which]);
			}
		}).show();
	}

	private void Commit() {
		String Index = m_EtIndex.getText().toString().trim();
		String Name = m_EtName.getText().toString().trim();
		String Type = m_EtType.getText().toString().trim();
		String Location = m_EtLocation.getText().toString().trim();
		// Any field empty after trimming stops here with a toast, and nothing is sent.
		if (Index.length() == 0 || Name.length() == 0 || Type.length() == 0 || Location.length() == 0) {
			Toast.makeText(this, "请填写完整的设备信息", Toast.LENGTH_SHORT).show();
			return;
		}
		Alarm921UICtrlOutput o = new Alarm921UICtrlOutput();
		Alarm921UICtrl.GetOutput(o);
		// Snapshot taken before the commit: a later output with a different count is taken as the
		// core having applied this change.
		m_CommitListChangedCnt = o.SmartHomeListChangedCnt;
		m_IsCommitting = true;
		try {
			// 设备端使用 GB2312 编码
			if (m_TitleResID == 1) {
				// The index text only ever comes from String.valueOf of an int, so parseInt gets a
				// number.
				Alarm921UICtrl.CommitAddSmartHome(Integer.parseInt(Index), Name.getBytes("GB2312"),
						Type.getBytes("GB2312"), Location.getBytes("GB2312"));
			} else {
				Alarm921UICtrl.CommitModifySmartHome(Integer.parseInt(Index), Name.getBytes("GB2312"),
						Type.getBytes("GB2312"), Location.getBytes("GB2312"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// No commit went out, so the wait is dropped and later outputs cannot close the
			// screen.
			m_IsCommitting = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Outputs that arrive while the screen is paused are not seen, since the listener is
		// registered only from here to onPause.
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
	}

	@Override
	protected void onPause() {
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
		super.onPause();
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output) {
		if (!m_IsCommitting)
			return;
		// 0：成功 (并有列表更新)，1：失败
		int Stat = m_TitleResID == 1 ? Output.SmartHomeAddStat : Output.SmartHomeModifyStat;
		// Failure ends the wait and keeps the screen open for another try. A status other than
		// failure is not enough to close: the list count must also differ. For example, a snapshot
		// of 7 and an output of 8 finishes with result 0, while an output of 7 keeps waiting.
		if (Stat == 1) {
			m_IsCommitting = false;
			Toast.makeText(this, m_TitleResID == 1 ? "添加失败" : "修改失败", Toast.LENGTH_SHORT).show();
		} else if (Output.SmartHomeListChangedCnt != m_CommitListChangedCnt) {
			m_IsCommitting = false;
			setResult(0);
			finish();
		}
	}
}
