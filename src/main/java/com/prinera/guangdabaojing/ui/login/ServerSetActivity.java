/*
 * Edits the server addresses the controller connects to for each work mode.
 * Alarm921UICtrl.GetSysParamSet fills a list indexed by spinner position. Choosing a mode copies
 * that row's four domains and ports into eight fields and sets which fields are editable. On
 * confirm, the parameters for the selected mode, either a preset SystemParam or values read from
 * the fields, go to SetSysParam and SaveParam, and the screen closes. The controller status
 * callback does nothing here.
 */
package com.prinera.guangdabaojing.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;

import java.util.ArrayList;

public class ServerSetActivity extends Activity implements Alarm921UICtrlNotify, View.OnClickListener
{
	private AboutDialog				mAboutDlg;
	private EditText				m_EtAlarmMasterDomain;
	private EditText				m_EtAlarmMasterPort;
	private EditText				m_EtAlarmSlaverDomain;
	private EditText				m_EtAlarmSlaverPort;
	private EditText				m_EtMediaMasterDomain;
	private EditText				m_EtMediaMasterPort;
	private EditText				m_EtMediaSlaverDomain;
	private EditText				m_EtMediaSlaverPort;
	private Spinner				m_ModeSpinner;
	private int					m_CurModeCode;
	/**
	 * Built in InitData from their mode code alone; confirm saves them as they are for the two
	 * preset modes.
	 */
	SystemParam					m_Item_Sykj;
	SystemParam					m_Item_Syjja;
	SystemParam					m_Item_Sybj;
	/**
	 * Rows filled by the controller and read by index: spinner position i loads element i, so the
	 * list needs a row for each spinner item.
	 */
	private ArrayList<SystemParam>	m_SysParamSet;
	/**
	 * Fixed order: 0 to 3 are the domains (alarm master, alarm slave, media master, media slave)
	 * and 4 to 7 the ports in the same order.
	 */
	private EditText[]			m_ArrayEt	= new EditText[8];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_set);
		Init();
	}

	private void Init()
	{
		InitData();
		InitView();
		// The stored mode is read and logged, but then replaced.
		m_CurModeCode = Alarm921UICtrl.GetCurWorkmode();
		System.out.println("getModeCode:" + m_CurModeCode);
		// The work mode is always forced to 2
		m_CurModeCode=SystemParam.WORKMODE_SYBJ;
		m_ModeSpinner.setSelection(2);
		// The list is indexed here by the mode code and in onItemSelected by the spinner position,
		// so the two must line up.
		SystemParam s = m_SysParamSet.get(m_CurModeCode);
		LoadSetInfo(s);
	}

	private void InitData()
	{
		m_Item_Sykj = new SystemParam(SystemParam.WORKMODE_SYKJ);
		m_Item_Syjja = new SystemParam(SystemParam.WORKMODE_SYJJA);
		m_Item_Sybj = new SystemParam(SystemParam.WORKMODE_SYBJ);
		m_SysParamSet = new ArrayList<SystemParam>();
		// The list starts empty and is filled by the controller; Init reads from it right after.
		Alarm921UICtrl.GetSysParamSet(m_SysParamSet);
	}

	private void InitView()
	{
		mAboutDlg = new AboutDialog();
		findViewById(R.id.Btn_SSet_Confirm).setOnClickListener(this);
		findViewById(R.id.Btn_SSet_Back).setOnClickListener(this);
		findViewById(R.id.Btn_SSet_About).setOnClickListener(this);
		m_EtAlarmMasterDomain = (EditText) findViewById(R.id.Et_SSet_MasterAlarmDoamin);
		m_ArrayEt[0] = m_EtAlarmMasterDomain;
		m_EtAlarmSlaverDomain = (EditText) findViewById(R.id.Et_SSet_SlaverAlarmDoamin);
		m_ArrayEt[1] = m_EtAlarmSlaverDomain;
		m_EtMediaMasterDomain = (EditText) findViewById(R.id.Et_SSet_MasterMediaDoamin);
		m_ArrayEt[2] = m_EtMediaMasterDomain;
		m_EtMediaSlaverDomain = (EditText) findViewById(R.id.Et_SSet_SlaverMediaDoamin);
		m_ArrayEt[3] = m_EtMediaSlaverDomain;
		m_EtAlarmMasterPort = (EditText) findViewById(R.id.Et_SSet_MasterAlarmPort);
		m_ArrayEt[4] = m_EtAlarmMasterPort;
		m_EtAlarmSlaverPort = (EditText) findViewById(R.id.Et_SSet_SlaverAlarmPort);
		m_ArrayEt[5] = m_EtAlarmSlaverPort;
		m_EtMediaMasterPort = (EditText) findViewById(R.id.Et_SSet_MasterMediaPort);
		m_ArrayEt[6] = m_EtMediaMasterPort;
		m_EtMediaSlaverPort = (EditText) findViewById(R.id.Et_SSet_SlaverMediaPort);
		m_ArrayEt[7] = m_EtMediaSlaverPort;
		m_ModeSpinner = (Spinner) findViewById(R.id.Spin_SSet_WorkMode);
		String[] mItems = getResources().getStringArray(R.array.work_mode);
		// The spinner lists the work_mode string array; its positions are the indexes into
		// m_SysParamSet.
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, mItems);
		m_ModeSpinner.setAdapter(_Adapter);
		m_ModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Picking a mode reloads every field from that mode's row and records the position
				// as the current mode; a position beyond the list's size would throw from get.
				SystemParam s = m_SysParamSet.get(position);
				LoadSetInfo(s);
				m_CurModeCode = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	private void LoadSetInfo(SystemParam Item)
	{
		// A null domain leaves the field's previous text, such as the value from the mode loaded
		// before. Ports are always written, so a port of 0 shows as "0".
		if (Item.AMDomain != null)
		{
			m_EtAlarmMasterDomain.setText(Item.AMDomain);
		}
		if (Item.ASDomain != null)
		{
			m_EtAlarmSlaverDomain.setText(Item.ASDomain);
		}
		if (Item.MMDomain != null)
		{
			m_EtMediaMasterDomain.setText(Item.MMDomain);
		}
		if (Item.MSDomain != null)
		{
			m_EtMediaSlaverDomain.setText(Item.MSDomain);
		}
		m_EtAlarmMasterPort.setText(Item.AMPort + "");
		m_EtAlarmSlaverPort.setText(Item.ASPort + "");
		m_EtMediaMasterPort.setText(Item.MMPort + "");
		m_EtMediaSlaverPort.setText(Item.MSPort + "");

		// The two preset modes make all eight fields read-only. WORKMODE_SYBJ makes all of them
		// editable except the media slave domain and port. Any other mode code leaves the enabled
		// states as they were.
		if (Item.ModeCode == SystemParam.WORKMODE_SYKJ || Item.ModeCode == SystemParam.WORKMODE_SYJJA)
		{
			for (int i = 0; i < m_ArrayEt.length; i++)
			{
				m_ArrayEt[i].setEnabled(false);
			}
		}
		else if (Item.ModeCode == SystemParam.WORKMODE_SYBJ)
		{
			m_EtAlarmMasterPort.setText(Item.AMPort + "");
			m_EtAlarmSlaverPort.setText(Item.ASPort + "");
			m_EtMediaMasterPort.setText(Item.MMPort + "");
			m_EtMediaSlaverPort.setText(Item.MSPort + "");
			for (int i = 0; i < m_ArrayEt.length; i++)
			{
				m_ArrayEt[i].setEnabled(true);
			}
			m_EtMediaSlaverPort.setEnabled(false);
			m_EtMediaSlaverDomain.setEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.Btn_SSet_Back:
				finish();
				break;
			case R.id.Btn_SSet_About:
				mAboutDlg.Show(this, this);
				break;
			case R.id.Btn_SSet_Confirm:
				SystemParam s = null;
				
				// The work mode is the one selected in the spinner
				m_CurModeCode=m_ModeSpinner.getSelectedItemPosition();
				
				// Modes 0 and 1 save their preset servers, mode 2 the servers typed in.
				switch (m_CurModeCode)
				{
					// A position outside the three known modes returns without saving or closing.
					// This includes -1, which is returned when nothing is selected.
					default:
						return;
					case SystemParam.WORKMODE_SYKJ:
						s = m_Item_Sykj;
						break;
					case SystemParam.WORKMODE_SYJJA:
						s = m_Item_Syjja;
						break;
					case SystemParam.WORKMODE_SYBJ:
						// Reads the typed values; the mode code set inside GetParamFromView is
						// overwritten with WORKMODE_SYBJ on the next line.
						s = GetParamFromView();
						s.ModeCode = SystemParam.WORKMODE_SYBJ;
						break;
				}
				// The parameters are applied before SaveParam, and the screen closes only after
				// both calls.
				Alarm921UICtrl.SetSysParam(s);
				Alarm921UICtrl.SaveParam();
				finish();
				break;
		}
	}

	private SystemParam GetParamFromView()
	{
		// Every field is copied, including the disabled media slave ones, so their loaded values
		// are saved unchanged.
		SystemParam s = new SystemParam(SystemParam.WORKMODE_SYBJ);
		s.ModeCode = m_ModeSpinner.getSelectedItemPosition();
		s.AMDomain = m_EtAlarmMasterDomain.getText().toString();
		try
		{
			// A port that is empty, non-numeric or out of int range throws NumberFormatException
			// and is saved as 0. For example, "8080" gives 8080, but "" or "80a" gives 0. Each
			// port below follows the same rule.
			s.AMPort = Integer.valueOf(m_EtAlarmMasterPort.getText().toString());
		}
		catch (NumberFormatException e)
		{
			s.AMPort = 0;
		}
		s.ASDomain = m_EtAlarmSlaverDomain.getText().toString();
		try
		{
			s.ASPort = Integer.valueOf(m_EtAlarmSlaverPort.getText().toString());
		}
		catch (NumberFormatException e)
		{
			s.ASPort = 0;
		}
		s.MMDomain = m_EtMediaMasterDomain.getText().toString();
		try
		{
			s.MMPort = Integer.valueOf(m_EtMediaMasterPort.getText().toString());
		}
		catch (NumberFormatException e)
		{
			s.MMPort = 0;
		}
		s.MSDomain = m_EtMediaSlaverDomain.getText().toString();
		try
		{
			s.MSPort = Integer.valueOf(m_EtMediaSlaverPort.getText().toString());
		}
		catch (NumberFormatException e)
		{
			s.MSPort = 0;
		}
		return s;
	}
}
