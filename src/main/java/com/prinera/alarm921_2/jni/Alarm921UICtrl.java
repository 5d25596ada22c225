package com.prinera.alarm921_2.jni;

import android.content.Context;

import com.prinera.alarm921_2.media.AudioInput;
import com.prinera.alarm921_2.media.AudioOutput;
import com.prinera.alarm921_2.media.VideoOutput;
import com.prinera.alarm921_2.ui.login.SystemParam;
import com.prinera.alarm921_2.ui.sykj.AlarmLogInfo;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.alarm921_2.ui.sykj.SmartHomeItem;
import com.prinera.alarm921_2.utils.Installation;
import com.prinera.alarm921_2.utils.Tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static bridge to the native alarm library. Call Init once before the other functions. After each
 * call in the third group, call GetOutput to refresh the UI state.
 */
public class Alarm921UICtrl {
    // 加载本地库
    static {
        // If the library fails to load, only a message is printed. Every native method will then
        // throw UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("AlarmChannelCtl-jni");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("error loading lib...");
        }
    }

    // ===B=== 满足接口文档的部分 ===B===
    
    // ----Begin Player Process Param------------------
    public static AudioInput  g_AudioInput = new AudioInput(8192);
    /**
     * These shared objects are handed to the native side in Init, so they must exist before Init
     * runs.
     */
    public static AudioOutput g_AudioOutput = new AudioOutput(8192);
    public static VideoOutput g_VideoOutput = new VideoOutput(null);
    
    // ----End Player Process Param--------------------
    
    // ========= 第一组函数，初始化时需要调用一次，对象销毁时需要调用一次 ==========
    
    /**
     * 初始化对象
     * @param ctx     : 上下文
     * @param CIDTranlateResId  防区号转罪名的字符串资源ID
     */
    public static void Init(Context ctx, int CIDTranlateResId)
    {
        // The time is in milliseconds from a monotonic clock, narrowed to int. It is a relative
        // counter, not a wall-clock time.
        long Time = System.nanoTime() / 1000000;
        String Path = ctx.getFilesDir().getPath(); 
        String UUID = Installation.GetUUID(ctx);
        System.out.println("Init start");
        // The native init must come before SetDate and the other native calls.
        Init((int)Time,g_AudioInput,g_AudioOutput,g_VideoOutput,UUID,Path,2);
        SetDate(Tools.GetCurDate());
        
        // The table is loaded only on the first Init. Later calls keep the existing map even if a
        // different resource id is passed.
        if (CIDMap == null)
        {
            CIDMap = new HashMap<String, String>();
            try
            {
                // The resource is read as UTF-8 lines of the form "key,value".
                InputStream is = ctx.getResources().openRawResource(CIDTranlateResId);
                BufferedReader dr = new BufferedReader(new InputStreamReader(is, "utf-8"));
                String line = dr.readLine();
                while(line != null)
                {
                    // The limit of 2 lets the value contain commas. For example, "1130,a,b" gives
                    // key "1130" and value "a,b". A line without a comma is skipped.
                    String[] Strs = line.split(",",2);
                    if (Strs != null && Strs.length == 2)
                    {
                        // 读取成功
                        if (Strs.length == 2)
                        {
                            CIDMap.put(Strs[0], Strs[1]);
                        }
                       
                    }
                    // Any read error ends loading silently and keeps the entries read so far.
                    line = dr.readLine();
                }
                // closes the raw resource stream as well
                dr.close();
            }
            catch(Exception e)
            {
            }
        }
    }
 
    /**
     * 系统进入前台 (从广告页回来调用,广告页需要暂停视频)
     */
    public static native void ResumeFromBackground();
    
    
    /**
     * 系统进入后台 (切换到广告页调用,广告页需要暂停视频) *
     */
    public static native void GotoBackground();
    
    
    /**
     * 校准时钟
     * @param DateTime 日期，格式：2012-02-01 18:02:08
     */
    public static native void SetDate(String DateTime);
    
    
    /**
     * 初始化
     * 
     * @param Time        : 当前时间
     * @param audioInput  : 音频录音设备
     * @param audioOutput : 音频播放设备
     * @param videoOutput : 视频播放窗口
     * @param uuid        : 设备的UUID（软保护）
     * @param path        : 保存配置文件的路径
     * @param viewItemCnt : 用于显示的子窗体个数
     */
    public static native void Init(int Time,
                                    AudioInput audioInput, 
                                    AudioOutput audioOutput,
                                    VideoOutput videoOutput,
                                    String uuid, 
                                    String path,
                                    int viewItemCnt);
    
    
    /**
     * 获取接口返回的输出
     * @param result : 将返回的结果作出输出（用于更新UI）
     * @return 如果返回值为0 表示调用成功，用户可以根据 Resultc里面的东西来做UI更新
     *         如果返回值为-1 表示接口中没有新的输出产生（Reusult 的内容不会更新）
     */
    public static native int GetOutput(Alarm921UICtrlOutput result);
    
    
    // =============== 第二组函数： 获取系统状态 ===============
    /**
     * 获得主页面广告内容
     * @param sType :广告类型（1：启动页，2：主页面右上角，3：主页面右下角，4：视频宣传）
     * @return广告内容以逗号分隔，如下：ada.adid,ada.title,ada.summary,ada.linktype,ada.linkurl,ada.smslinkurl,ada.weblinkurl,ada.phonelinkurl,ada.posttype,ada.postdata
     */
    public static native String GetAD(int sType);
    
    
    /**
     * 启动页面访问繁忙，连接登录服务器
     */
    public static native int Login(String UserID, String Passwd,boolean IsRememberPwd);
    
    
    /**
     * 登录结果第一个是免费服务，重新登录走这个函数
     */
    public static native int LoginSmsCheck(String Sms);
    
    
    /**
     * 注销登录
     * @return
     */
    public static native int Logout();
    
    
    /**
     * 获取当前工作模式
     * @return : 0：家庭模式，1：商业模式
     */
    public static native int GetCurWorkmode();
    
    
    /**
     * 获取系统设置参数集合（每次刷新界面时都要调用一次）
     * @param SysParamSet : 按sysid序号依次排列
     */
    public static native void GetSysParamSet(ArrayList<SystemParam> SysParamSet);
    
    
    /**
     * 从UI中保存SysParamSet系统设置参数到SystemCore中
     */
    public static native void SaveParam();

    
    /**
     * 设置系统参数（用于保存系统设置）
     * @param SysParam ：要设置的系统参数
     */
    public native static void SetSysParam(SystemParam SysParam);

    
    /**
     * 请求短信验证码
     * @param TelNum : 联系电话号码
     * @return 0：成功，1：号码非法，2：被拉入黑名单
     */
    public static native int RequestSms();
    
    /**
     * An overload that takes the phone number explicitly.
     */
    public static native int RequestSms(String TelNum);
    /**
     *  获取设备列表（提交登录后访问，每次进入设备列表页面时都要访问一次）
     *  @param DevListContentSet :从SystemCore接口获得设备列表信息
     *  @return :0：成功，-1：失败――没有登录或其他原因
     */
    public static native int GetDevList(ArrayList<DevListItemContent> DevListContentSet);

    
    /**
     * 刷新设备列表
     */
    public static native int RefreshDevList();

    
    /**
     * 获取当前（正在对接的）用户名
     * @return 当前用户名（ID号）
     */
    public static native String GetCurUsingID();
    
    
    /**
     * 防区转罪名表，key为防区号，value为罪名（在Init中加载一次）
     */
    public static HashMap<String, String> CIDMap = null; // 设置成全局变量，为了字符串可以相等判断
    

    // ========= 第三组函数：修改系统状态 =========
    // （每个函数调完后都需要调用GetOutput更新UIOutput内容）

    /**
     * 重设复位密码(2个界面，得到短信之后的第一个确认界面和修改密码输入框界面)
     * @param UserID : 用户名
     * @param NewPassword : 新密码
     * @param RcordCode : 第一步服务端下发
     * @param SmsNum : 短信验证码
     * @return : 0：成功，1：失败
     */
    public static native int CommitPwdReset(String UserID,String NewPassword,String RcordCode,String SmsNum);
    

    /**
     * 重置密码界面取消
     */
    public static native void CancelPwdReset();

  /**
   * 修改密码界面取消
   */
  public static native void CancelPwdModify();
  
    /**
     * 修改密码界面确定
     * @param OldPassword : 当前密码
     * @param NewPassword : 新密码
     * @param ConfirmPassword : 确认密码
     * @return 错误代码：0：成功，1：失败，2：再次输入密码不匹配，3：旧密码输入错误，99：未知错误
     */
    public static native int CommitPwdModify(String OldPassword,
                                             String NewPassword,
                                             String ConfirmPassword,
                                             String ModeOfTransition);
    
    
    /**
     * 点击设备列表中的某一项
     * @return : 返回当前使用序号，失败返回-1
     */
    public static native int OnDevListItemClick(String UserId);
 
    
    /**
     * 获取报警记录列表
     * @param AlarmLogItems : 报警记录
     * @param CurLogTime    : 当前时间
     * @return 0：成功，1：失败
     */
    public static native int GetAlarmLog(ArrayList<AlarmLogInfo> AlarmLogItems, int CurLogTime); 
    
    
    /**
     * 获取智能家居设备列表第一个界面信息（选择智能家居设备列表忽然这么长是因为有可能是要登录服务器去取）
     * @param SmartHomeList : 智能家居设备列表的条目（最多4项，少则补空）
     */
    public static native int GetSmartHomeList(ArrayList<SmartHomeItem> SmartHomeList);

    
    /**
     * 智能家居设备列表刷新操作
     */
    public static native void RefreshSmartHomeList();

    
    /**
     * 智能家居设备列表删除设备项
     * @param DeviceID : 要删除的设备ID号
     */
    public static native void DeleteSmarHomeDev(int DeviceID);
    
    
    /**
     * 智能家居设备列表单项点击事件，用来标记选中项
     * @param SelectedNo : 选中的序号
     */
    public static native void OnSmartHomeListItemClick(int SelectedNo);

    
    /**
     * 获取当前选择了的智能家居设备信息
     * @param SelectedItem : 获取选择了的智能家居设备信息
     */
    public static native void GetSelectSmartHomeItem(SmartHomeItem SelectedItem);
   
    
  
    /**
     * 获取未使用的智能家居设备列表（智能家居设备添加界面第二个界面）
     * @param UnusedSmartHomeList : 智能家居未使用的设备列表
     */
    public static native void GetUnusedSmartHomeList(ArrayList<SmartHomeItem> UnusedSmartHomeList);

    
    /**
     * 智能家居设备添加确定
     * @param SmartHomeName : 智能家居设备名称
     * @param SmartHomeCode : 智能家居设备码
     * @param SmartHomePWD : 智能家居设备密码
     */
    public static native void CommitAddSmartHome(int nLength,byte[] SmartHomeName,byte[] SmartHomeCode,byte[] SmartHomePWD);

    
    /**
     * 智能家居设备修改确定
     * @param SmartHomeName : 智能家居设备名称
     * @param SmartHomeCode : 智能家居设备码
     * @param SmartHomePWD : 智能家居设备密码
     */
    public static native void CommitModifySmartHome(int nLength,byte[] SmartHomeName,byte[] SmartHomeCode,byte[] SmartHomePWD);
    
    
    /**
     * 智能家居设备操作
     */
    public static native void SmartHomeOnClick(int Index, int Action);
    
    
    /**
     * 请求安防状态（设备需要根据返回的结果来设置安防数据，用以确保设置状态一致）
     * @return : 当前安防状态，0：最高级布防，1：普通布防，2：单周界布防，3：周界布防，4：撤防
     */
    public static native int AlarmCtrl(int Type);
    
    
    /**
     * 电视墙显示模式切换
     * @param VideoModeOrder : 电视墙模式：0：1画面显示，1：4画面显示，2：9画面显示，3：16画面显示
     */
    public static native void VideoModeChange(int VideoModeOrder);
    
    
    /**
     * 切换画面显示（翻页）
     * @param PicFlip : 0：切到主画面，1：切换子画面（正常情况），2：切到下一页，3：切到上一页
     */
    public static native void PicFlapMode(int PicFlip);
    
    /**
     * 登录页面视频监控界面
     * @param PTZCmd
     * @param PTZSpeed
     * @return ：0：操作成功，-1：操作失败
     */
    public static native int OnPTZCtrl(int PTZCmd,
                                       int PTZSpeed);
    
 
    /**
     * 登录页面视频监控界面
     * @param PTZPresetCmd
     * @return ：0：操作成功，-1：操作失败
     */
    public static native int OnPTZPresetCtrl(int PTZPresetCmd);
    
    
    /**
     * 说话或关闭
     * @param SpeekCtrlCode 0：关闭说话，1：开始说话
     * @return 0：成功，1：失败
     */
    public static native int AudioSpeekCtrl(int SpeekCtrlCode);
    
    
    /**
     * 打开或关闭音频
     * @param IsOpen 0：关闭，1：打开 
     * @return 0：成功，1：失败
     */
    public static native int AudioOpen(boolean IsOpen);

    
    /**
     * 设置当前时间（校准时间）
     * @param time : 时间
     */
    public static native void OnTime(int time);

    
    /**
     * 有报警信息从外部进来
     * @param AlarmInfoStr ：外部进来的报警信息
     */
    public static native void HandleExternAlarmInfoStr(String AlarmInfoStr);

    // ===E=== 满足接口文档的部分 ===E===
    
}
