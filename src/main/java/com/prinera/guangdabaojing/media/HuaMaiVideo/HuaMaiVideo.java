/*
 * Opens a remote camera's video, and optionally its audio, through the HMJniInterface SDK on a
 * dedicated worker thread, and reports the outcome to a listener. The singleton's public methods
 * only post numbered messages to WorkThread's handler. That handler runs login (1), device
 * selection (2) and video opening (3) as a chain: each success queues the next number and any
 * failure stops the chain. Results return through mUIHandler to the listener, while session ids
 * and handles sit in MainApp static fields shared by the steps and the audio messages. init must
 * run before Open, Close or the audio methods.
 */
package com.prinera.guangdabaojing.media.HuaMaiVideo;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huamaitel.api.HMDefines;
import com.huamaitel.api.HMJniInterface;

/**
 * 描述：华脉视频服务
 */
public class HuaMaiVideo   {
    private static HuaMaiVideo mHuaMaiVideo = null;
    // 视频监听器
    private OnVideoListener mVideoListener = null;
    //操作结果信号
    private static final int HANDLE_MSG_ERROR = 1;
    private static final int HANDLE_MSG_VIDEO_OK = 2;
    //UI线程消息队列
    private Handler mUIHandler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_MSG_ERROR)  {
                if (mVideoListener != null)  {
                    // arg1 is the failing step's code: 1 to 4 from login, 6 or 7 from
                    // selectDevice, 8 to 10 from openVideo. The text is the fixed string shown.
                    mVideoListener.onOpenFail(msg.arg1, "ERROR");
                }
            } else if (msg.what == HANDLE_MSG_VIDEO_OK)  {
                if (mVideoListener != null)  {
                    mVideoListener.onOpenOK();
                }
            }
        }
    };

    /**
     * Only disconnectServer in the worker handler uses this instance; the other steps go through
     * MainApp.getJni().
     */
    HMJniInterface jni = new HMJniInterface();

    /**
     * Last non-null argument given to Open, kept for OpenLast.
     */
    private VideoArg mArg = null;
    private WorkThread mThread;
    private final static short SERVER_PORT = 80;

    /**
     * 视频监听
     */
    public interface OnVideoListener  {
        void onOpenOK();
        void onOpenFail(int nErrorCode, String errorInfo);
    }
    public static class VideoArg  {
        public String serverAddr;
        public String userID;
        public String userPwd;
        public String devID;

        /**
         * devID is left null, and a null devID never equals a node name in getChildrenByNodeId, so
         * selection ends with 6 unless the caller sets it.
         */
        static public VideoArg NewDefault()  {
            VideoArg arg = new VideoArg();
            arg.serverAddr = "www.huamaiyun.com";
            arg.userID = "";
            arg.userPwd = "";
            return arg;
        }
    };
    private HuaMaiVideo()  {
    }

    /**
     * The first call creates the instance and so fixes the thread that mUIHandler posts to.
     */
    static public HuaMaiVideo getInstance()   {
        if (mHuaMaiVideo == null)  {
            mHuaMaiVideo = new HuaMaiVideo();
        }
        return mHuaMaiVideo;
    }

    /**
     * Calling again after the first call does nothing. Open, Close and the audio methods
     * dereference mThread, so they throw NullPointerException until init has run; init returns
     * once the thread's handler is set.
     */
    public void init()  {
        if(mThread==null) {
            // The SDK is initialized before the worker starts because every step the worker runs
            // calls MainApp.getJni().
            MainApp.getJni().init();
            mThread = new WorkThread();
            mThread.start();
            // mHandler is volatile, so this loop sees the assignment that run makes on the worker
            // thread.
            while (mThread.mHandler == null) {
                Thread.yield();
            }
        }
    }

    public void setOnVideoListener(OnVideoListener listener)  {
        mVideoListener = listener;
    }

    public void Open(VideoArg arg)  {
        // A null argument is ignored and mArg keeps the previous request.
        if (arg != null ) {
            mArg = arg;
            mThread.startVideo(arg);
        }
    }
    /**
     * If Open never received a non-null argument, mArg is null and this call does nothing.
     */
    public void OpenLast() {
        Open(mArg);
    }

    public void AudioOpen()  {
        // The result of startAudioPlay is dropped, so before a successful login this does nothing
        // and reports nothing.
        mThread.startAudioPlay();
    }
    /**
     * Sends what 5, which stops only the audio; Close sends what 0, which disconnects the server.
     */
    public void AudioClose()  {
        mThread.mHandler.sendEmptyMessage(5);
    }
    public void AudioSpeekCtrl(boolean bOpen)   {
        mThread.audioSpeekCtrl(bOpen);
    }

    public void Close()  {
        // Message 0 only disconnects the server when connected; it does not stop an open audio
        // handle.
        mThread.stopVideo();
    }
    public void openListen()  {
        mThread.startAudioPlay();
    }
    /**
     * 处理视频操作线程
     */
    class WorkThread extends Thread {
        //消息队列
        private volatile Handler mHandler;
        //线程句柄
        private Looper mLooper;

        private VideoArg mVideoArg = null;
        /**
         * Stream index copied into the open-video parameters. It is set to 1 here and nothing in
         * the class changes it.
         */
        private int mVideoStream = 1;
        /**
         * Set by a successful login and cleared by message 0 or a failed selection; it guards the
         * disconnects and startAudioPlay.
         */
        private boolean mIsConnected = false;

        /**
         * selectDevice writes these three fields and openVideo reads them; mChannel is also the
         * channel used for audio.
         */
        private int mNodeId = 0;
        private int mChannel = 0;
        private int mOpenStream = 0;
        /**
         * Written by getChildrenByNodeId on a name match. Without a match the old values stay, but
         * selectDevice then returns 6 without reading them.
         */
        private int map_type = 0;
        private int map_id=0;


        /**
         * 开启语音Thread消息
         */
        public int startAudioPlay(){
            int iRtn = 1;
            // Returns 0 if the audio message was queued and 1 if it was not. mIsConnected is set
            // when the login step succeeds and cleared after disconnecting.
            if(mIsConnected) {
                // 发送开启语音消息
                Message handleMsg = new Message();
                handleMsg.what = 4;
                mHandler.sendMessage(handleMsg);
                iRtn = 0;
            }
            return iRtn;
        }
        /**
         * 开始视频
         *
         * @param videoArg
         *            视频参数
         */
        public void startVideo(VideoArg videoArg) {
            // 发送开启视频消息
            Message handleMsg = new Message();
            handleMsg.what = 1;
            handleMsg.obj = videoArg;
            mHandler.sendMessage(handleMsg);
        }
        public void stopVideo()  {
            // 发送断开视频消息
            Message handleMsg = new Message();
            handleMsg.what = 0;
            mHandler.sendMessage(handleMsg);
        }
        /**
         * 设置语音开关
         */

        public void audioSpeekCtrl(boolean bOpen)   {

        }

        /**
         * 登录SDK服务器
         */
        private int login() {

            HMDefines.LoginServerInfo loginServerInfo = new HMDefines.LoginServerInfo();
            loginServerInfo.ip = mVideoArg.serverAddr;
            loginServerInfo.port = SERVER_PORT;
            loginServerInfo.user = mVideoArg.userID;
            loginServerInfo.password = mVideoArg.userPwd;
            loginServerInfo.model = android.os.Build.MODEL;
            loginServerInfo.version = android.os.Build.VERSION.RELEASE;

            StringBuilder res = new StringBuilder();
            // The server id is stored before it is checked, so case 1 can disconnect it when a
            // later login step fails.
            MainApp.serverId = MainApp.getJni().connectServer(loginServerInfo, res);
            if (MainApp.serverId == -1) {
                return 1;
            }

            int retGetdev = MainApp.getJni().getDeviceList(MainApp.serverId);

            if (retGetdev != 0) {
                return 2;
            }
            HMDefines.UserInfo userInfo = MainApp.getJni().getUserInfo(MainApp.serverId);
            if (userInfo == null) {
                return 3;
            }
            // Transfer info is fetched only when useTransferService is neither 0 nor 8. For
            // example, 1 makes the call and 8 skips it.
            if (userInfo.useTransferService != 0 && userInfo.useTransferService != 8) {
                int ret = MainApp.getJni().getTransferInfo(MainApp.serverId);
                if (ret != 0) {
                    return 4;
                }
            }
            // The tree id is saved for selectDevice, which runs in the next message.
            MainApp.treeId = MainApp.getJni().getTree(MainApp.serverId);
            return 0;
        }

        /**
         * 选择设备
         */
        private int selectDevice() {


            int treeId = MainApp.treeId;
            int iRoot = MainApp.getJni().getRoot(treeId);
            MainApp.rootList.clear();
            MainApp.rootList.add(iRoot);
            // Only the root's direct children are searched.
            int iRetS = getChildrenByNodeId(iRoot);

            if(iRetS == 0) {
                int nodetype = map_type;
                int no = map_id;
                // The matched node is recorded before its type is checked, so it is set even when
                // the type is rejected.
                MainApp.curNodeHandle = no;
                // Types 2 and 3 give 6, the same code as no match; any type other than 1 to 4
                // gives 7.
                if(nodetype == 2 || nodetype == 3) {
                    iRetS = 6;
                } else {
                    if(nodetype == 4) {
                        // For type 4 the parent node is opened on the channel index from this
                        // node's info. For example, index 2 opens channel 2 of the parent.
                        int parentNo = MainApp.getJni().getParentId(no);
                        HMDefines.ChannelInfo channelInfo =  MainApp.getJni().getChannelInfo(no);
                        this.mNodeId = parentNo;
                        this.mChannel = channelInfo.index;
                        this.mOpenStream =	mVideoStream;
                        iRetS = 0;
                    } else {
                        if(nodetype == 1) {
                            // A type 1 node is opened itself on channel 0.
                            this.mNodeId = no;
                            this.mChannel = 0;
                            this.mOpenStream =	mVideoStream;
                            iRetS = 0;
                        } else {
                            iRetS = 7;
                        }
                    }
                }

            }
            return iRetS;
        }

        private int getChildrenByNodeId(int no) {
            int iRetS = 0;
            // A root of 0 skips the search and returns 6.
            if(no != 0) {
                HMJniInterface jni = MainApp.getJni();
                int childCount = jni.getChildrenCount(no);
                for(int i=0;i<childCount;i++){
                    int childrenNo =jni.getChildAt(no, i);
                    int nodetype =jni.getNodeType(childrenNo);
                    String nodename =jni.getNodeName(childrenNo);
                    // The first child whose name equals devID wins, and later children are not
                    // checked.
                    if(nodename.equals(mVideoArg.devID)){
                        map_id = childrenNo;
                        map_type = nodetype;
                        iRetS = 0;
                        return iRetS;

                    }
                }
            }
            iRetS = 6;

            return iRetS;
        }

        /**
         * 开启视频
         */
        private int openVideo() {
            int nodeId=this.mNodeId;
            int channelIndex= this.mChannel;
            int videoStream=this.mOpenStream;

            // The user id stays in MainApp for case 4 to start audio with; -1 gives 8.
            MainApp.mUserId = MainApp.getJni().loginEx(nodeId, 4);
            if(MainApp.mUserId == -1) {
                return 8;
            }

            MainApp.mDeviceInfo = MainApp.getJni().getDeviceInfo(MainApp.mUserId);
            // Capacity is fetched before the device-info check, so it is stored even when this
            // returns 9.
            MainApp.mChannelCapacity = MainApp.getJni().getChannelCapacity(MainApp.mUserId);
            if(MainApp.mDeviceInfo == null) {
                return 9;
            }
            HMDefines.OpenVideoParam openVideoParam = new HMDefines.OpenVideoParam();
            openVideoParam.channel = channelIndex;
            openVideoParam.codeStream = videoStream;
            openVideoParam.videoType = 1;
            HMDefines.OpenVideoRes openVideoRes = new HMDefines.OpenVideoRes();
            MainApp.mVideoHandle = MainApp.getJni().startVideo(MainApp.mUserId, openVideoParam, openVideoRes);

            if(MainApp.mVideoHandle == -1) {
                return 10;
            }
            return 0;
        }

        /**
         * Sets up this thread's Looper before creating mHandler. Messages sent before run assigns
         * mHandler would throw NullPointerException, so init waits for it before any Open.
         */
        public void run() {
            Looper.prepare();
            mLooper = Looper.myLooper();
            mHandler = new Handler(mLooper){

                @Override
                public void handleMessage(Message msg) {
                    // A fresh Message is built here, since a Message already handed to a Handler
                    // can't be sent again.
                    Message handleMsg = new Message();
                    // Among the listed cases, only a successful case 1 or 2 leaves this true.
                    boolean bNext = true;
                    int iRetS = 0;
                    switch (msg.what)   {
                        case 0:     // 关闭视频

                            if (mIsConnected)  {
                                jni.disconnectServer(MainApp.serverId);
                                mIsConnected = false;
                            }
                            bNext = false;
                            break;
                        case 1:     // 连接服务器
                            //服务器已经登录  清理连接
                            if (mIsConnected)  {
                                // A new request first drops an existing session; the flag is then
                                // set from the new login's result.
                                jni.disconnectServer(MainApp.serverId);
                            }
                            mVideoArg = (VideoArg)msg.obj;
                            iRetS = login();
                            mIsConnected = iRetS == 0;
                            if(iRetS != 0)   {
                                // a server connected before a later step failed is closed
                                if (MainApp.serverId != -1)  {
                                    jni.disconnectServer(MainApp.serverId);
                                }
                                bNext = false;
                                handleMsg.what = HANDLE_MSG_ERROR;
                                handleMsg.arg1 = iRetS;
                                mUIHandler.sendMessage(handleMsg);
                            }
                            break;
                        case 2: // 选择设备
                            iRetS = selectDevice();
                            if(iRetS != 0)   {
                                // The flag is cleared here, so startAudioPlay queues nothing
                                // afterward.
                                jni.disconnectServer(MainApp.serverId);
                                mIsConnected = false;
                                bNext = false;
                                handleMsg.what = HANDLE_MSG_ERROR;
                                handleMsg.arg1 = iRetS;
                                mUIHandler.sendMessage(handleMsg);
                            }
                            break;
                        case 3: // 打开视频

                            // Both outcomes end the chain; after a failure here the server stays
                            // connected and mIsConnected stays true.
                            iRetS = openVideo();
                            if(iRetS != 0)   {
                                bNext = false;
                                handleMsg.what = HANDLE_MSG_ERROR;
                                handleMsg.arg1 = iRetS;
                                mUIHandler.sendMessage(handleMsg);
                            } else {
                                // Example: a devID naming a type 1 child logs in, selects that
                                // node on channel 0, opens it and ends here with onOpenOK.
                                handleMsg.what = HANDLE_MSG_VIDEO_OK;
                                mUIHandler.sendMessage(handleMsg);
                                bNext = false;
                            }
                            break;
                        case 4: // 开启语音
                             {
                                HMDefines.OpenAudioParam openAudioParam = new HMDefines.OpenAudioParam();
                                 openAudioParam.channel=mChannel;
                                 HMDefines.OpenAudioRes openAudioRes = new HMDefines.OpenAudioRes();
                                 MainApp.mAudioHandle =MainApp.getJni().startAudio(MainApp.mUserId, openAudioParam, openAudioRes);
                                 if(MainApp.mAudioHandle == -1) {
                                     handleMsg.what = HANDLE_MSG_ERROR;
                                     // iRetS is still 0 in this case, so an audio failure reaches
                                     // the listener as onOpenFail with code 0.
                                     handleMsg.arg1 = iRetS;
                                     mUIHandler.sendMessage(handleMsg);
                                 }
                                 bNext = false;
                            }
                            break;
                        case 5: // 关闭语音
                            // A -1 handle left by a failed start is not passed to stopAudio.
                            if(MainApp.mAudioHandle != -1) {
                                MainApp.getJni().stopAudio(MainApp.mAudioHandle);
                            }
                            bNext = false;
                            break;
                        default:
                            break;
                    }
                    // 如果消息顺延，触发消息队列，进行下一步操作
                    if(bNext) {
                        handleMsg = new Message();
                        // The next step is the current number plus one: 1 queues 2 and 2 queues 3.
                        handleMsg.what = msg.what + 1;
                        mHandler.sendMessage(handleMsg);
                    }

                }
            };
            //启动消息队列
            Looper.loop();
        }
    };

}
