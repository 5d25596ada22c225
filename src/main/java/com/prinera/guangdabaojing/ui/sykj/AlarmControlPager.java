/*
 * Builds the alarm-control tab and drives the alarm log shown in the main activity's layout. Four
 * buttons send codes through Alarm921UICtrl.AlarmCtrl; medical and SOS ask for confirmation first.
 * Log entries arrive through HandleAlarmLog once Init has registered with BackgroundService, until
 * Exit removes them. Each entry is prepended to the text and classified by its CID digits. Alarm
 * codes select the device and start a flashing background, while arm and disarm codes stop the
 * flashing and update the lock icon and device list. OnDevItemClick supplies the current device,
 * and entries passed to RecvOhterAlarmLog wait in a static list that Init drains.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.sykj.AlarmLogInfo;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.utils.SoundHint;

import java.util.ArrayList;

/* 报警主机解除布撤防管理类 */
public class AlarmControlPager implements Alarm921UICtrlNotify, AlarmLogHandle,
		DevListListener {

	private TextView m_TvAlarmLog;
	private ScrollView m_SvAlarmLog;
	private Button m_BtnVideoWatch;

	private Context m_Ctx;
	private MainSykjActivity m_MainAct;
	private DevListPager m_listPager;
	private View m_View;

	public AlarmControlPager(Context Ctx, MainSykjActivity Act,
			DevListPager listPager) {
		m_MainAct = Act;
		m_Ctx = Ctx;
		m_listPager = listPager;

		// The log views belong to the activity's layout, not to the inflated tab, so they are
		// looked up on Act.
		m_TvAlarmLog = (TextView) Act.findViewById(R.id.Tv_Main2_AlarmInfo);
		m_SvAlarmLog = (ScrollView) Act.findViewById(R.id.Sv_Main2_AlarmInfo);
		m_SvAlarmLog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch silences the alarm; returning false still lets the ScrollView scroll.
				StopAlarmAnimation();
				SoundHint.StopHint();
				return false;
			}
		});

		// Inflated with no parent; the host attaches it through GetPagerView.
		View Tab = Act
				.getLayoutInflater().inflate(R.layout.main2_alarm_control, null);

		m_BtnVideoWatch = (Button) Tab.findViewById(R.id.Btn_Mac_Video);
		// This button only shows the lock state through its background; its click case does
		// nothing.
		m_BtnVideoWatch.setClickable(false);

		View.OnClickListener AlarmCtlOnClickListerner = new View.OnClickListener() {
			/* onClick的一些显示相关变量 */
			private AlertDialog m_OnClickDlg;
			// Code remembered between showing the dialog and pressing the positive button.
			private int m_ClickCode;

			/* 内部类构造方法,创建显示对象 */
			{
				// Built once when the listener is created; only the message is replaced before
				// each show.
				m_OnClickDlg = new AlertDialog.Builder(m_Ctx)
						.setMessage("")
						.setTitle("安全提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										int iRetS = Alarm921UICtrl
												.AlarmCtrl(m_ClickCode);
										// Result 2 means no device is selected and 1 means the
										// server connection is down; other results show nothing.
										if (iRetS == 2) {
											m_MainAct.ToastShow("未选中设备");
										} else if (iRetS == 1) {
											m_MainAct.ToastShow("报警服务器连接已断开");
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Btn_Mac_Video:
					break;
				default:
					// Tags come from the loop below: Lock 1, Unlock 2, Medical 3, Sos 4. The video
					// button never gets a tag and is handled by its own case before this cast.
					int ClickCode = (Integer) v.getTag();
					// Codes 3 and 4 need confirmation, while 1 and 2 are sent at once.
					if (ClickCode == 3 || ClickCode == 4) {
						m_ClickCode = ClickCode;

						String Str = null;
						if (m_ClickCode == 3) {
							Str = "确定要医疗求救吗？";
						} else {
							Str = "确定紧急求救吗？";
						}
						m_OnClickDlg.setMessage(Str);
						m_OnClickDlg.show();
					} else {
						int iRetS = Alarm921UICtrl.AlarmCtrl(ClickCode);
						if (iRetS == 2) {
							m_MainAct.ToastShow("未选中设备2");
						} else if (iRetS == 1) {
							m_MainAct.ToastShow("报警服务器连接已断开");
						}
					}
					break;
				}
			}
		};
		// The array order fixes each button's code, so reordering changes the command sent.
		final int[] BtnIDs = new int[] { R.id.Btn_Mac_Lock, R.id.Btn_Mac_Unlock, R.id.Btn_Mac_Medical,
				R.id.Btn_Mac_Sos };
		for (int i = 0; i < BtnIDs.length; i++) {
			View tView = Tab.findViewById(BtnIDs[i]);
			tView.setOnClickListener(AlarmCtlOnClickListerner);
			tView.setTag(i + 1);
		}

		// The static buffer is emptied here, so Init only shows entries buffered after
		// construction.
		m_OtherLog.clear();
		LoadLog();

		m_View = Tab;
	}

	/* 初始化时作一些事件读取和得的日志显示 */
	public void Init() {
		// The ID is kept so Exit can unregister exactly this receiver.
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
		BackgroundService.SetAlarmHandle(this);
		Alarm921UICtrlOutput o = new Alarm921UICtrlOutput();
		OnOuputChange(o);

		// Reloads only when the text is empty, so entries loaded by the constructor are not
		// duplicated.
		if (m_TvAlarmLog.getText().toString().length() == 0) {
			LoadLog();
		}
		ShowOtherLog();
	}

	private void LoadLog() {
		// 读取日志
		ArrayList<AlarmLogInfo> list = new ArrayList<AlarmLogInfo>();
		Alarm921UICtrl.GetAlarmLog(list, 0);
		System.out.println("GetAlarmLog 0:" + list.size());
		// ShowLog prepends each entry, so the last list element ends up at the top.
		for (int i = 0; i < list.size(); i++) {
			ShowLog(list.get(i));
		}
	}

	/**
	 * Undoes Init's registrations; call it when the pager is discarded.
	 */
	public void Exit() {
		BackgroundService.CanncelAlarmHandle();
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
	}

	public View GetPagerView() {
		return m_View;
	}

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output) {
	}

	private Runnable m_AlarmLogRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted so the scroll happens after the new text is laid out, showing the top where
			// the newest entry sits.
			m_SvAlarmLog.fullScroll(ScrollView.FOCUS_UP);
		}
	};

	/* 显示一个日志 */
	private void ShowLog(AlarmLogInfo a) {
		if (a != null) {
			String NewStr;
			String OldStr = m_TvAlarmLog.getText().toString();
			NewStr = a.toString();
			// NewStr接在OldStr之前,显示的时候最新的日志会显示在上面
			m_TvAlarmLog.setText(NewStr + "\n" + OldStr);
			m_SvAlarmLog.post(m_AlarmLogRunnable);
		}
	}

	/* 根据报警设备的状态,切换反锁/布撤防按钮的背景图片 */
	public void ChangeUIByLockStat(int LockStat) {
		// 0 disarmed, 1 armed, 2 the third state per the case comments; any other value leaves the
		// background unchanged.
		switch (LockStat) {
		case 0:
			// 解防
			m_BtnVideoWatch
					.setBackgroundResource(R.drawable.arming_ico3);
			break;
		case 1:
			// 布防
			m_BtnVideoWatch
					.setBackgroundResource(R.drawable.arming_ico3_hover);
			break;
		case 2:
			// 反锁定防
			m_BtnVideoWatch.setBackgroundResource(R.drawable.arming_ico3h);
			break;
		default:
			break;
		}
	}

	/* 防止多个地址对象时,缓存其他地址的报警信息 */
	private static ArrayList<AlarmLogInfo> m_OtherLog = new ArrayList<AlarmLogInfo>();

	/* 控制界面显示的ID */
	private int m_NotifyID = 0;
	/**
	 * True while no flashing runs; it guards both Start and Stop.
	 */
	private boolean m_IsAlarmAniStop = true;

	public static void RecvOhterAlarmLog(AlarmLogInfo a) {
		if (a != null)
			m_OtherLog.add(a);
	}

	private void ShowOtherLog() {
		int j = m_OtherLog.size();
		for (int i = 0; i < j; i++) {
			ShowLog(m_OtherLog.get(i));
		}
		m_OtherLog.clear();
	}

	/* 根据报警日志的CID区分报警和布撤防 */
	@Override
	public void HandleAlarmLog(AlarmLogInfo a) {
		ShowLog(a);
		// Only entries with InfoType 0 are classified; all others are just displayed.
		if (a.InfoType == 0) {
			String CID = a.CIDCode;
			System.out.println("CID:" + CID);
			// Characters 1 to 3 form a decimal number, so "1134" gives 1*100+3*10+4 = 134, an
			// alarm case. Character 0 is not part of it.
			int alarm = (CID.charAt(1) - '0') * 100
					+ (CID.charAt(2) - '0') * 10 + (CID.charAt(3) - '0') * 1;
			switch (alarm) {
			/* 这些表示报警 */
			case 101:
			case 110:
			case 116:
			case 121:
			case 123:
			case 131:
			case 132:
			case 134:
			case 137:
			case 301:
			case 302:
			case 384:
				// The list selection changes only when no device is selected or a different device
				// raised the alarm.
				if (m_DevItem == null || !a.DevID.equals(m_DevItem.ID)) {
					m_listPager.changeSelectItemByID(a.DevID);
				}
				StartAlarmAnimation();
				break;
			case 401:
			case 402:
			case 403:
			case 407:
				StopAlarmAnimation();
				// The first character picks the new state: '3' marks armed (1), '1' disarmed (0),
				// and any other character only stops the flashing. Example: "3401" gives 401 with
				// a leading '3', so armed.
				if (CID.charAt(0) == '3') {
					StopAlarmAnimation();
					// The icon changes only for the selected device, but the list entry is updated
					// for any device.
					if (m_DevItem != null && m_DevItem.Num.equals(a.DevID)) {
						ChangeUIByLockStat(1);
					}
					m_listPager.ChangeListCtxByAlarmLog(a.DevID, 1, -1);
				} else if (CID.charAt(0) == '1') {
					StopAlarmAnimation();
					if (m_DevItem != null && m_DevItem.Num.equals(a.DevID)) {
						ChangeUIByLockStat(0);
					}
					m_listPager.ChangeListCtxByAlarmLog(a.DevID, 0, -1);
				}
				break;
			default:
				break;
			}
		}
	}

	/* 判断控制时是否需要开关报警显示的动画 */
	private void StartAlarmAnimation() {
		// The flag guard keeps the runnable from being posted more than once at the same time;
		// posts left from a stop shortly before are removed, so only one loop runs.
		if (m_IsAlarmAniStop) {
			m_IsAlarmAniStop = false;
			m_ALarmAniFlag = 0;
			m_SvAlarmLog.removeCallbacks(m_AlarmAniRun);
			// Clearing pending posts first ensures a single loop; the first toggle comes after 250
			// ms.
			m_SvAlarmLog.postDelayed(m_AlarmAniRun, 250);
		}
	}

	private void StopAlarmAnimation() {
		if (!m_IsAlarmAniStop) {
			m_IsAlarmAniStop = true;
			// The normal background is restored at once; the posted run then sees the stop flag
			// and does not repost.
			m_SvAlarmLog.setBackgroundResource(R.drawable.alarm_info_bg);
			m_SvAlarmLog.postDelayed(m_AlarmAniRun, 250);
		}
	}

	/* 报警动画循环 */
	private Runnable m_AlarmAniRun = new Runnable() {
		@Override
		public void run() {
			// Each run toggles the background and reposts itself every 250 ms, so one
			// red-and-normal cycle takes 500 ms.
			if (!m_IsAlarmAniStop) {
				if (m_ALarmAniFlag == 0) {
					m_ALarmAniFlag = 1;
					m_SvAlarmLog.setBackgroundResource(R.color.red);
				} else {
					m_ALarmAniFlag = 0;
					m_SvAlarmLog
							.setBackgroundResource(R.drawable.alarm_info_bg);
				}
				m_SvAlarmLog.postDelayed(m_AlarmAniRun, 250);
			}
		}
	};

	/**
	 * 0 means the next run turns the background red.
	 */
	private int m_ALarmAniFlag = 0;

	/**
	 * Null until a device is clicked; HandleAlarmLog checks for null before using it.
	 */
	private DevListItemContent m_DevItem = null;

	@Override
	public void OnDevItemClick(DevListItemContent d) {
		m_DevItem = d;
		if(null != d){
			// A null item clears the selection but leaves the icon unchanged.
			ChangeUIByLockStat(d.OnDefStat);
		}
	}

}
