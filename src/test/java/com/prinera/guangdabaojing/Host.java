package com.prinera.guangdabaojing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.alarm921_2.core.ShadowAlarm921UICtrl;
import com.prinera.alarm921_2.core.StubData;
import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.login.LoginBeforeActivity;
import com.prinera.guangdabaojing.ui.sykj.DevListPager;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric: what Android does and Robolectric does not
 * (creating the service that the app starts or binds, opening the activities that the app starts),
 * and what a new process gives the app (fresh statics).
 */
public class Host {
	/** The server settings a user saved: mode 2, on the stand-in server on 127.0.0.1. */
	public static void UseStubServer() {
		JSONObject Server = StubData.Server();
		SystemParam s = new SystemParam(SystemParam.WORKMODE_SYBJ);
		// Missing keys give "" and 0.
		s.AMDomain = Server.optString("alarmDomain");
		s.AMPort = Server.optInt("alarmPort");
		s.MMDomain = Server.optString("mediaDomain");
		s.MMPort = Server.optInt("mediaPort");
		Alarm921UICtrl.SetSysParam(s);
		// Saved, so the app reads them at start as the user's settings.
		Alarm921UICtrl.SaveParam();
	}

	/** Creates the service once the app has started or bound it, as Android would. */
	public static void StartServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records start and bind requests without creating the service.
		boolean Asked = shadowOf(app).getNextStartedService() != null
				|| !shadowOf(app).getBoundServiceConnections().isEmpty();
		// isServiceStart keeps a second instance from being created.
		if (Asked && !BackgroundService.isServiceStart()) {
			Robolectric.buildService(BackgroundService.class).create();
		}
	}

	/** Lets time pass on the main thread (the service's ticks and the app's delayed work run). */
	public static void Idle(long Millis) {
		// Runs main-looper tasks that fall due within Millis of the fake clock.
		ShadowLooper.idleMainLooper(Millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Opens the activity that the given one (or the application) started last, or null. */
	public static Activity OpenNext(Activity From) {
		// The activity's own starts are checked first, then the application's.
		Intent i = shadowOf(From).getNextStartedActivity();
		if (i == null)
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Intents without a component are not opened.
		if (i == null || i.getComponent() == null)
			return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
			return Robolectric.buildActivity(c, i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app on the stand-in server and opens the login screen, as a user would see it. */
	public static Activity StartToLogin() {
		UseStubServer();
		Activity Splash = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
		StartServices();
		// Lets delayed work the splash screen queued within 2.1 s run before looking for its next
		// screen.
		Idle(2100);
		return OpenNext(Splash);
	}

	/** Starts the app again as a new process would on the same device (saved files stay). */
	public static Activity Restart() {
		// Only the core shadow is reset here, unlike Reset, so the app's other statics and saved
		// files stay.
		ShadowAlarm921UICtrl.Reset();
		Activity Splash = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
		Idle(2100);
		return OpenNext(Splash);
	}

	/** Logs in on the login screen and opens the screen that the app starts then. */
	public static Activity Login(Activity LoginScreen, String User, String Pwd) {
		((EditText) LoginScreen.findViewById(R.id.Et_Alogin_User)).setText(User);
		((EditText) LoginScreen.findViewById(R.id.Et_Alogin_Pwd)).setText(Pwd);
		LoginScreen.findViewById(R.id.Btn_Alogin_Login).performClick();
		// until the server's answer (or the time-out) has reached the screen
		Until(() -> {
			Alarm921UICtrlOutput o = new Alarm921UICtrlOutput();
			Alarm921UICtrl.GetOutput(o);
			// LoginStat stays 1 while the answer is pending.
			return o.LoginStat != 1;
		}, 5000);
		return OpenNext(LoginScreen);
	}

	/** Types Text into the screen's field Id. */
	public static void Type(Activity a, int Id, String Text) {
		((EditText) a.findViewById(Id)).setText(Text);
	}

	/** Clicks the screen's view Id. */
	public static void Click(Activity a, int Id) {
		a.findViewById(Id).performClick();
	}

	/** Lets time pass on the main thread and in real time together (the core's clock is real ms). */
	public static void Wait(long Millis) {
		// 20 ms steps: Wait(400) makes 20 real sleeps of 20 ms, each followed by 20 ms of
		// main-thread time.
		for (long t = 0; t < Millis; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			Idle(20);
		}
	}

	/** Logs in as the account with devices and opens the main screen (its controller pauses, resumes). */
	public static ActivityController<MainSykjActivity> Main() throws Exception {
		return Main("13800000001");
	}

	public static ActivityController<MainSykjActivity> Main(String User) throws Exception {
		Activity Login = StartToLogin();
		((EditText) Login.findViewById(R.id.Et_Alogin_User)).setText(User);
		((EditText) Login.findViewById(R.id.Et_Alogin_Pwd)).setText("123456");
		Login.findViewById(R.id.Btn_Alogin_Login).performClick();
		// Peek leaves the intent for getNextStartedActivity below.
		Until(() -> shadowOf(Login).peekNextStartedActivity() != null, 5000);
		return Robolectric.buildActivity(MainSykjActivity.class, shadowOf(Login).getNextStartedActivity()).setup();
	}

	/** The texts that the screen shows. */
	public static ArrayList<String> Texts(View v, ArrayList<String> Out) {
		// INVISIBLE and GONE views are skipped with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return Out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			Out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				Texts(((ViewGroup) v).getChildAt(i), Out);
		return Out;
	}

	/** Lets real time and the main thread run until Cond holds, at most Millis; whether it held. */
	public static boolean Until(BooleanSupplier Cond, long Millis) {
		// Cond is tested before each wait, so if it already holds, nothing waits. The limit can be
		// overrun by one 20 ms step.
		for (long End = System.currentTimeMillis() + Millis; !Cond.getAsBoolean(); Wait(20)) {
			if (System.currentTimeMillis() > End)
				return false;
		}
		return true;
	}

	/** The device list's devices, as the screen holds them. */
	@SuppressWarnings("unchecked")
	public static ArrayList<DevListItemContent> Devices(Activity Main) throws Exception {
		// Private fields are reached by name, so renaming one breaks this only when the test runs.
		Object Pager = F(MainSykjActivity.class.getName(), "m_DevListPager").get(Main);
		return (ArrayList<DevListItemContent>) F(DevListPager.class.getName(), "m_DevArrayList").get(Pager);
	}

	/** Clicks the device list's row. */
	public static void Select(Activity Main, int Row) throws Exception {
		ListView Lv = (ListView) Main.findViewById(R.id.Lv_Mdl_DevList);
		// A null convert view builds a fresh row; performItemClick calls the list's item listener.
		Lv.performItemClick(Lv.getAdapter().getView(Row, null, Lv), Row, 0);
	}

	/** A touch (press or release) on the view. */
	public static void Touch(View v, int Action) {
		// Event times and position are all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, Action, 0, 0, 0));
	}

	/** Gives the next test what a new process gives the app: its singletons and statics fresh. */
	public static void Reset() throws Exception {
		// Every static the app keeps between tests is listed here. One left out carries state into
		// the next test.
		ShadowAlarm921UICtrl.Reset();
		com.prinera.alarm921_2.core.StubWebServer.Stop();
		Set("com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiDevice", "sDevice", null);
		Set("com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiVideo", "mHuaMaiVideo", null);
		Set("com.prinera.guangdabaojing.ui.sykj.PlayBoxManager", "m_PlayBoxManager", null);
		Set("com.prinera.alarm921_2.jni.AlarmResourceManager", "m_AlarmResourceManager", null);
		// So that StartServices creates the service again in the next test.
		Set("com.prinera.guangdabaojing.service.BackgroundService", "m_IsServiceStart", false);
		Set("com.prinera.guangdabaojing.service.BackgroundService", "m_AlarmLogHandle", null);
		Set("com.prinera.alarm921_2.service.BackgroundService", "mOnNotifyIF", null);
		Set("com.prinera.guangdabaojing.ui.sykj.MainSykjActivity", "m_IsBackground", false);
		Set("com.prinera.guangdabaojing.ui.sykj.MainSykjActivity", "m_PauseStat", 0);
		Set("com.prinera.guangdabaojing.utils.SoundHint", "m_Ctx", null);
		Set("com.prinera.guangdabaojing.utils.SoundHint", "m_Player", null);
		((Map<?, ?>) Get("com.prinera.guangdabaojing.service.BackgroundService", "m_NotifyMap")).clear();
		((Collection<?>) Get("com.prinera.guangdabaojing.service.JPushReceiver", "m_NewJPushLogList")).clear();
		((Collection<?>) Get("com.prinera.guangdabaojing.ui.sykj.AlarmControlPager", "m_OtherLog")).clear();
		cn.jpush.android.api.JPushInterface.sBuilders.clear();
		cn.jpush.android.api.JPushInterface.sTags = null;
		cn.jpush.android.api.JPushInterface.sStopped = false;
		cn.jpush.android.api.JPushInterface.sShown.clear();
		// -1 is MainApp's marker for not open.
		for (String Name : new String[] { "serverId", "treeId", "curNodeHandle", "mUserId", "mVideoHandle",
				"mAudioHandle", "mTalkHandle" })
			Set("com.prinera.guangdabaojing.media.HuaMaiVideo.MainApp", Name, -1);
		Set("com.prinera.alarm921_2.media.Constants", "curVendor", -1);
		Set("com.prinera.alarm921_2.media.Constants", "ChannelNo", 0);
		// A private static method, so it is invoked with a null receiver.
		java.lang.reflect.Method HMReset = Class.forName("com.huamaitel.api.HMJniInterface").getDeclaredMethod("Reset");
		HMReset.setAccessible(true);
		HMReset.invoke(null);
		((Map<?, ?>) Get("com.Player.Core.PlayerCore", "sCameras")).clear();
		com.stream.NewAllStreamParser.saveModeisRun = false;
	}

	static Field F(String Cls, String Name) throws Exception {
		Field f = Class.forName(Cls).getDeclaredField(Name);
		// Lets private fields be read and written.
		f.setAccessible(true);
		return f;
	}

	static Object Get(String Cls, String Name) throws Exception {
		return F(Cls, Name).get(null);
	}

	static void Set(String Cls, String Name, Object Value) throws Exception {
		F(Cls, Name).set(null, Value);
	}
}
