/*
 * Starts the Adjust SDK in production mode, then polls on a Handler for two device identifiers:
 * the Adjust adid and the Google advertising id. Each is handed to HttpManager once it is
 * non-empty. initAdjust stores the application, starts Adjust, registers the lifecycle callbacks
 * and posts both polling tasks. Each task re-posts itself after an empty result until its own
 * counter reaches HANDLER_MAX_COUNT. The counters are static and are reset only in the private
 * constructor, which runs once for the singleton, so a second initAdjust call gets no fresh retry
 * budget.
 */
package com.jaldezo.overseassdk.engine.apm.adjust;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.jaldezo.overseassdk.http.HttpManager;

/**
 * @ClassName: AdjustEngine
 * @Description: adjust服务
 */
public class AdjustEngine {
    private Application application;//应用上下文
    /**
     * With 50 tries at 1000 ms apart, the adid poll gives up about 51 seconds after init. The
     * Google id poll, at 2000 ms apart, gives up about 102 seconds after init.
     */
    private static final long HANDLER_MAX_COUNT = 50;//循环获取的最大次数
    private static final long ADID_INTERVAL_TIME = 1000;//获取adid的时间间隔
    private static final long GOOGLEADID_INTERVAL_TIME = 2000;//获取googleadid的时间间隔

    /**
     * Each counter grows by one per empty result and is compared for equality with
     * HANDLER_MAX_COUNT. Reaching 50 therefore ends that poll without another lookup.
     */
    private static int currentGetAdidCount = 0;//当前获取adid的次数
    private static int currentGetGoogleAdidCount = 0;//当前获取googadid的次数
    private static volatile AdjustEngine instance;

    private AdjustEngine() {
        currentGetAdidCount = 0;
        currentGetGoogleAdidCount = 0;
    }

    public static AdjustEngine getInstance() {
        if (null == instance) {
            synchronized (AdjustEngine.class) {
                if (null == instance) {
                    instance = new AdjustEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化adjust
     *
     * @param application 应用上下文
     * @param key         adjust的key
     */
    public void initAdjust(Application application, String key) {
        this.application = application;
        // The environment and the log level are fixed here and are not taken from the caller.
        AdjustConfig config = new AdjustConfig(application, key, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.VERBOSE);

        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        //获取adid 并循环获取
        adjusthandler.postDelayed(getAdidRunnable, ADID_INTERVAL_TIME);
        //获取google的adid 并循环获取
        adjusthandler.postDelayed(getGoogleAdIdRunnable, GOOGLEADID_INTERVAL_TIME);
        Log.d("AdjustKey", "AdjustKey:" + key);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls getInstance. Both polling tasks run on that thread.
     */
    private final Handler adjusthandler = new Handler();//Handler对象

    /**
     * 获取adid
     */
    Runnable getAdidRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentGetAdidCount == HANDLER_MAX_COUNT) {
                adjusthandler.removeCallbacks(this);
                return;
            }
            String adid = Adjust.getAdid();
            if (TextUtils.isEmpty(adid)) {
                currentGetAdidCount++;
                //延时后再次执行此方法
                adjusthandler.postDelayed(this, ADID_INTERVAL_TIME);
            } else {
                // On success removeCallbacks also drops any other queued post of this task, such
                // as one left by a repeated initAdjust call.
                HttpManager.getInstance().addAdjustAdidHeader(adid);
                adjusthandler.removeCallbacks(this);
            }
        }
    };

    /**
     * 获取googleAdid
     */
    Runnable getGoogleAdIdRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentGetGoogleAdidCount == HANDLER_MAX_COUNT) {
                adjusthandler.removeCallbacks(this);
                return;
            }
            // The lookup answers through a callback, so the retry and the counter step happen
            // inside onGoogleAdIdRead rather than in run. The re-post names the field because
            // "this" inside the callback refers to the listener.
            Adjust.getGoogleAdId(application, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    if (TextUtils.isEmpty(googleAdId)) {
                        currentGetGoogleAdidCount++;
                        //延时后再次执行此方法
                        adjusthandler.postDelayed(getGoogleAdIdRunnable, GOOGLEADID_INTERVAL_TIME);
                    } else {
                        HttpManager.getInstance().addAdjustGoogleAdIdHeader(googleAdId);
                        adjusthandler.removeCallbacks(getGoogleAdIdRunnable);
                    }
                }
            });
        }
    };
}
