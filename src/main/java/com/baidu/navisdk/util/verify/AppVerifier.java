/*
 * Checks an access key against a remote verification service and reports the outcome to a
 * listener. verify() stores the key and listener through init(), then startVerifyProcess() does
 * one of three things: it reports success at once when the last stored success is still inside the
 * expiry window, it waits for a network-connected message when offline, or it runs a VerifyTask on
 * a new thread. The task's callbacks hand results to a main-looper Handler, which stores the
 * outcome, notifies the listener and updates a static fail flag shared with other callers. IO
 * errors schedule delayed retries through the same Handler, and a lock-guarded State keeps two
 * verifications from running at once.
 */
package com.baidu.navisdk.util.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkListener;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.io.IOException;

// 获取SHA1
// 每次应用启动的时候，向服务器发送此sha1和key进行对比验证
public class AppVerifier {
    // 验证状态
    private static enum State {
        /**
         * init() moves NOT_INIT to INIT. VERIFING and VERIFIED make startVerifyProcess return
         * early. FAILED, set on IO or server errors, lets a later retry pass that check.
         */
        NOT_INIT, INIT, VERIFING, VERIFIED, FAILED
    }

    // 最大重试次数
    private static final int RETRY_COUNT_MAX = 2;

    // 首次验证失败，延迟多久重试
    private static final long RETRY_1ST_DELAY = 2 * 60 * 1000;

    // 重试验证的消息
    private static final int MSG_RETRY_VERIFY = 1;

    // 验证结果的消息
    private static final int MSG_ON_VERIFY_RESULT = 2;

    // 导航SDK服务集合
    private static final String LBS_SERVICE_NAVI_SDK = "lbs_navsdk";

    // 认证有效期(单位：毫秒)
    private static final long EXPIRE_DURATION = 1;

    /**
     * Created lazily by the synchronized getInstance, keeping the context of the first call.
     */
    private static AppVerifier sInstance;

    /**
     * Cached copy of the persisted "SDK_KEY_VERIFY_FAIL" preference, reloaded by initVerifyResult
     * after every write.
     */
    private static boolean isVerifyFail = false;
    
    /**
     * When true, verify() returns false without starting and isVerifyFail() reports false whatever
     * the stored flag says.
     */
    private static boolean isIgnoreVerify = false;

    // 标签
    static final String TAG = AppVerifier.class.getSimpleName();

    // preference key：最近一次验证成功的时间
    private static final String PREF_LAST_TIME_VERIFIED_SUCC = TAG
            + ".lastTimeVerifiedSucc";

    // preference key：最近一次验证成功的uid
    private static final String PREF_VERIFIED_UID = TAG + ".VerifiedUID";

    // 从本地存储中读取上次的验证结果
    static {
        // Runs on class load; if BNaviModuleManager has no context yet, isVerifyFail stays false
        // until the next write.
        initVerifyResult();
    }

    // 上下文
    Context mContext;

    // 验证状态
    private State mState;

    // 是否已经验证过(不管验证成功或失败)
    private boolean mHasVerified = false;

    // 是否验证成功
    boolean mVerifiedSucc = false;

    // 最近一次验证成功的时间
    private long mLastTimeVerifiedSucc = 0;

    // 最近一次验证成功的uid
    private long mVerifiedUID = -1;

    // 已重试次数
    int mRetriedCount = 0;

    // 延迟重试时间
    long mRetryDelay = RETRY_1ST_DELAY;

    // 结果监听器
    BNKeyVerifyListener mResultListener;

    /**
     * Tracks whether mHandler is registered with NetworkListener, so repeated register or
     * unregister calls do nothing extra.
     */
    private boolean mHandlerRegistered = false;

    // handler
    Handler mHandler;

    // access key
    private String mAccessKey = "";

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    private AppVerifier(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Null context!!");
        }
        mContext = context;
        mState = State.NOT_INIT;
        // The Handler is bound to the main looper, so listener callbacks and retries run there
        // rather than on the task's worker thread.
        mHandler = createHandler();
        // Restores the uid and the last success time, so isVerificationExpired can judge a success
        // recorded before a restart.
        mVerifiedUID = PreferenceHelper.getInstance(mContext).getLong(
                PREF_VERIFIED_UID, -1);
        mLastTimeVerifiedSucc = PreferenceHelper.getInstance(mContext)
                .getLong(PREF_LAST_TIME_VERIFIED_SUCC, 0);

    }

    // 创建Handler
    private Handler createHandler() {
        return new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RETRY_VERIFY: {
                        // The count rises before the check: with RETRY_COUNT_MAX 2, the first two
                        // messages retry and the third releases resources and stops.
                        ++mRetriedCount;
                        if (mRetriedCount <= RETRY_COUNT_MAX) {
                            LogUtil.e(TAG, "retry to verify, count="
                                    + mRetriedCount);
                            startVerifyProcess();
                        } else {
                            LogUtil.e(TAG, "retried too many times!");
                            releaseResouces();
                        }
                        break;
                    }
                    case MSG_ON_VERIFY_RESULT: {
                        // Built on the task's worker thread in onResult and posted here so the
                        // result is handled on the main thread.
                        VerifyMsgArg msgArg = (VerifyMsgArg) msg.obj;
                        handleVerifyResult(msgArg.status, msgArg.msg,
                                msgArg.uid);
                        break;
                    }
                    // 网络状态变化的消息
                    case 5555: {
                        // A positive arg2 starts verification. Other values are ignored and the
                        // listener stays registered.
                        if (msg.arg2 > 0) {
                            LogUtil.e(TAG,
                                    "received network connected msg, start to verify...");
                            startVerifyProcess();
                        }
                    }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 获取AppVerifier的静态实例
     * 
     * @param context
     *            上下文，不能为Null
     * @return 返回唯一实例
     */
    public static synchronized AppVerifier getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (sInstance == null) {
            sInstance = new AppVerifier(context);
        }

        return sInstance;
    }

    // 处理认证结果
    final void handleVerifyResult(int status, String msg, long uid) {
        // Any response, success or not, sets VERIFIED so that startVerifyProcess refuses further
        // runs; the outcome itself is held in mVerifiedSucc.
        setState(State.VERIFIED);

        // Only status 0 counts as success; VerifyTask reports -1 when the JSON has no status.
        if (status == 0) { // 认证成功
            mVerifiedUID = uid;
            PreferenceHelper.getInstance(mContext).putLong(PREF_VERIFIED_UID,
                    mVerifiedUID);

            mVerifiedSucc = true;

            // Persisting the time lets a later start inside EXPIRE_DURATION report success without
            // a network call.
            mLastTimeVerifiedSucc = System.currentTimeMillis();
            PreferenceHelper.getInstance(mContext).putLong(
                    PREF_LAST_TIME_VERIFIED_SUCC, mLastTimeVerifiedSucc);
            if (mResultListener != null) {
                mResultListener.onVerifySucc();
            }
            updateSdkKeyVerifyResult(false);
        } else { // 认证失败

            mVerifiedSucc = false;
            if (mResultListener != null) {
                mResultListener.onVerifyFailed(status, msg);
            }
            updateSdkKeyVerifyResult(true);
        }
    }
    
    private static void ignoreVerify(){
        isIgnoreVerify = true;
    }

    // 初始化认证
    private synchronized boolean init(String ak,
            BNKeyVerifyListener resultListener) {
        // Fails for an empty key or when already past NOT_INIT, so each instance starts at most
        // one verify() run.
        boolean ret = false;

        if (ak == null || ak.length() == 0) {
            LogUtil.e(TAG, "invalid access key!");
        } else if (mState != State.NOT_INIT) {
            ret = false;
            LogUtil.e(TAG, "verify status: " + getState());
        } else {
            mState = State.INIT;
            mAccessKey = ak;
            mResultListener = resultListener;

            ret = true;
        }

        return ret;
    }

    private static void initVerifyResult() {
        final Context context = BNaviModuleManager.getContext();
        if (null != context) {
            isVerifyFail = PreferenceHelper.getInstance(context).getBoolean("SDK_KEY_VERIFY_FAIL", false);
        }
    }

    /**
     * 判断验证是否已忽略
     * 
     * @return true，忽略 反之不忽略
     */
    public static boolean isIgnoreVerify() {
        return isIgnoreVerify;
    }
    
    /**
     * 判断验证是否已失败
     * 
     * @return true，已失败 反之验证未失败
     */
    public static boolean isVerifyFail() {
        // The ignore flag overrides any stored failure.
        if (isIgnoreVerify) {
            return false;
        }
        return isVerifyFail;
    }

    // 注册网络状态监听消息
    final synchronized void registerNetworkListener() {
        if (!mHandlerRegistered) {
            mHandlerRegistered = true;
            NetworkListener
                    .registerMessageHandler(mHandler);
        }
    }

    // 释放资源
    final void releaseResouces() {
        // Called on final outcomes and when retries run out: it stops network listening and shuts
        // down the shared HttpsClient.
        unregisterNetworkListener();

        // 关闭HTTPS CLIENT
        HttpsClient.shutdown();
    }

    // 设置状态
    final synchronized void setState(State newState) {
        mState = newState;
    }

    // 如果旧状态(oldState)与当前状态不一致，设置新的状态(newState)；
    // 返回设置前的状态
    private synchronized State setStateIfNotEquals(
            State oldState, State newState) {
        // Returns the state held before the call, whether or not it changed.
        State prevState = mState;
        if (mState != oldState) {
            mState = newState;
        }

        return prevState;
    }

    // 开始认证流程
    final void startVerifyProcess() {
        // 最近一次验证成功的时间在设置的时间内，免验证
        if (!isVerificationExpired()) {
            LogUtil.e(TAG, "last time verification was not expired...");
            // Posting makes the success callback asynchronous and keeps it on the main thread,
            // even when reached directly from verify().
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mResultListener != null) {
                        mResultListener.onVerifySucc();
                    }
                }
            });

            return;
        }

        // When offline, the state is left unchanged; a connected message (case 5555) later calls
        // this method again.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            LogUtil.e(TAG, "network is not available!");
            // 注册网络状态检测广播
            registerNetworkListener();

            return;
        }
        
        // 同步访问、设置状态
        synchronized (this) {
            // 已验证过
            if (mState == State.VERIFING
                    || mState == State.VERIFIED) {
                // The check and the change happen under one lock, so a network message and a retry
                // cannot both start a task.
                LogUtil.e(TAG, "Wrong State=" + mState);
                return;
            }

            // 设置为验证中
            mState = State.VERIFING;
        }

        // 验证码
        String mcode = Cert.getAuthString(mContext);

        // 构造验证任务
        VerifyTask task = new VerifyTask(mAccessKey, mcode,
                LBS_SERVICE_NAVI_SDK, SysOSAPI.getCuid());
        // These callbacks run on the task's worker thread; onResult passes its data to mHandler
        // instead of touching the listener here.
        task.setResultListener(new IResultListener() {
            // IO异常时的回调
            @Override
            public void onIoError(IOException e) {
                LogUtil.e(TAG, "verify task IO error: " + e.toString());
                // FAILED lets the retry or network message pass the state check in
                // startVerifyProcess.
                setState(State.FAILED);
                // If the connection dropped, wait for a connected message; otherwise stop
                // listening and retry after mRetryDelay.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    LogUtil.e(TAG, "network is disconnected just now!");
                    registerNetworkListener();
                } else {
                    // 停止监听网络
                    unregisterNetworkListener();
                    // 通过handler重试
                    mHandler.sendEmptyMessageDelayed(MSG_RETRY_VERIFY,
                            mRetryDelay);

                    // The delay doubles after each scheduled retry: 120000 ms (2 min), then 4 min,
                    // then 8 min.
                    mRetryDelay *= 2;
                }
            }

            // 请求返回结果：返回状态、消息、UID
            @Override
            public void onResult(int status, String msg, long uid) {
                LogUtil.e(TAG, "task result: status=" + status + ", msg="
                        + msg + ", uid=" + uid);
                // Resources are released before the result is posted, because no further request
                // follows a server response.
                releaseResouces();

                // 在消息中保存返回的信息
                VerifyMsgArg msgArg = new VerifyMsgArg(status, uid, msg);

                // 发送消息
                Message m = mHandler.obtainMessage(MSG_ON_VERIFY_RESULT,
                        msgArg);
                mHandler.sendMessage(m);
            }

            // 服务器返回错误时的回调（如数据有误等）
            @Override
            public void onServerRespError(String msg) {
                // A server error marks FAILED and releases resources; no retry is scheduled and
                // the listener is not called.
                setState(State.FAILED);
                releaseResouces();
            }
        });

        // The thread is not kept; results arrive only through the listener above.
        new Thread(task).start();
    }

    // 停止监听网络
    final synchronized void unregisterNetworkListener() {
        if (mHandlerRegistered) {
            mHandlerRegistered = false;
            NetworkListener
                    .unRegisterMessageHandler(mHandler);
        }
    }

    // 修改返回结果
    private static void updateSdkKeyVerifyResult(boolean isFail) {
        // The flag is written first and then reloaded into the static cache, so isVerifyFail()
        // sees the new value at once.
        final Context context = BNaviModuleManager.getContext();
        if (null != context) {
            PreferenceHelper.getInstance(context).putBoolean("SDK_KEY_VERIFY_FAIL", isFail);
        }
        initVerifyResult();

        // The event 40000 is always recorded, followed by 40002 for failure or 40001 for success.
        BNStatisticsManager.onEvent(BNaviModuleManager.getContext(), "40000", "40000");
        if (isFail) {
            BNStatisticsManager.onEvent(BNaviModuleManager.getContext(), "40002", "40002");
        } else {
            BNStatisticsManager.onEvent(BNaviModuleManager.getContext(), "40001", "40001");
        }
    }

    /**
     * 获取access key
     * 
     * @return
     */
    public String getAccessKey() {
        return mAccessKey;
    }

    /**
     * 获取keystore的SHA1指纹
     * 
     * @return 成功返回一个字符串，反之，返回null
     */
    public String getKeyStoreSHA1FingerPrint() {
        String sha1 = null;
        if (null != mContext) {
            // 获取包名
            String pkgName = mContext.getPackageName();

            // Stays null only when mContext is null, which the constructor rules out.
            sha1 = Cert.getFingerPrint(mContext, pkgName);
        }
        return sha1;
    }

    /**
     * 获取当前状态
     * 
     * @return 返回当前状态
     */
    synchronized State getState() {
        return mState;
    }

    /**
     * 获取授权时获取的UID
     * 
     * @return
     */
    public long getVerifiedUID() {
        return mVerifiedUID;
    }
    
    /**
     * 判断认证是否到期
     * 
     * @return true，验证已到期，反之未到期
     */
    public boolean isVerificationExpired() {
        // With EXPIRE_DURATION 1, a success stored at 998 checked at 1000 gives 2 > 1, so it is
        // expired; the default 0 is expired for any current time above 1.
        return System.currentTimeMillis()
                - this.mLastTimeVerifiedSucc > EXPIRE_DURATION;
    }

    /**
     * 认证是否失败
     * 
     * @return true：失败，false：未失败
     */
    public synchronized boolean isVerifiedFailed() {
        // True only after a response whose status was not 0.
        return mState == State.VERIFIED && !mVerifiedSucc;
    }

    /**
     * 判断认证流程是否结束
     * 
     * @return true认证流程结束（认证结束或重试次数过多），false，否则
     */
    public synchronized boolean isVerifyEnded() {
        // Also true once retries are used up: a third retry message raises mRetriedCount to 3
        // while the state is FAILED.
        return mState == State.VERIFIED
                || (mState == State.FAILED && mRetriedCount > RETRY_COUNT_MAX);
    }

    /**
     * 执行认证操作
     * 
     * @param ak
     *            百度应用的APP KEY
     * @return 认证过程成功发起返回true，反之返回false
     */
    public boolean verify(String ak, BNKeyVerifyListener listener) {
        boolean ret = false;

        if (isIgnoreVerify()) {
            return ret;
        }
        
        // An empty key stores the failure flag and records statistics without any network call,
        // and returns false.
        if (TextUtils.isEmpty(ak)) {
            updateSdkKeyVerifyResult(true);
        } else {
            LogUtil.e(TAG, "verify: ak=" + ak);
            // A second call on the same instance fails init and starts nothing.
            if (init(ak, listener)) {
                startVerifyProcess();
                ret = true;
            }
        }

        return ret;
    }
}
