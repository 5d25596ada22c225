/*
 * Holds the state that the native Alarm921UICtrl.GetOutput writes into its public fields; per
 * GetOutput's comment they are refreshed when it returns 0 and left unchanged when it returns -1.
 * The fields cover login details and state, video and audio connection state, change counters for
 * lists and settings, and result codes for smart home and password operations.
 */
package com.prinera.alarm921_2.jni;

public class Alarm921UICtrlOutput {

    public int     IsNeedSmsCheck;        //是否取短信验证码，0：不取，1：取 （处理短信验证登录）
   
    public int     IsPrivateProtect;      //是否进行私有化保护（决定锁标志显示）
    public int     DevListChangedCnt;     //获取设备列表完成次数
   
    public int     IsRememberPwd;         //是否记住密码（登录，私有化保护）
    public String  UserID;                //登陆用户名
    public String  Passwd;                //登陆密码
   
    public int     LoginStat;             //登陆状态 0：取消，1：登陆中，2：登录成功，3：登录失败，4：查询statid失败
    
    public int     VideoMode;         //显示模式
    
    public int     PicFlipMode;       //主画面大于显示窗口数时，翻页方式（如果只有一个显示窗口，画面大于一时，也可能是0，1切换）
    
    public int     VideoConnStat;     //视频连接状态 0：断开，1：连接中，2：连接成功，3：正在播放
    
    public int     VideoConnOKAddrCode;//线路编号
   
    public String  CurViewDevID;        //当前监视的设备
   
    public int     SystemSetChangedCnt;  //系统参数改变次数
    public int     RefreshDevListStat;   //刷新设备列表结果：0：失败，1：成功
   
    public int     CurUseDevIndex;       //当前使用设备列表项内容
    
    public int     AlarmLogChangedCnt;   //报警记录改变次数
 
    public int     SmartHomeListChangedCnt;//智能家居列表更新次数
   
    public int     SmartHomeAddStat;     //智能家居设备添加结束事件，0：成功，1：失败
    
    public int     SmartHomeModifyStat;  //智能家居异常编辑结束事件，0：成功，1：失败
   
    public int     SmartHomeDeleteStat;  //智能家居删除设备结束事件，0：成功，1：失败
   
    public int     SmartHomeRefreshStat; //智能家居刷新结束事件，0：成功，1：失败
 
    public int     AudioStat;            //0：断开，1：连接中，2：连接成功，3：正在播放
    
    /**
     * Success is 1 here, unlike CommitPwdModify's return value, where success is 0.
     */
    public int     ModifyPwdStat;        //1：成功，2：失败，3：再次输入密码不匹配，4：旧密码输入错误
    
    public int     ResetPwdStat;         //0：成功，1：失败
    
}
