/*
 * Builds the video control panel from the main2_video_control layout and sends each control to one
 * of three back ends: HuaMaiDevice for devices of type 7, DevListPager.g_CloudVideoOutput when
 * that output is open, and the native Alarm921UICtrl otherwise. The route is chosen at each click
 * from mDevContent, which OnDevItemClick sets, so the same buttons follow whichever device was
 * picked last. Preset and direction commands are sent to no back end for type 7. Init registers
 * the pager for native output notifications, which OnOuputChange turns into audio UI updates and
 * connection toasts, and Exit removes it by the id Init stored. Every audio on/off change of the
 * UI goes through ChangeUIByAudioStat, which acts only when the state really changes.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiDevice;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.widget.LongPressLongReleaseButton;

//视频控制界面模块类
public class VideoControlPager implements Alarm921UICtrlNotify,SensorEventListener,DevListListener {
    /**
     * Owning activity, used for toasts, screen orientation and the system audio service in
     * OpenSpeaker and CloseSpeaker.
     */
    private MainSykjActivity m_MainAct = null;
    private View m_View;

    private ToggleButton m_TogBtnAudioPlayMode;
    private ToggleButton m_TogBtnAudioOpen;
    private LongPressLongReleaseButton m_LongBtnSpeek;

    //音频控制
    private boolean m_LastIsAudioOpen = false;
    /**
     * Taken from the constructor's context and used only by the play-mode toggle; the speaker
     * methods fetch their own instance.
     */
    private AudioManager m_AudioManager;

    //通知接口UI实现
    private int m_LastAudioStat;
    /**
     * Last audio state seen from native output or from a successful native AudioOpen; it starts at
     * 0, so a first output reporting 0 changes nothing.
     */
    private int m_LastVideoConnStat;
    /**
     * Set back to 0 when another device is picked, so that device's first connected address type
     * is toasted again.
     */
    private int m_LastVideoConnOKAddrCode;
    /**
     * Id returned by Init's registration and needed by Exit to remove it.
     */
    private int m_NotifyID;
    private Sensor mSensor;
    private SensorManager mSensorManager;

    /**
     * Inflates the panel with no parent and wires every control; the caller places the result via
     * GetPagerView.
     */
    public VideoControlPager(Context Ctx, MainSykjActivity Act) {
        m_MainAct = Act;
        m_AudioManager = (AudioManager) Ctx.getSystemService(Context.AUDIO_SERVICE);

        View Tab = Act.getLayoutInflater().inflate(R.layout.main2_video_control, null);
        View.OnClickListener PresetOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The tag is the button's index in the array below, so Btn_Mvc_Zero sends preset 0
                // and Btn_Mvc_Nine sends preset 9.
                final int Cmd = (Integer) (v.getTag());
                // A null device counts as not type 7, so presets still reach the cloud or native
                // back end before any device is picked.
                if(null==mDevContent||mDevContent.Type != 7)
                {
                    if (DevListPager.g_CloudVideoOutput.isOpen()) {
                        DevListPager.g_CloudVideoOutput.OnPTZPresetCtrl(Cmd);
                    } else
                        Alarm921UICtrl.OnPTZPresetCtrl(Cmd);
                }
            }
        };

        // Array order defines the command number, since each button's tag is its index here.
        int[] BtnIDs = {R.id.Btn_Mvc_Zero,
                R.id.Btn_Mvc_One,
                R.id.Btn_Mvc_Two,
                R.id.Btn_Mvc_Three,
                R.id.Btn_Mvc_Four,
                R.id.Btn_Mvc_Five,
                R.id.Btn_Mvc_Six,
                R.id.Btn_Mvc_Seven,
                R.id.Btn_Mvc_Eight,
                R.id.Btn_Mvc_Nine,};
        for (int i = 0; i < BtnIDs.length; i++) {
            View tView = Tab.findViewById(BtnIDs[i]);
            tView.setOnClickListener(PresetOnClickListener);
            tView.setTag(i);
        }

        // The same variable is reused for the direction buttons, whose tags become Up 0, Down 1,
        // Left 2, Right 3.
        BtnIDs = new int[]{R.id.Btn_Mvc_Up,
                R.id.Btn_Mvc_Down,
                R.id.Btn_Mvc_Left,
                R.id.Btn_Mvc_Right,
        };

        View.OnTouchListener DirectionOnTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Integer Cmd = (Integer) (v.getTag());

                // A press starts continuous movement (1) and a release or a cancelled touch stops
                // it (0). Other actions send nothing.
                int IsKeepMove = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        IsKeepMove = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        IsKeepMove = 0;
                        break;
                    // Moves and other actions return here, so a held button sends one start and
                    // one stop command, not one per move event.
                    default: return false;
                }
                if(null==mDevContent||mDevContent.Type != 7) {
                    if (DevListPager.g_CloudVideoOutput.isOpen()) {
                        DevListPager.g_CloudVideoOutput.OnPTZCtrl(Cmd, IsKeepMove);
                    } else
                        Alarm921UICtrl.OnPTZCtrl(Cmd, IsKeepMove);
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        };

        for (int i = 0; i < BtnIDs.length; i++) {
            View tView = Tab.findViewById(BtnIDs[i]);
            tView.setTag(i);
            tView.setOnTouchListener(DirectionOnTouchListener);
        }

        // Clickable only while audio is open, set by ChangeUIByAudioStat; OnDevItemClick unchecks
        // it, which fires this listener and selects MODE_IN_CALL when the state actually changes.
        m_TogBtnAudioPlayMode =(ToggleButton) Tab.findViewById(R.id.Btn_Mvc_AudioPlayModeSwitch);
        m_TogBtnAudioPlayMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    m_AudioManager.setMode(AudioManager.MODE_NORMAL);
                    m_TogBtnAudioPlayMode.setBackgroundResource(R.drawable.mobile_hover);
                }
                else
                {
                    m_AudioManager.setMode(AudioManager.MODE_IN_CALL);
                    m_TogBtnAudioPlayMode.setBackgroundResource(R.drawable.mobile);
                }
                System.out.println("onCheckedChanged setMode " + isChecked);
            }
        });
        m_TogBtnAudioOpen = (ToggleButton)Tab.findViewById(R.id.Btn_Mvc_AudioOpen);
        m_TogBtnAudioOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has already flipped by the time onClick runs, so this is the state
                // the user is asking for.
                boolean IsAudioOpen = m_TogBtnAudioOpen.isChecked();
                System.out.println("m_TogBtnAudioOpen.isChecked:" + IsAudioOpen);
                if (null != mDevContent && mDevContent.Type == 7) {   //花迈
                    if (IsAudioOpen) {
                        HuaMaiDevice.getInstance().AudioOpen();
                    } else {
                        HuaMaiDevice.getInstance().AudioClose();
                    }
                    ChangeUIByAudioStat(IsAudioOpen);
                } else {
                    if (DevListPager.g_CloudVideoOutput.isOpen()) {
                        DevListPager.g_CloudVideoOutput.AudioOpen(IsAudioOpen);
                        ChangeUIByAudioStat(IsAudioOpen);
                    } else {
                        // Only a return of 0 counts as success; recording the new state here stops
                        // a later native output with the same state from toasting again.
                        if (0 == Alarm921UICtrl.AudioOpen(IsAudioOpen)) {
                            m_LastAudioStat = IsAudioOpen ? 1 : 0;
                            ChangeUIByAudioStat(IsAudioOpen);
                        } else {
                            m_MainAct.ToastShow("语音操作失败,请关闭后重新打开");//操作失败 再改回去
                            // On failure the toggle is set back to what it showed before the
                            // click, since ChangeUIByAudioStat ignores the state it already shows.
                            m_TogBtnAudioOpen.setChecked(!IsAudioOpen);
                            ChangeUIByAudioStat(!IsAudioOpen);
                        }
                    }
                }
            }
        });

        // Talk button: a long press starts talking and the long release stops it, with 0 meaning
        // start and 1 stop in AudioSpeekCtrl.
        m_LongBtnSpeek = (LongPressLongReleaseButton)Tab.findViewById(R.id.Btn_Mvc_AudioTalk);
        m_LongBtnSpeek.SetLLOnClickListener(new LongPressLongReleaseButton.LLOnClickListener() {
            @Override  //释放
            public void OnLongRelease() {
                // The press locks the screen to portrait and the release hands orientation back to
                // the sensor.
                m_MainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (null != mDevContent && mDevContent.Type == 7) {
                    HuaMaiDevice.getInstance().AudioSpeekCtl(false);
                    // the native talk that the press also keyed is released too
                    Alarm921UICtrl.AudioSpeekCtrl(1);
                } else {
                    if (DevListPager.g_CloudVideoOutput.isOpen()) {
                        // With the cloud output open, both the native and the cloud talk controls
                        // are released, matching the press that keyed both.
                        Alarm921UICtrl.AudioSpeekCtrl(1);
                        DevListPager.g_CloudVideoOutput.AudioSpeekCtrl(1);
                    } else {
                        System.out.println("LongPressLongReleaseButton Release");
                        Alarm921UICtrl.AudioSpeekCtrl(1);
                    }
                }
            }

            @Override  //按压
            public void OnLongPressed() {
                System.out.println("LongPressLongReleaseButton Pressed");
                m_MainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (null != mDevContent && mDevContent.Type == 7) {
                    HuaMaiDevice.getInstance().AudioSpeekCtl(true);
                } else {
                    if (DevListPager.g_CloudVideoOutput.isOpen()) {
                        Alarm921UICtrl.AudioSpeekCtrl(0);
                        DevListPager.g_CloudVideoOutput.AudioSpeekCtrl(0);
                        // Returns so the native start is not sent a second time at the end of this
                        // method.
                        return;
                    }
                }
                // Reached for type 7 devices and for the native path, so both key the native talk
                // control.
                Alarm921UICtrl.AudioSpeekCtrl(0);
            }
        });

        // Kept so GetPagerView returns the inflated panel.
        m_View = Tab;
    }

    public void Init(){
        // Init and Exit must be paired; Exit removes only the id stored by the latest Init.
        m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
    }
    public void Exit() {
        BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
    }

    public View GetPagerView() {
        return m_View;
    }

    @Override      //实时传输的状态
    public void OnOuputChange(Alarm921UICtrlOutput Output) {  //输出变化UI通知
        // Only states 0 and 1 change the UI; any other value is stored, so it is not reported
        // again, but nothing is shown.
        if (Output.AudioStat != m_LastAudioStat) {  //上一个播放状态不等于给定的播放状态
            m_LastAudioStat = Output.AudioStat;
            switch (m_LastAudioStat) {  //播放状态
                case 0:       //停止播放
                    ChangeUIByAudioStat(false);
                    break;
                case 1:
                    ChangeUIByAudioStat(true);
                    break;
            }
        }

        // States 1 to 8 each show a toast once per change; other values are stored silently.
        if (m_LastVideoConnStat != Output.VideoConnStat) {      //视频连接的状态
            m_LastVideoConnStat = Output.VideoConnStat;
            switch (m_LastVideoConnStat) {
                case 1:      //视频连接中
                    m_MainAct.ToastShow("9502视频开始连接");      //吐丝显示
                    break;
                case 2:    //视频连接成功
                    m_MainAct.ToastShow("9502视频连接成功");      //吐丝显示
                    break;
                case 3:      //视频连接失败
                    m_MainAct.ToastShow("9502视频连接失败");      //吐丝显示
                    break;
                case 4:    //视频超时连接
                    m_MainAct.ToastShow("9502视频超时连接");      //吐丝显示
                    break;
                case 5:     //视频连接断开
                    m_MainAct.ToastShow("9502视频连接断开");      //吐丝显示
                    break;
                case 6:    //拒绝访问
                    m_MainAct.ToastShow("9502拒绝视频访问");      //吐丝显示
                    break;
                case 7:    //请求访问超时
                    m_MainAct.ToastShow("9502请求访问超时");      //吐丝显示
                    break;
                case 8: //等待用户允许
                    m_MainAct.ToastShow("等待用户允许");      //吐丝显示
                    break;
            }
        }

        // Shown only while connected (state 2) and once per code; for example, output with state 2
        // and code 3 toasts the server message once, and repeats of code 3 stay silent until the
        // code changes or another device is picked.
        if (m_LastVideoConnStat == 2 && m_LastVideoConnOKAddrCode != Output.VideoConnOKAddrCode) {
            m_LastVideoConnOKAddrCode = Output.VideoConnOKAddrCode;
            System.out.println("m_LastVideoConnOKAddrCode=" + m_LastVideoConnOKAddrCode);
            switch (m_LastVideoConnOKAddrCode) {
                case 1:    //内网直连
                    m_MainAct.ToastShow("当前连接为内网直连");      //吐丝显示
                    break;
                case 2:    //外网直连
                    m_MainAct.ToastShow("当前连接为外网直连");      //吐丝显示
                    break;
                case 3:  //服务器转发
                    m_MainAct.ToastShow("当前连接为服务器");      //吐丝显示
                    break;
            }
        }
    }

    // ////////////////////播放状态///控件是否可点击状态///////////
    private void ChangeUIByAudioStat(boolean IsAudioOpen) {
        // ///////////语音接通状态改变 界面相应改变  ! 可点击状态/////////////////////
        if (m_LastIsAudioOpen != IsAudioOpen) {
            // The guard keeps repeated calls with the same state from toasting twice; the field
            // starts false, so a first call with false does nothing.
            m_LastIsAudioOpen = IsAudioOpen;

            // Play mode and talk are usable only while audio is open; both the standard and the
            // custom clickable flags of the talk button are set.
            m_TogBtnAudioPlayMode.setClickable(IsAudioOpen);
            m_LongBtnSpeek.setClickable(IsAudioOpen);
            m_LongBtnSpeek.SetClickable(IsAudioOpen);

            // setChecked does not run the toggle's OnClickListener, so this does not send another
            // AudioOpen.
            m_TogBtnAudioOpen.setChecked(IsAudioOpen);    //设置开关状态

            if (IsAudioOpen) {
                //开启语音
                m_MainAct.ToastShow("语音打开了");
            } else {
                //关闭语音
                m_MainAct.ToastShow("语音关闭了");
            }
        }
    }


    //手机 扬声器和听筒切换
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first value of the event is the reading that is logged.
        float range = event.values[0];
        // The maximum range is read but not used; mSensor is never assigned, so this line would
        // throw, but nothing registers this listener.
        mSensor.getMaximumRange();
        System.out.println("sensor changed range = " + range);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Voice-call volume saved by OpenSpeaker and restored by CloseSpeaker; it is 0 until
     * OpenSpeaker has run.
     */
    int currVolume = 0;

    /**
     * Switches to in-call mode and records the current voice-call volume on every call, but turns
     * on the speakerphone and raises the volume to maximum only if the speaker was off.
     */
    public void OpenSpeaker() {
        try {
            AudioManager audioManager = (AudioManager)m_MainAct.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }catch (Exception e){
            // Any exception is printed and not rethrown, so callers see no failure.
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved volume only when the speakerphone is on, so calling it twice restores the
     * volume once.
     */
    public void CloseSpeaker() {
        try {
            AudioManager audioManager = (AudioManager)m_MainAct.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Num of the last device picked; comparing with it lets the same device be picked again
     * without resetting audio.
     */
    private String m_LastDevNum ="";
    private DevListItemContent mDevContent = null;
    @Override
    public void OnDevItemClick(DevListItemContent d) {
        // A null item is ignored and the current device stays selected.
        if (d != null) {
            // The device is replaced even when its Num is unchanged, so the click routing uses the
            // newest item.
            mDevContent = d;
            if (!d.Num.equals(m_LastDevNum)) {
                m_LastDevNum = d.Num;
                m_LastVideoConnOKAddrCode = 0;
                // Type 0 devices keep the current audio state; type 7 closes HuaMai audio, and any
                // other type sends a close to the cloud output whether or not it is open.
                if (mDevContent.Type != 0) {
                    if (mDevContent.Type == 7) {
                        HuaMaiDevice.getInstance().AudioClose();
                    } else {
                        DevListPager.g_CloudVideoOutput.AudioOpen(false);
                    }
                    ChangeUIByAudioStat(false);
                    // Unchecking fires the play-mode listener, which selects MODE_IN_CALL if the
                    // toggle was checked.
                    m_TogBtnAudioPlayMode.setChecked(false);//重置扬声器免提按钮 为 关闭状态。用到判断
                }
            }
        }
    }

}
