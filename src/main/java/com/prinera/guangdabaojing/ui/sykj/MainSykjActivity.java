/*
 * Main screen: five tabbed pages (DevListPager, VideoControlPager, AlarmControlPager,
 * SmartHomePager, SystemSetPager) in a ViewPager, with tab buttons that track the selected page.
 * onCreate builds the views once. onResume initializes each page and registers this activity with
 * BackgroundService for output changes, resumes the native controller if it was backgrounded, and
 * replays queued push messages. onPause reads the static m_PauseStat to choose between stopping
 * push, sending the controller to the background, or doing neither, and it always shuts the pages
 * down and unregisters. OnOuputChange turns login-state transitions into a wait dialog and toasts.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.media.CloudVideoOutput;
import com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiDevice;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.service.JPushReceiver;
import com.prinera.guangdabaojing.ui.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MainSykjActivity extends Activity implements View.OnClickListener, Alarm921UICtrlNotify {
	/**
	 * Values for m_PauseStat, which onPause switches on. Other code can set them through
	 * ChangePauseStat before this activity is paused.
	 */
	public static final int PAUSE_STAT_EXIT = 0; // 退出
	public static final int PAUSE_STAT_BACKGROUND = 1; // 后台
	public static final int PAUSE_STAT_JUMP_ACTIVITY = 2; // 跳转到其他的Activity时
	public static final int PAUSE_STAT_NO_PAUSE = 3; // 什么都不处理
	/**
	 * Static, so it survives across activity instances. It is set by GotoBackground and cleared by
	 * the next onResume.
	 */
	private static boolean m_IsBackground = false;

	public static boolean IsBackground() {
		return m_IsBackground;
	}

	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("onCreate MainSykjActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		InitView();
	}

	public static boolean isInBackground() {
		return m_IsBackground;
	}

	private static int m_PauseStat = PAUSE_STAT_NO_PAUSE;

	public static void ChangePauseStat(int Stat) {
		m_PauseStat = Stat;
	}

	@Override
	protected void onResume() {
		// Reset on every resume, so a later pause counts as going to the background unless
		// ChangePauseStat or the exit dialog changes the state first.
		m_PauseStat = PAUSE_STAT_BACKGROUND;
		m_IsExit = false;

		System.out.println("MainSkyj onResume");
		// Each Init here is paired with an Exit in onPause.
		m_DevListPager.Init();
		m_VideoCtlPager.Init();
		m_AlarmCtlPager.Init();
		m_SmartHomePager.Init();
		m_SystemSetPager.Init();

		// With the stored state at 0, the next OnOuputChange treats any nonzero login state as a
		// change, so the dialog and toasts match the current state.
		m_LastLoginStat = 0;
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
		BackgroundService.OnNotify();

		SetJPushTag(getApplicationContext());

		// Reapplies the full-screen visibility rules for the orientation in effect at resume.
		onConfigurationChanged(getResources().getConfiguration());

		// Runs only after GotoBackground set the flag. Clearing it makes ResumeFromBackground
		// happen once per trip to the background.
		if (m_IsBackground) {
			System.out.println("ResumeFromBackground()");
			Alarm921UICtrl.ResumeFromBackground();
			m_IsBackground = false;
		} 

		// Push messages collected while this screen was not active are passed to the native
		// controller in list order. The list is then cleared so none is handled twice.
		ArrayList<String> NewJPushList = JPushReceiver.GetNewJPushLogList();
		if (NewJPushList != null) {
			int ListNums = NewJPushList.size();
			for (int i = 0; i < ListNums; i++) {
				Alarm921UICtrl.HandleExternAlarmInfoStr(NewJPushList.get(i));
			}
			NewJPushList.clear();
		}
		
		super.onResume();
	}

	/**
	 * Gives the device the logged-in user ID as its single push tag, then resumes push delivery.
	 */
	public static void SetJPushTag(Context ctx) {
		Alarm921UICtrlOutput o = new Alarm921UICtrlOutput();
		Alarm921UICtrl.GetOutput(o);

		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(o.UserID);
		System.out.println("Set JPUSH Tag : <" + o.UserID + ">");
		JPushInterface.setAliasAndTags(ctx, null, tagSet, null);

		JPushInterface.resumePush(ctx);
	}

	/**
	 * Tells the native controller it is going to the background and saves its parameters. The flag
	 * makes the next onResume call ResumeFromBackground.
	 */
	public void GotoBackground() {
		System.out.println("GotoBackground");
		Alarm921UICtrl.GotoBackground();
		Alarm921UICtrl.SaveParam();
		m_IsBackground = true;
	}

	@Override
	protected void onPause() {
		System.out.println("MainSkyj onPause");
		System.out.println("PauseStat=" + m_PauseStat);
		// EXIT stops push, and JUMP_ACTIVITY and NO_PAUSE do nothing. Any other value, including
		// BACKGROUND, takes the default branch, even though that branch is written in the middle.
		switch (m_PauseStat) {
		case PAUSE_STAT_EXIT:
			JPushInterface.stopPush(getApplicationContext());
			break;
		default:
			GotoBackground();
			System.out.println("goto backgrond");
			break;
		case PAUSE_STAT_JUMP_ACTIVITY:
		case PAUSE_STAT_NO_PAUSE:
			break;
		}
		// Runs for every pause state: the pages exit, the notify listener is removed and the
		// HuaMai device is closed.
		m_DevListPager.Exit();
		m_VideoCtlPager.Exit();
		m_AlarmCtlPager.Exit();
		m_SmartHomePager.Exit();
		m_SystemSetPager.Exit();
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
		HuaMaiDevice.getInstance().Close();
		super.onPause();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the smart home page receives activity results.
		m_SmartHomePager.ActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	private DevListPager m_DevListPager;
	private VideoControlPager m_VideoCtlPager;
	private AlarmControlPager m_AlarmCtlPager;
	private SmartHomePager m_SmartHomePager;
	private SystemSetPager m_SystemSetPager;
	private ViewPager m_VpPager, m_VpPicturePager;
	/**
	 * Index of the highlighted tab. It starts at 0, the pager's first page.
	 */
	private int m_LastPagerPosition = 0;
	private final ArrayList<View> m_Views = new ArrayList<View>();
	private final ArrayList<View> m_TabViews = new ArrayList<View>();
	/**
	 * Indexed by tab position 0 to 4, the same order as m_Views and the tab buttons. The pressed
	 * array below uses the same order.
	 */
	private static final int[] PagerTabRes = { R.drawable.device_list, R.drawable.camera_icov,
			R.drawable.alarm_ico, R.drawable.smart_home, R.drawable.set_ico };
	private static final int[] PagerTabPressedRes = { R.drawable.device_list_on,
			R.drawable.camera_icov_on, R.drawable.alarm_ico_on, R.drawable.smart_home_on,
			R.drawable.set_ico_on };
	private ImageView m_IvVideoPic, m_BtnSmartHomeCtrl, m_BtnRefreshDevList;
	private Toast m_Toast = null;
	private boolean m_IsExit;

	/**
	 * Views hidden in landscape, including the main pager itself.
	 */
	private int[] m_FullScreenHideIDs = new int[] { R.id.FullScreen_Main2_01,
			R.id.FullScreen_Main2_02, R.id.FullScreen_Main2_03, R.id.Vp_Main2 };
	private View m_FullScreenHideViews[] = new View[m_FullScreenHideIDs.length];

	private PagerAdapter m_PictureAdpter = new PagerAdapter() {
		private List<View> m_PicViews = new ArrayList<View>();

		// Builds the picture views once. Each comma-separated entry from GetAD(3) becomes an
		// ImageView loaded from a file named by its index, so "a,b" gives MainADPic0.jpg and
		// MainADPic1.jpg. If nothing was added (null result or exception), the finally block adds
		// one no-connect placeholder, so the list holds at least one view afterwards.
		private void Init() {
			if (m_PicViews.size() == 0) {

				try {
					String ADs = Alarm921UICtrl.GetAD(3);
					if (ADs != null) {
						String[] ADArray = ADs.split(",");
						if (ADArray != null && ADArray.length > 0) {
							for (int i = 0; i < ADArray.length; i++) {
								String PicName = getFilesDir().toString() + "MainADPic" + i + ".jpg";
								Uri uri = Uri.parse(PicName);
								ImageView ImgView = new ImageView(MainSykjActivity.this);
								ImgView.setImageURI(uri);
								ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT);
								ImgView.setLayoutParams(params);
								ImgView.setScaleType(ImageView.ScaleType.FIT_XY);

								m_PicViews.add(ImgView);
							}
						}
					}
				} catch (Exception e) {
					System.out.println(e);
				} finally {
					if (m_PicViews.size() == 0) {
						ImageView ImgView = new ImageView(MainSykjActivity.this);
						ImgView.setImageResource(R.drawable.no_connect);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						ImgView.setLayoutParams(params);
						ImgView.setScaleType(ImageView.ScaleType.FIT_XY);

						m_PicViews.add(ImgView);
					}
				}
			}

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return m_PicViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Init();
			((ViewPager) container).removeView(m_PicViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Init();
			((ViewPager) container).addView(m_PicViews.get(position));
			return m_Views.get(position);
		}

	};

	/**
	 * Pages are the five views in m_Views. Each view is its own key, so isViewFromObject compares
	 * identity.
	 */
	private PagerAdapter m_PagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return m_Views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(m_Views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(m_Views.get(position));
			return m_Views.get(position);
		}

	};

	/**
	 * The full-screen views are looked up first because onConfigurationChanged uses them. The
	 * pages are built in tab order so the m_Views index equals the tab index. The other four pages
	 * register as listeners on DevListPager, and AlarmControlPager also receives it directly.
	 */
	private void InitView() {
		for (int i = 0, j = m_FullScreenHideViews.length; i < j; i++) {
			m_FullScreenHideViews[i] = findViewById(m_FullScreenHideIDs[i]);
		}

		m_IvVideoPic = (ImageView) findViewById(R.id.Iv_Main2_Pic);
		// The native video output and the cloud video output both draw into this same ImageView.
		Alarm921UICtrl.g_VideoOutput.setImageView(m_IvVideoPic);
		m_BtnSmartHomeCtrl = (ImageView) findViewById(R.id.Btn_Main2_SmartHomeCtrl);
		m_BtnRefreshDevList = (ImageView) findViewById(R.id.Btn_Main2_Refresh);

		m_DevListPager = new DevListPager(this, this);
		View Tab = m_DevListPager.GetPagerView();
		m_Views.add(Tab);
		DevListPager.g_CloudVideoOutput = new CloudVideoOutput();
		DevListPager.g_CloudVideoOutput.SetImageView(this, this, m_IvVideoPic);

		m_VideoCtlPager = new VideoControlPager(this, this);
		m_DevListPager.RegistDevListListener(m_VideoCtlPager);
		Tab = m_VideoCtlPager.GetPagerView();
		m_Views.add(Tab);

		m_AlarmCtlPager = new AlarmControlPager(this, this, m_DevListPager);
		m_DevListPager.RegistDevListListener(m_AlarmCtlPager);
		Tab = m_AlarmCtlPager.GetPagerView();
		m_Views.add(Tab);

		m_SmartHomePager = new SmartHomePager(this, this);
		m_DevListPager.RegistDevListListener(m_SmartHomePager);
		Tab = m_SmartHomePager.GetPagerView();
		m_Views.add(Tab);

		m_SystemSetPager = new SystemSetPager(this, this);
		m_DevListPager.RegistDevListListener(m_SystemSetPager);
		Tab = m_SystemSetPager.GetPagerView();
		m_Views.add(Tab);

		m_VpPager = (ViewPager) findViewById(R.id.Vp_Main2);
		m_VpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes go through SetTabIndex, so the tab highlight and header buttons follow
				// the page.
				SetTabIndex(position);
				System.out.println("onPageSelected " + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		m_VpPager.setAdapter(m_PagerAdapter);

		int[] IDs = { R.id.Btn_Main2_Tab1, R.id.Btn_Main2_Tab2, R.id.Btn_Main2_Tab3,
				R.id.Btn_Main2_Tab4, R.id.Btn_Main2_Tab5 };
		for (int i = 0; i < IDs.length; i++) {
			View tView = findViewById(IDs[i]);
			tView.setOnClickListener(this);
			// The tag holds the tab index, which onClick reads back.
			tView.setTag(i);
			m_TabViews.add(tView);
		}

		findViewById(R.id.Btn_Main2_Back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackToLoginAct();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {

		// Back shows the exit dialog instead of finishing the activity. Other keys fall through to
		// the default handling.
		case KeyEvent.KEYCODE_BACK:
			BackToLoginAct();
			handled = true;
			break;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the listed views. Any other orientation shows them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			for (int i = 0, j = m_FullScreenHideIDs.length; i < j; i++) {
				m_FullScreenHideViews[i].setVisibility(View.GONE);
			}
		} else {
			for (int i = 0, j = m_FullScreenHideIDs.length; i < j; i++) {
				m_FullScreenHideViews[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Cancel does nothing. Confirm logs out and sets the EXIT state so onPause stops push instead
	 * of backgrounding, then finishes. "后台运行" opens the home screen and leaves the state as
	 * BACKGROUND, so onPause calls GotoBackground.
	 */
	public void BackToLoginAct() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出")
				.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Alarm921UICtrl.Logout();
						m_IsExit = true;
						// Must be set before finish so the following onPause sees it.
						m_PauseStat = PAUSE_STAT_EXIT;
						finish();
					}
				}).setNeutralButton("后台运行", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}

				}).create();
		// Touching outside does not dismiss the dialog, so the user has to pick a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void SetTabIndex(int Index) {
		// 0 to 4 are the five tabs. Anything else is ignored.
		if (Index < 0 || Index > 4) {
			return;
		}

		int CurItemIndex = m_LastPagerPosition;

		// Selecting the tab that is already current does nothing. This also stops the loop when
		// setCurrentItem below fires onPageSelected with the same index.
		if (CurItemIndex != Index) {
			// Leaving tab 3 restores the refresh button, and entering tab 3 shows the control
			// button. For example, 3 to 1 hides control and shows refresh, and 0 to 2 changes
			// neither.
			if (m_LastPagerPosition == 3) { // 智能家居界面显示控制按钮，隐藏刷新按钮
				m_BtnSmartHomeCtrl.setVisibility(View.GONE);
				m_BtnRefreshDevList.setVisibility(View.VISIBLE);
			} else if (Index == 3) {
				m_BtnSmartHomeCtrl.setVisibility(View.VISIBLE);
				m_BtnRefreshDevList.setVisibility(View.GONE);
			}

			m_LastPagerPosition = Index;

			View LastView = m_TabViews.get(CurItemIndex);
			View OnClickView = m_TabViews.get(Index);
			// The previous tab gets its normal drawable and the new tab its pressed drawable.
			LastView.setBackgroundResource(PagerTabRes[CurItemIndex]);
			OnClickView.setBackgroundResource(PagerTabPressedRes[Index]);

			// After a tab click this moves the pager. After a swipe the pager is already on Index.
			m_VpPager.setCurrentItem(Index);
		}
	}

	@Override
	public void onClick(View v) {
		Object Obj = v.getTag();
		if (Obj != null) {
			int TabNo = (Integer) Obj;
			SetTabIndex(TabNo);
		}

	}

	public void ToastShow(String ShowMsg) {
		// One Toast is reused, so a new message replaces the text instead of queuing another
		// toast.
		if (m_Toast == null) {
			m_Toast = Toast.makeText(this, ShowMsg, Toast.LENGTH_SHORT);
		} else {
			m_Toast.setText(ShowMsg);
		}
		m_Toast.show();
	}

	private int m_LastLoginStat = 0;
	private CustomProgressDialog m_WaitDialog = null;

	@Override
	public void OnOuputChange(Alarm921UICtrlOutput o) {
		// The wait dialog is created on the first output change and reused after that.
		if (m_WaitDialog == null) {
			m_WaitDialog = new CustomProgressDialog(this);
			m_WaitDialog.SetShowMsg("报警通道连接中...");
		}

		// Acts only on transitions. For example, states 1, 1, 2 show the dialog once and dismiss
		// it once. Unlisted states are recorded but trigger nothing.
		if (m_LastLoginStat != o.LoginStat) {
			m_LastLoginStat = o.LoginStat;
			switch (m_LastLoginStat) {
			case 1: // 登录中
				m_WaitDialog.show();
				break;
			case 2: // 登录成功
				m_WaitDialog.dismiss();
				break;
			case 3: // Error
				m_WaitDialog.dismiss();
				ToastShow("报警通道连接错误");
				break;
			case 4: // Timeout
				m_WaitDialog.dismiss();
				ToastShow("报警通道连接超时");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * ID returned by AddAlarm921UICtrlNotify in onResume, used to unregister in onPause.
	 */
	private int m_NotifyID;
}
